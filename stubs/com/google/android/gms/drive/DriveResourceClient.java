// Stand-in for Google Drive's DriveResourceClient, working on the device-backed Drive (see Drive):
// folders are directories, a file's title is its file name, and every call answers with a finished Task.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveResourceClient {

	private final Context mContext;

	DriveResourceClient(Context context) {
		mContext = context;
	}

	public Task<DriveFolder> getAppFolder() {
		return folder(Drive.appFolderDir(mContext));
	}

	public Task<DriveFolder> getRootFolder() {
		return folder(Drive.rootDir(mContext));
	}

	private static Task<DriveFolder> folder(File dir) {
		if(!dir.isDirectory() && !dir.mkdirs()) {
			return Tasks.forException(new IOException("cannot make folder " + dir.getName()));
		}
		return Tasks.forResult(new DriveFolder(new DriveId(dir)));
	}

	// Every file and folder anywhere under the root that the query accepts.
	public Task<MetadataBuffer> query(Query query) {
		List<Metadata> found = new ArrayList<Metadata>();
		collect(Drive.rootDir(mContext), query, found, true);
		return Tasks.forResult(new MetadataBuffer(found));
	}

	// The folder's own children that the query accepts.
	public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
		File dir = folder.getDriveId().file;
		if(!dir.isDirectory()) {
			return Tasks.forException(new FileNotFoundException(dir.getName()));
		}
		List<Metadata> found = new ArrayList<Metadata>();
		collect(dir, query, found, false);
		return Tasks.forResult(new MetadataBuffer(found));
	}

	private static void collect(File dir, Query query, List<Metadata> found, boolean deep) {
		File[] children = dir.listFiles();
		if(children == null) return;
		Arrays.sort(children);
		for(File child : children) {
			Metadata m = new Metadata(child);
			if(query.matches(m)) found.add(m);
			if(deep && child.isDirectory()) collect(child, query, found, true);
		}
	}

	// A folder goes with everything in it.
	public Task<Void> delete(DriveResource resource) {
		File f = resource.getDriveId().file;
		if(!f.exists() || !deleteTree(f)) {
			return Tasks.forException(new IOException("cannot delete " + f.getName()));
		}
		return Tasks.forResult(null);
	}

	private static boolean deleteTree(File f) {
		File[] children = f.listFiles();
		if(children != null) {
			for(File child : children) deleteTree(child);
		}
		return f.delete();
	}

	public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
		File dir = new File(parent.getDriveId().file, changeSet.title);
		if(!dir.isDirectory() && !dir.mkdirs()) {
			return Tasks.forException(new IOException("cannot make folder " + changeSet.title));
		}
		return Tasks.forResult(new DriveFolder(new DriveId(dir)));
	}

	public Task<DriveContents> createContents() {
		return Tasks.forResult(new DriveContents(new byte[0]));
	}

	// Writes what was written to the contents into parent/title, replacing a file of that title.
	public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
		File f = new File(parent.getDriveId().file, changeSet.title);
		try {
			FileOutputStream fos = new FileOutputStream(f);
			try {
				contents.buffer.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch(IOException e) {
			return Tasks.forException(e);
		}
		return Tasks.forResult(new DriveFile(new DriveId(f)));
	}

	public Task<DriveContents> openFile(DriveFile file, int mode) {
		File f = file.getDriveId().file;
		try {
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while((n = fis.read(buf)) != -1) bytes.write(buf, 0, n);
			} finally {
				fis.close();
			}
			return Tasks.forResult(new DriveContents(bytes.toByteArray()));
		} catch(IOException e) {
			return Tasks.forException(e);
		}
	}

	// Nothing is written back: the file stays as it is.
	public Task<Void> discardContents(DriveContents contents) {
		return Tasks.forResult(null);
	}
}
