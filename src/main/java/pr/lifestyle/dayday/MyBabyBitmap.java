package pr.lifestyle.dayday;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a picture into the app's own files folder under the given name, where openFileInput and
 * DataMgr.FILE_PATH read it back. A missing source is skipped; nothing is thrown.
 */
class MyBabyBitmap {

	static void copyFileToPeakage(Context context, File src, String name) {
		if(!src.isFile()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(src);
			copyFileToPeakage(context, UT.is2Bytes(in), name);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	static void copyFileToPeakage(Context context, byte[] data, String name) {
		if(data == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
