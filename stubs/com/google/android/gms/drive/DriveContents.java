// Stand-in for Google Drive's DriveContents: the bytes of a file of the device-backed Drive (see Drive).
// Opened contents read the file's bytes; what is written is buffered until createFile writes it out.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

	private final byte[] mData;
	final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	DriveContents(byte[] data) {
		mData = data;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(mData);
	}

	public OutputStream getOutputStream() {
		return buffer;
	}
}
