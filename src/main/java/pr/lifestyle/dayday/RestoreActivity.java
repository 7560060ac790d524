/*
 * Restores the app's data from Google Drive. Once the Drive client is ready, a background task
 * finds the backup folder: the Drive app folder, or, when APP_FOLDER_ON is false, the first folder
 * titled "DAY DAY Backup". It lists that folder's children and requires at least one DayDay.db
 * among them. __receiveData then walks the listing one matching entry at a time, sending the
 * database to __receiveDB, which overwrites the local database file, and .png files to
 * __receiveFile. The walk keeps its state in metadataBuffers, receiveOffset and bReceiveComplete,
 * which onPostExecute reads on the UI thread to reload the main list or take the failure path.
 */
package pr.lifestyle.dayday;

import android.app.NotificationManager;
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
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RestoreActivity extends BaseDriveActivity {
    /**
     * Static so the static __receiveComplete can reach the activity; it is only assigned in
     * onDriveClientReady, so every restore path must pass through there first.
     */
    private static BaseDriveActivity mAct;
    private static String mAppFolderName = null;
    /**
     * Chooses the folder source: true reads the Drive app folder and retries sign-in on failure,
     * false searches by title and on failure asks the user to pick a folder.
     */
    public static boolean APP_FOLDER_ON = true;

    /**
     * Last error message, appended to the failure toast; it stays as it was when a step fails
     * without setting it, such as when no folder matches the title.
     */
    public String sErr = "";
    /**
     * Counts failed attempts in app-folder mode; the third failure ends the activity.
     */
    public int retryCnt = 0;

    private static final String TAG_RESTORE = "requestRestore";
    private static final String TAG = "RestoreActivity";
    private final static String DB_NAME = "DayDay.db";
    private MetadataBuffer metadataBuffers = null;
    private DriveId mDId = null;
    /**
     * Index in metadataBuffers where the next __receiveData scan starts; set to 0 before each
     * walk.
     */
    private int receiveOffset = 0;
    /**
     * Set true only by __receiveData once the scan passes the last entry; onPostExecute treats it
     * as success.
     */
    private boolean bReceiveComplete = false;
    private static int mDBCnt = 0;
    private static String PACKAGE = "pr.lifestyle.dayday";
    TextView tvMsg;

    Task<DriveFolder> appFolderTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_backup_activity);
        TextView tv = findViewById(R.id.tvTitle);
        tv.setText(getString(R.string.cloud_restore));
        tvMsg = findViewById(R.id.textView22);
        tvMsg.setText(getString(R.string.server_connecting));
    }

    /**
     * Empty body, so the back key never closes this screen; it ends only through finish().
     */
    @Override
    public void onBackPressed() {
    }
    protected void onDriveClientReady() {
        mAct = this;
        tvMsg.setText(getString(R.string.restoring));
        // The folder lookup starts here on the calling thread, and the AsyncTask below blocks on
        // it with Tasks.await.
        if(APP_FOLDER_ON)
            appFolderTask = getDriveResourceClient().getAppFolder();
        else
            appFolderTask = getDriveResourceClient().getRootFolder();


        new AsyncTask<Void, String, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    // A blocking wait is allowed because doInBackground runs off the UI thread; a
                    // failed task surfaces as an exception caught below.
                    Tasks.await(appFolderTask);
                    DriveFolder appFolder = appFolderTask.getResult();

                    mDId = appFolder.getDriveId();

                    int i = 0;
                    if(APP_FOLDER_ON== false) {
                        // Searches by title across Drive; the first folder among the results is
                        // used, and plain files with that title are skipped.
                        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "DAY DAY Backup")).build();
                        Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);
                        Tasks.await(queryTask);

                        MetadataBuffer queryMetadataBuffer = queryTask.getResult();
                        int cnt = queryMetadataBuffer.getCount();
                        // No match returns with bReceiveComplete false, so onPostExecute offers
                        // the folder picker.
                        if(cnt==0) {
                            sErr="no data";
                            return null;
                        }
                        mDId = null;
                        for(i=0; i<cnt; i++) {
                            Metadata md = queryMetadataBuffer.get(i);
                            if(md.isFolder()) {
                                mDId = md.getDriveId();
                                break;
                            }
                        }
                        // Only plain files carry the title, so this gives up and falls through to
                        // the folder picker.
                        if(mDId==null) return null;
                    }

                    // An empty query lists every child of the chosen folder.
                    Query query = new Query.Builder().build();
                    Task<MetadataBuffer> queryTask = getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query);
                    Tasks.await(queryTask);

                    MetadataBuffer queryMetadataBuffer = queryTask.getResult();
                    int cnt = queryMetadataBuffer.getCount();
                    int dbCnt = 0;
                    // Counts exact DayDay.db titles; the walk later fetches each one, so with
                    // several copies each overwrites the database in listing order and the last
                    // one wins, unless one fails first.
                    for(i=0; i<cnt; i++) {
                        Metadata md = queryMetadataBuffer.get(i);
                        if(md.getTitle().equals(DB_NAME)) {
                            dbCnt++;
                        }
                    }
                    if(dbCnt == 0) {
                        sErr = "db file not exist(file cnt:"+cnt+")";
                        // Pauses 3 seconds before onPostExecute takes the failure path, which in
                        // app-folder mode calls signIn again.
                        Thread.sleep(3000);
                        return null;
                    }
                    // Kept in a field because __receiveData walks it across calls using
                    // receiveOffset, from the first entry on each try.
                    receiveOffset = 0;
                    metadataBuffers = queryMetadataBuffer;
                    __receiveData();
                } catch (Exception e) {
                    e.printStackTrace();
                    sErr = e.getMessage();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                super.onProgressUpdate(progress);
            }



            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the UI thread after doInBackground, so the list reload and the toasts
                // happen here and not in the background walk.
                if(bReceiveComplete) {
                    __receiveComplete();
                }
                else {
                    if(APP_FOLDER_ON==false) {
                        // Lets the user choose the folder; a choice restarts the listing and walk
                        // in requestRestoreByDriveId, while a cancel or an error ends the activity
                        // with a failure toast.
                        mAct.pickFolder()
                                .addOnSuccessListener(mAct, new OnSuccessListener<DriveId>() {
                                    @Override
                                    public void onSuccess(DriveId driveId) {
                                        requestRestoreByDriveId(driveId);
                                    }
                                })
                                .addOnFailureListener(mAct, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.e(TAG, "No file selected", e);
                                        Toast.makeText(mAct, mAct.getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
                                        mAct.finish();
                                    }
                                });
                    }
                    else {
                        // Failures 1 and 2 call signIn again; the third shows sErr and finishes.
                        retryCnt++;
                        if(retryCnt < 3)
                            signIn();
                        else {
                            Toast.makeText(mAct, mAct.getString(R.string.restore_fail)+"\nErr:"+sErr, Toast.LENGTH_LONG).show();
                            mAct.finish();
                        }
                    }

                }

            }
        }.execute();
    }


    /**
     * Needs the database file already replaced and mAct set. Reloads MainListActivity.dataList
     * from the restored database, sorted by the stored sort type (0 when unset). It refreshes the
     * list through PR.mMainListActivity or, without that activity, only through the adapter. It
     * then sets FLAG_CLOUD_NEW to 1, passes the list to PR.barAlarm and closes with RESULT_OK.
     */
    private static void __receiveComplete() {

        DataMgr dm = new DataMgr(mAct);

        NotificationManager notificationManager = (NotificationManager) mAct.getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification of this app before PR.barAlarm is called with the restored
        // list.
        notificationManager.cancelAll();

        MainListActivity.dataList = dm.getDDayList(dm.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));
        if(PR.mMainListActivity!=null) {
            // The photo theme flag is read again only when the main list activity exists.
            MainListActivity.mPhotoThemeFlag = dm.getFlagData(DataMgr.FLAG_PHOTO_THEME, 0);
            PR.mMainListActivity.reloadList();
        }
        else {
            if (MainListActivity.m_adapter != null) {
                MainListActivity.m_adapter.notifyDataSetChanged();
            }
        }
        dm.setFlagData(DataMgr.FLAG_CLOUD_NEW, 1);
        PR.barAlarm(mAct, dm, MainListActivity.dataList);
        Toast.makeText(mAct, mAct.getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
        mAct.setResult(RESULT_OK);
        mAct.finish();
    }

    /**
     * Downloads one matching entry per call. __receiveFile and __receiveDB call this again, so
     * recursion depth equals the number of matched files. A failed picture only records sErr, and
     * the walk still ends with bReceiveComplete true; a failed database stops it.
     */
    private void __receiveData() {
        if(receiveOffset >= metadataBuffers.getCount()) {
            bReceiveComplete = true;
            return;
        }

        Metadata md = null;
        int offset;
        // index of the last non-folder entry seen
        int lastFile = 0;
        // Example: the entries [folder, notes.txt, DayDay.db, a.png] are scanned from offset 0.
        // The folder is skipped, notes.txt sets lastFile to 1 and is skipped, and DayDay.db sets
        // lastFile to 2 and stops the loop, so receiveOffset becomes 3 and the database is
        // fetched. The next call stops on a.png and sets receiveOffset to 4, and the call after
        // that finds 4 >= 4 and marks the walk complete.
        for(offset = receiveOffset; offset<metadataBuffers.getCount(); offset++) {
            md = metadataBuffers.get(offset);
            String title = md.getTitle();
            if(md.isFolder()) continue;
            lastFile = offset;
            // Accepts the exact database title, or any title that contains .png anywhere, such as
            // x.png.bak.
            if(title.equals("DayDay.db")==false && title.contains(".png")==false)
                continue;
            break;
        }
        // The loop ran off the end without a break, so the last entry read is not a match and must
        // not be downloaded.
        if(offset >= metadataBuffers.getCount()) md = null;
        // Moves past the matched entry so the next call resumes after it.
        receiveOffset = lastFile + 1;

        if(md == null) {
            bReceiveComplete = true;
            return;
        }

        if(md.getTitle().equals(DB_NAME)) {			// DB
            __receiveDB(md.getTitle(), md.getDriveId());
        }
        else {
            __receiveFile(md.getTitle(), md.getDriveId());
        }
    }

    /**
     * Reads the whole file into memory, releases the Drive contents, then hands the bytes and the
     * same title to MyBabyBitmap.copyFileToPeakage.
     */
    private void __receiveFile(String title, DriveId id) {
        DriveFile driveFile = id.asDriveFile();
        Task<DriveContents> openTask = mAct.getDriveResourceClient()
                .openFile(driveFile, DriveFile.MODE_READ_ONLY);

        try {
            Tasks.await(openTask);
            DriveContents driveContents = openTask.getResult();
            InputStream is = driveContents.getInputStream();
            byte b2[] = UT.is2Bytes(is);
            // Releases the opened contents; in read-only mode nothing is written back.
            mAct.getDriveResourceClient().discardContents(driveContents);
            MyBabyBitmap.copyFileToPeakage(mAct, b2, title);
        }
        catch (Exception e) {
            e.printStackTrace();
            sErr = e.getMessage();
        }

        __receiveData();
    }

    private void __receiveDB(String title, DriveId id) {
        DriveFile driveFile = id.asDriveFile();
        Task<DriveContents> openTask = mAct.getDriveResourceClient()
                .openFile(driveFile, DriveFile.MODE_READ_ONLY);

        try {
            Tasks.await(openTask);
            DriveContents driveContents = openTask.getResult();
            InputStream is = driveContents.getInputStream();
            byte b2[] = UT.is2Bytes(is);
            mAct.getDriveResourceClient().discardContents(driveContents);
            // When UT.is2Bytes gives null, the exception leaves the database untouched and sends
            // control to the catch.
            if (b2 == null) throw new IOException("cannot read " + title);
            __dbRestore(b2, title);
        }
        catch (Exception e) {
            sErr = e.getMessage();
            // Returns without recursing, so bReceiveComplete stays false and onPostExecute reports
            // failure with sErr.
            return;
        }

        __receiveData();
    }

    /**
     * Replaces the whole database file with the downloaded bytes, because FileOutputStream
     * truncates an existing file. The only caller passes DB_NAME as path. A failed write is passed
     * on to it.
     */
    private void __dbRestore(byte b[], String path) throws IOException {
        try
        {
            // getDatabasePath resolves the name inside the app's databases directory.
            File file = mAct.getDatabasePath(path);

            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the stream even when the write throws.
            try { fos.write(b); } finally { fos.close(); }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            sErr = e.getMessage();
            // Rethrown so that __receiveDB stops the walk.
            throw e;
        }
    }

    /**
     * Runs the walk for a folder the user picked, with the same listing, DayDay.db check and
     * __receiveData as onDriveClientReady. Any failure ends with a toast and finish(), with no
     * retries.
     */
    private void requestRestoreByDriveId(DriveId driveID) {
        mDId = driveID;
        new AsyncTask<Void, String, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    Query query = new Query.Builder()
                            .build();
                    Task<MetadataBuffer> queryTask = mAct.getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query);
                    Tasks.await(queryTask);

                    MetadataBuffer queryMetadataBuffer = queryTask.getResult();
                    int cnt = queryMetadataBuffer.getCount();
                    int dbCnt = 0;
                    for(int i=0; i<cnt; i++) {
                        Metadata md = queryMetadataBuffer.get(i);
                        if(md.getTitle().equals(DB_NAME)) {
                            dbCnt++;
                        }
                    }
                    // With no database in the chosen folder, bReceiveComplete stays false and the
                    // failure toast follows.
                    if(dbCnt == 0) return null;

                    receiveOffset = 0;
                    metadataBuffers = queryMetadataBuffer;
                    __receiveData();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if(bReceiveComplete) {
                    __receiveComplete();
                }
                else {

                    Toast.makeText(mAct, mAct.getString(R.string.restore_fail)+"\nErr:"+sErr, Toast.LENGTH_SHORT).show();
                    mAct.finish();
                }
            }
        }.execute();
    }

}
