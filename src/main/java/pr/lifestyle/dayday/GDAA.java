package pr.lifestyle.dayday;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Drive helper working with ids as strings (DriveId.encodeToString); "root" stands for the Drive
 * root. init and connect run on the main thread; search, read, create and trash block, so they
 * run on worker threads. mErrorLog holds what went wrong in the last of those calls.
 */
class GDAA {

	interface ConnectCBs {
		void onConnFail(ConnectionResult connResult);
		void onConnOK();
	}

	static GoogleApiClient mGAC = null;
	static String mErrorLog = "";

	private static DriveResourceClient mDRC = null;

	private static final String ROOT = "root";
	private static final String MIME_FILE = "application/octet-stream";

	/**
	 * Makes the client for the account stored in UT and registers the activity's ConnectCBs.
	 * False when no account has been picked yet.
	 */
	static boolean init(Activity act) {
		String email = UT.AM.getEmail();
		if (email == null || email.length() == 0)
			return false;

		final ConnectCBs cbs = (ConnectCBs) act;
		mGAC = new SignInApiClient(act.getApplicationContext());
		mGAC.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle bundle) {
				mDRC = Drive.getDriveResourceClient(mGAC.getContext(),
						GoogleSignIn.getLastSignedInAccount(mGAC.getContext()));
				cbs.onConnOK();
			}

			@Override
			public void onConnectionSuspended(int cause) {
			}
		});
		mGAC.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				cbs.onConnFail(result);
			}
		});
		return true;
	}

	/**
	 * Connects in the background; ends in onConnOK or onConnFail of the registered ConnectCBs.
	 */
	static void connect() {
		if (mGAC != null) {
			mGAC.connect();
		}
	}

	/**
	 * The children of the folder prnId, only those titled titl when titl is given, only folders
	 * when mime is the folder type, only files for any other mime. Each entry holds "gdid",
	 * "titl" and "mime". Null when the folder cannot be listed.
	 */
	static ArrayList<ContentValues> search(String prnId, String titl, String mime) {
		mErrorLog = "";
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		try {
			Query.Builder qb = new Query.Builder();
			if (titl != null)
				qb.addFilter(Filters.eq(SearchableField.TITLE, titl));
			MetadataBuffer mdb = Tasks.await(mDRC.queryChildren(toId(prnId).asDriveFolder(), qb.build()));
			for (int i = 0; i < mdb.getCount(); i++) {
				Metadata md = mdb.get(i);
				String mdMime = md.isFolder() ? DriveFolder.MIME_TYPE : MIME_FILE;
				if (mime != null && DriveFolder.MIME_TYPE.equals(mime) != md.isFolder())
					continue;
				ContentValues cv = new ContentValues();
				cv.put("gdid", md.getDriveId().encodeToString());
				cv.put("titl", md.getTitle());
				cv.put("mime", mdMime);
				list.add(cv);
			}
		} catch (Exception e) {
			mErrorLog += "search " + prnId + ": " + e + "\n";
			UT.le(e);
			return null;
		}
		return list;
	}

	/**
	 * The same search; mErrorLog also gets a line with what was searched and how many entries
	 * were found. log is the caller's own log, which the caller extends with mErrorLog.
	 */
	static ArrayList<ContentValues> search(String prnId, String titl, String mime, String log) {
		ArrayList<ContentValues> list = search(prnId, titl, mime);
		if (list != null)
			mErrorLog += "search " + prnId + " titl=" + titl + " mime=" + mime + ": " + list.size() + " found\n";
		return list;
	}

	static boolean isFolder(ContentValues cv) {
		return DriveFolder.MIME_TYPE.equals(cv.getAsString("mime"));
	}

	/**
	 * The bytes of the file id, null on failure.
	 */
	static byte[] read(String id) {
		mErrorLog = "";
		try {
			DriveContents dc = Tasks.await(mDRC.openFile(toId(id).asDriveFile(), DriveFile.MODE_READ_ONLY));
			byte[] data = UT.is2Bytes2(dc.getInputStream());
			Tasks.await(mDRC.discardContents(dc));
			return data;
		} catch (Exception e) {
			mErrorLog += "read " + id + ": " + e + "\n";
			UT.le(e);
			return null;
		}
	}

	/**
	 * Makes a folder titl in prnId; its id, or null on failure.
	 */
	static String createFolder(String prnId, String titl) {
		mErrorLog = "";
		try {
			MetadataChangeSet meta = new MetadataChangeSet.Builder()
					.setTitle(titl)
					.setMimeType(DriveFolder.MIME_TYPE)
					.build();
			DriveFolder folder = Tasks.await(mDRC.createFolder(toId(prnId).asDriveFolder(), meta));
			return folder.getDriveId().encodeToString();
		} catch (Exception e) {
			mErrorLog += "createFolder " + titl + ": " + e + "\n";
			UT.le(e);
			return null;
		}
	}

	/**
	 * Uploads the local file as titl into prnId; the new file's id, or null on failure.
	 */
	static String createFile(String prnId, String titl, String mime, File file) {
		mErrorLog = "";
		try {
			DriveContents dc = Tasks.await(mDRC.createContents());
			byte[] data = UT.is2Bytes2(new FileInputStream(file));
			if (data == null) {
				mErrorLog += "createFile " + titl + ": cannot read " + file + "\n";
				return null;
			}
			OutputStream os = dc.getOutputStream();
			os.write(data);
			os.close();
			MetadataChangeSet meta = new MetadataChangeSet.Builder()
					.setTitle(titl)
					.setMimeType(mime)
					.build();
			DriveFile df = Tasks.await(mDRC.createFile(toId(prnId).asDriveFolder(), meta, dc));
			return df.getDriveId().encodeToString();
		} catch (Exception e) {
			mErrorLog += "createFile " + titl + ": " + e + "\n";
			UT.le(e);
			return null;
		}
	}

	/**
	 * createFile for callers that do not look at the result.
	 */
	static void createFileAct(String prnId, String titl, String mime, File file) {
		createFile(prnId, titl, mime, file);
	}

	/**
	 * Removes the file or folder id (a folder with all it holds); false on failure.
	 */
	static boolean trash(String id) {
		mErrorLog = "";
		try {
			DriveId did = toId(id);
			Tasks.await(mDRC.delete(did.asDriveFile()));
			return true;
		} catch (Exception e) {
			mErrorLog += "trash " + id + ": " + e + "\n";
			UT.le(e);
			return false;
		}
	}

	private static DriveId toId(String id) throws Exception {
		if (ROOT.equals(id))
			return Tasks.await(mDRC.getRootFolder()).getDriveId();
		return DriveId.decodeFromString(id);
	}
}
