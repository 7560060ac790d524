/*
 * Backs up the app's database and image files to Google Drive once the Drive client is ready.
 * _deleteAll first finds the target folder on a background thread and deletes earlier backup files
 * there. Its onPostExecute calls __getAppFolder, which resolves or creates the folder and passes
 * it to __requestBackup. That uploads the database, then builds imgPathList and starts
 * backupImage, which uploads one image per call and calls itself again from each success callback.
 * The static mAct and mDId carry the activity and folder across these callbacks, and a failure
 * along the way shows a message and finishes the activity.
 */
package pr.lifestyle.dayday;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class NewBackupActivity
extends BaseDriveActivity
{
	private static final String TAG = "NewBackupActivity";

	/**
	 * Used both to find the local database through getDatabasePath and as the Drive title, so the
	 * old copy deleted in _deleteAll has the same name as the one uploaded.
	 */
	private static final String DB_NAME = "DayDay.db";

	/**
	 * Background code and Drive callbacks reach the Drive client through this activity reference.
	 */
	private static BaseDriveActivity mAct;
	/**
	 * Folder id found by _deleteAll and read by __getAppFolder; with APP_FOLDER_ON, a null value
	 * there ends the backup with an error.
	 */
	private static DriveId mDId;

	/**
	 * Chooses, in every step, between the Drive app folder (true) and a folder titled "DAY DAY
	 * Backup" (false).
	 */
	public static boolean APP_FOLDER_ON = true;

	TextView tvMsg;

	public static ArrayList<DDayData> dataList;

	/**
	 * Paths to upload, built by _getImgPathList; backupOffset indexes the next one and advances
	 * once per upload, so the list is walked once in order.
	 */
	public static ArrayList<String> imgPathList;
	public static int backupOffset;

	//////////////////////////////////////////////////////////////////////////
	/// Activity 관련
	//////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cloud_backup_activity);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

		// Get the text view
		tvMsg = (TextView)findViewById(R.id.textView22);
		tvMsg.setText(getString(R.string.server_connecting));
	} // onCreate()

	@Override
	protected void onDriveClientReady()
	{
		tvMsg.setText(getString(R.string.backuping));

		// Must be set before _deleteAll, whose background code calls
		// mAct.getDriveResourceClient().
		mAct = this;

		_deleteAll();
	}

	/**
	 * Does not call super, so the back key has no effect while this screen is shown.
	 */
	public void onBackPressed()
	{
		return;
	} // onBackPressed()

	boolean bDeleteFail = true;

	/**
	 * Holds the folder passed to __requestBackup; the database and every image are created in it.
	 */
	private DriveFolder mAppFolderId = null;

	/**
	 * Runs the work in an AsyncTask because Tasks.await blocks and is not allowed on the main
	 * thread.
	 */
	private void _deleteAll()
	{
		new AsyncTask<Void, String, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				if ( APP_FOLDER_ON )
				{
					Query query = new Query.Builder().build();
					Task<DriveFolder> appFolderTask = getDriveResourceClient().getAppFolder();

					try {
						Tasks.await(appFolderTask);
					} catch (Exception e) {
						// Every early return still reaches onPostExecute, so the upload starts
						// even when deletion was skipped; without the folder it fails.
						return null;
					}

					// Kept for __getAppFolder, which reads it after this task ends.
					mDId = appFolderTask.getResult().getDriveId();

					if (mDId == null)
						return null;

					query = new Query.Builder().build();
					Task<MetadataBuffer> queryTask = mAct.getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query);
					try {
						Tasks.await(queryTask);
					} catch (Exception e) {
						return null;
					}

					MetadataBuffer buffer = queryTask.getResult();

					int iCount = buffer.getCount();

					// Only three kinds of non-folder entries are removed: the database itself and
					// PNGs whose titles contain "Icon" or "Main". Null titles, one-character
					// titles, folders and other names are kept. For example, "Main12.png" is
					// deleted and "notes.txt" is kept.
					for ( int i = 0 ; i < iCount ; i++ )
					{
						Metadata metadata = buffer.get(i);

						String title = metadata.getTitle();

						if (title == null)
							continue;

						if (title.length() <= 1)
							continue;

						if (metadata.isFolder())
							continue;

						// A failed delete is swallowed so the loop goes on to the remaining
						// entries.
						try {
							if (title.equals(DB_NAME))
							{
								Task<Void> taskDelete = mAct.getDriveResourceClient().delete(metadata.getDriveId().asDriveFile());
								Tasks.await(taskDelete);
							} else if (title.contains("Icon") && title.contains(".png")) {
								Task<Void> taskDelete = mAct.getDriveResourceClient().delete(metadata.getDriveId().asDriveFile());
								Tasks.await(taskDelete);
							} else if (title.contains("Main") && title.contains(".png")) {
								Task<Void> taskDelete = mAct.getDriveResourceClient().delete(metadata.getDriveId().asDriveFile());
								Tasks.await(taskDelete);
							}
						} catch (Exception e) {
						}
					} // for

					bDeleteFail = false;
				} else {
					// Searches all of Drive for items with exactly this title; the first folder
					// among them becomes mDId.
					Query query = new Query.Builder()
							.addFilter(Filters.eq(SearchableField.TITLE, "DAY DAY Backup"))
							.build();
					Task<MetadataBuffer> queryTask = mAct.getDriveResourceClient().query(query);

					try {
						Tasks.await(queryTask);
					} catch (Exception e) {
						return null;
					}

					MetadataBuffer rawResultList = queryTask.getResult();

					int iCount = rawResultList.getCount();

					// With no match there is nothing old to delete; __getAppFolder searches again
					// and creates the folder if needed.
					if ( iCount == 0 )
						return null;

					mDId = null;

					for (int i = 0; i < iCount; i++)
					{
						Metadata metadata = rawResultList.get(i);

						if (metadata.isFolder())
						{
							mDId = metadata.getDriveId();
							break;
						}
					} // for

					if (mDId == null)
						return null;

					query = new Query.Builder().build();

					queryTask = mAct.getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query);
					try {
						Tasks.await(queryTask);
					} catch (Exception e) {
						return null;
					}

					MetadataBuffer buffer = queryTask.getResult();

					iCount = buffer.getCount();

					for ( int i = 0 ; i < iCount ; i++ )
					{
						Metadata metadata = buffer.get(i);

						String title = metadata.getTitle();

						if (title == null)
							continue;

						if (title.length() <= 1)
							continue;

						if (metadata.isFolder())
							continue;

						try {
							if (title.equals(DB_NAME))
							{
								Task<Void> taskDelete = mAct.getDriveResourceClient().delete(metadata.getDriveId().asDriveFile());
								Tasks.await(taskDelete);
							} else if (title.contains("Icon") && title.contains(".png")) {
								Task<Void> taskDelete = mAct.getDriveResourceClient().delete(metadata.getDriveId().asDriveFile());
								Tasks.await(taskDelete);
							} else if (title.contains("Main") && title.contains(".png")) {
								Task<Void> taskDelete = mAct.getDriveResourceClient().delete(metadata.getDriveId().asDriveFile());
								Tasks.await(taskDelete);
							}
						} catch (Exception e) {
						}
					} // for

					bDeleteFail = false;
				} // ~ else

				return null;
			}

			@Override
			protected void onProgressUpdate(String... values)
			{
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				__getAppFolder();
			}
		}.execute();
	}

	/**
	 * Runs on the main thread after _deleteAll. With APP_FOLDER_ON it uses mDId as found there.
	 * Otherwise it repeats the title search, creates a starred "DAY DAY Backup" folder under the
	 * Drive root when no folder matches, and then hands the folder to __requestBackup.
	 */
	private void __getAppFolder()
	{
		if ( APP_FOLDER_ON )
		{
			if ( mDId == null )
			{
				failToBackup("mDId = null");
				return ;
			}
			__requestBackup(mDId.asDriveFolder());
			return ;
		}

		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.TITLE, "DAY DAY Backup"))
				.build();

		Task<MetadataBuffer> queryTask = mAct.getDriveResourceClient().query(query);
		queryTask
				.addOnSuccessListener(mAct, new OnSuccessListener<MetadataBuffer>()
				{
					@Override
					public void onSuccess(MetadataBuffer mdBuf)
					{
						int iCount = mdBuf.getCount();

						// Reset so that an id from an earlier search is not taken when this result
						// holds no folder.
						mDId = null;

						for ( int i = 0 ; i < iCount ; i++ )
						{
							Metadata m = mdBuf.get(i);

							if ( m.isFolder() )
							{
								mDId = m.getDriveId();
								break;
							}
						} // for

						if ( mDId == null )
						{
							Task<DriveFolder> rootFolderTask = mAct.getDriveResourceClient().getRootFolder();
							Task<DriveFolder> createFolderTask = rootFolderTask.continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>()
							{
								@Override
								public Task<DriveFolder> then(@NonNull Task<DriveFolder> task) throws Exception
								{
									DriveFolder parentFolder = task.getResult();
									MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
											.setTitle("DAY DAY Backup")
											.setMimeType(DriveFolder.MIME_TYPE)
											.setStarred(true)
											.build();
									return mAct.getDriveResourceClient().createFolder(parentFolder, changeSet);
								}
							});

							createFolderTask
									.addOnSuccessListener(mAct, new OnSuccessListener<DriveFolder>()
									{
										@Override
										public void onSuccess(DriveFolder driveFolder)
										{
											__requestBackup(driveFolder);
										}
									})
									.addOnFailureListener(mAct, new OnFailureListener()
									{
										@Override
										public void onFailure(@NonNull Exception e)
										{
											Log.e(TAG, "Unable to create file", e);
											mAct.showMessage(mAct.getString(R.string.backup_fail));

											mAct.finish();
										}
									});
						} else {
							__requestBackup(mDId.asDriveFolder());
						}
					}
				})
				.addOnFailureListener(mAct, new OnFailureListener()
				{
					@Override
					public void onFailure(@NonNull Exception e)
					{
						Log.e(TAG, "Error retrieving files", e);
						mAct.showMessage(mAct.getString(R.string.backup_fail));

						mAct.finish();
					}
				});
	} // __getAppFolder()

	/**
	 * Shows the failure text with sErr appended as an error code, then closes the activity.
	 */
	private void failToBackup(String sErr)
	{
		mAct.showMessage(
				mAct.getString(R.string.backup_fail) + "\nErrCode:" + sErr);

		mAct.finish();
	} // failToBackup()

	private void __requestBackup(final DriveFolder dFolder)
	{
		// Saved for backupImage, which creates each image in the same folder.
		mAppFolderId = dFolder;

		Task<DriveFolder> appFolderTask = APP_FOLDER_ON ? mAct.getDriveResourceClient().getAppFolder() : mAct.getDriveResourceClient().getRootFolder();
		final Task<DriveContents> createContentsTask = mAct.getDriveResourceClient().createContents();
		// whenAll fails if either task fails, which reaches the failure listener; the file itself
		// is created in mAppFolderId.
		Tasks.whenAll(appFolderTask, createContentsTask)
				.continueWithTask(new Continuation<Void, Task<DriveFile>>()
				{
					@Override
					public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception
					{
						DriveContents contents = createContentsTask.getResult();
						OutputStream outputStream = contents.getOutputStream();
						if (outputStream != null)
						{
							MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
									.setTitle(DB_NAME)
									.setMimeType("text/plain")
									.setStarred(true)
									.build();

							String inputPath = mAct.getDatabasePath(DB_NAME).getPath();

							// a read failure fails the task
							FileInputStream fis = new FileInputStream(inputPath);

							outputStream.write(UT.is2Bytes2(fis));
							outputStream.flush();

							return mAct.getDriveResourceClient().createFile(mAppFolderId, changeSet, contents);
						}

						return null;
					}
				}).addOnSuccessListener(mAct, new OnSuccessListener<DriveFile>()
		{
			@Override
			public void onSuccess(DriveFile driveFile)
			{
				if ( driveFile == null )
				{
					failToBackup("driveFile = null");
				} else {
					// Images are uploaded only after the database file has been created on Drive.
					_getImgPathList();

					backupImage();
				}
			}
		}).addOnFailureListener(mAct, new OnFailureListener()
		{
			@Override
			public void onFailure(@NonNull Exception e)
			{
				failToBackup("Unable to create file");
			}
		});

	}

	/**
	 * For each entry of MainListActivity.dataList, collects its main picture path, icon path and
	 * sOpts[0] path, each only when non-empty. For an icon or sOpts[0] path, a wide variant is
	 * also added by replacing the last four characters with "w.png", so "ic123.png" gives
	 * "ic123w.png". The variant is added only if it is longer than six characters, so "a.png"
	 * gives "aw.png" and is skipped. It also resets backupOffset to 0.
	 */
	private void _getImgPathList()
	{
		dataList = MainListActivity.dataList;
		backupOffset = 0;

		imgPathList = new ArrayList<String>();

		for ( int i = 0 ; i < dataList.size() ; i++ )
		{
			DDayData ddd = dataList.get(i);

			if ( ddd.sMainPicPath != null && ddd.sMainPicPath.length() > 0 )
			{
				imgPathList.add(ddd.sMainPicPath);
			}

			if ( ddd.sIconPath != null && ddd.sIconPath.length() > 0 )
			{
				imgPathList.add(ddd.sIconPath);
				String widePath = String.valueOf(ddd.sIconPath.toCharArray(),0,ddd.sIconPath.length()-4) + "w.png";
				if ( widePath != null && widePath.length() > 6 )
				{
					imgPathList.add(widePath);
				}
			}

			if ( ddd.sOpts[0] != null && ddd.sOpts[0].length() > 0 )
			{
				imgPathList.add(ddd.sOpts[0]);
				String widePath = String.valueOf(ddd.sOpts[0].toCharArray(),0,ddd.sOpts[0].length()-4) + "w.png";
				if ( widePath != null && widePath.length() > 6 )
				{
					imgPathList.add(widePath);
				}
			}
		}
	} // _getImgPathList()

	/**
	 * Copies the app-private file named sPath into DC through os and creates it in DF as a starred
	 * PNG titled with that same name.
	 */
	private Task<DriveFile> writeBitmap(DriveFolder DF, DriveContents DC, OutputStream os, String sPath)
	{
		MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
				.setTitle(sPath)
				.setMimeType("image/png")
				.setStarred(true)
				.build();

		FileInputStream fis = null;
		try {
			fis = mAct.openFileInput(sPath);

			os.write(UT.is2Bytes2(fis));
			os.flush();

		} catch (IOException e) {
			e.printStackTrace();
			// opened but not copied: the upload fails
			if ( fis != null )
				return Tasks.forException(e);
		}

		// A null fis means the local file could not be opened, so no Drive file is created and
		// the name is skipped.
		if ( fis != null )
		{
			return mAct.getDriveResourceClient().createFile(DF, changeSet, DC);
		}
		else
		{
			return Tasks.forResult(null);
		}
	} // writeBitmap()

	/**
	 * Last step of a full run: shows the success toast and closes the activity.
	 */
	private void backupEnd()
	{
		Toast.makeText(mAct, mAct.getString(R.string.backup_success), Toast.LENGTH_SHORT).show();

		mAct.finish();
	} // backupEnd()

	/**
	 * Uploads the path at backupOffset and, on success, calls itself for the next one; once the
	 * offset reaches the list size it calls backupEnd, so an empty list ends at once. With three
	 * paths, offsets 0, 1 and 2 are uploaded, then the fourth call sees 3 <= 3 and finishes. A
	 * skipped missing file counts as success, but a failed upload stops the chain.
	 */
	private void backupImage()
	{
		if ( imgPathList.size() <= backupOffset )
		{
			backupEnd();

			return ;
		}

		Task<DriveFolder> appFolderTask = APP_FOLDER_ON ? mAct.getDriveResourceClient().getAppFolder() : mAct.getDriveResourceClient().getRootFolder();
		final Task<DriveContents> createContentsTask = mAct.getDriveResourceClient().createContents();
		Tasks.whenAll(appFolderTask, createContentsTask)
				.continueWithTask(new Continuation<Void, Task<DriveFile>>()
				{
					@Override
					public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception
					{
						DriveContents contents = createContentsTask.getResult();
						OutputStream outputStream = contents.getOutputStream();
						String sPath = imgPathList.get(backupOffset);
						// Advanced before the write, so a path whose file can't be opened is not
						// tried again.
						backupOffset++;
						if (outputStream != null)
						{
							return writeBitmap(mAppFolderId, contents, outputStream, sPath);
						}
						return null;
					}
				})
				.addOnSuccessListener(mAct, new OnSuccessListener<DriveFile>()
				{
					@Override
					public void onSuccess(DriveFile driveFile)
					{
						backupImage();
					}
				})
				.addOnFailureListener(mAct, new OnFailureListener()
				{
					@Override
					public void onFailure(@NonNull Exception e)
					{
						failToBackup("Unable to create Image file");
					}
				});


	} // backupImage()


}
