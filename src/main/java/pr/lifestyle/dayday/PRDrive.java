/*
 * Backs up the app's database and PNG images to a starred "DAY DAY Backup" folder on Google Drive,
 * and restores them into the app. A backup starts at requestBackup: _deleteAll removes the old
 * copies, __getAppFolder finds or creates the folder, and __requestBackup uploads the database.
 * backupImage then uploads the names that _getImgPathList collected, one per round trip, with
 * backupOffset marking its place. A restore starts at requestRestore, or at
 * requestRestoreByDriveId after the user picks a folder. A background task finds the folder, and
 * __receiveData steps receiveOffset through its children; __receiveDB and __receiveFile each call
 * back into it. All state lives in static fields, so two runs at once would overwrite each other,
 * and each entry point must set mAct first.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class PRDrive {
    private static final String TAG_RESTORE = "requestRestore";
    private static final String TAG = "RestoreActivity";
    private static final String DB_NAME = "DayDay.db";
    /**
     * The activity whose Drive client, context and lifecycle all the calls here use. Both entry
     * points set it before doing anything else, and it is finished when a flow ends.
     */
    private static BaseDriveActivity mAct;
    /**
     * Drive id of the backup folder, shared by the backup and restore paths. Each title search
     * resets it to null and keeps the first match that is a folder, so a plain file with that
     * title is never used.
     */
    private static DriveId mDId = null;
    /**
     * The folder that __requestBackup was given. Every DB and image upload uses it as the parent.
     */
    static private DriveFolder mAppFolderId=null;
    /**
     * Set true by __receiveData only when the walk runs past the last child. onPostExecute reads
     * it to choose between success and failure.
     */
    static private boolean bReceiveComplete;
    /**
     * Position in metadataBuffers where __receiveData resumes its search. It always points one
     * past the last entry that was handed off for download.
     */
    private static int receiveOffset;
    private static int mDBCnt = 0;
    /**
     * Child listing of the backup folder that __receiveData walks. It is held for the whole
     * restore.
     */
    private static MetadataBuffer metadataBuffers;
    static private String PACKAGE = "pr.lifestyle.dayday";
    private static String mAppFolderName;
    /**
     * Index of the next name in imgPathList for backupImage. _getImgPathList resets it to 0, and
     * it is advanced before each upload, so a skipped name is never retried.
     */
    public static int backupOffset;
    /**
     * The same list object as MainListActivity.dataList at the moment _getImgPathList runs.
     */
    public static ArrayList<DDayData> dataList;
    /**
     * File names to upload, in order. Two entries sharing an image add the name twice, and it is
     * uploaded twice.
     */
    public static ArrayList<String> imgPathList;
    /**
     * Blocks on each Drive call. It removes the DB file and the Icon/Main .png files from the
     * first "DAY DAY Backup" folder, then starts a fresh upload. A query that fails skips the
     * removal.
     */
    private static void _deleteAll() {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "DAY DAY Backup")).build();
        Task<MetadataBuffer> queryTask =  mAct.getDriveResourceClient().query(query);
        // Tasks.await throws on the main thread or when the task fails. The exception is dropped,
        // and isSuccessful alone decides whether the removal goes ahead.
        try { Tasks.await(queryTask); } catch (Exception e) {}
        if( !queryTask.isSuccessful() ) { __getAppFolder(); return; }
        MetadataBuffer mdBuffer = queryTask.getResult();
        int mCnt=mdBuffer.getCount();
        if( mCnt != 0 ) {
            mDId=null;
            Metadata metadata;
            // Only the first child of the search that is a folder gets cleaned. Files that merely
            // carry the title are passed over.
            for( int q=0; q<mCnt ; q++ ) {
                metadata=mdBuffer.get(q);
                if( metadata.isFolder()) { mDId = metadata.getDriveId(); break; }
            }
            if( mDId != null ) {
                Query query2 = new Query.Builder().build();
                Task<MetadataBuffer> queryTask2 =  mAct.getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query2);
                try { Tasks.await(queryTask2); } catch (Exception e) {}
                if( !queryTask2.isSuccessful() ) { __getAppFolder(); return; }
                MetadataBuffer mdBuffer2 = queryTask2.getResult();

                int mCnt2=mdBuffer2.getCount();
                Metadata metadata2;
                String title;
                for( int q=0; q<mCnt2 ; q++ ) {
                    metadata2 = mdBuffer2.get(q);
                    title = metadata2.getTitle();
                    // Subfolders and titles of 0 or 1 characters are skipped. Any other file that
                    // is not matched below, such as "photo.png" without Icon or Main, is kept.
                    if( title == null || title.length() <= 1 || metadata2.isFolder() ) continue;
                    // A failed delete affects only that file, and the loop moves on. An old copy
                    // can then sit beside the new upload, since Drive allows duplicate titles.
                    try {
                        if( title.equals( DB_NAME ) ) {
                            Tasks.await(mAct.getDriveResourceClient().delete(metadata2.getDriveId().asDriveFile()  ));
                        } else if( title.contains("Icon") && title.contains(".png")) {
                            Tasks.await(mAct.getDriveResourceClient().delete(metadata2.getDriveId().asDriveFile()  ));
                        } else if( title.contains("Main") && title.contains(".png")) {
                            Tasks.await(mAct.getDriveResourceClient().delete(metadata2.getDriveId().asDriveFile()  ));
                        }
                    } catch (Exception e) {}
                }
            }
        }
        // The upload always begins from a fresh asynchronous query, whether or not anything was
        // removed.
        __getAppFolder();
    }
    /**
     * Finds the first folder titled "DAY DAY Backup", or creates a starred one in the Drive root,
     * and passes it to __requestBackup. A failed query or create shows backup_fail and finishes
     * mAct.
     */
    private static void __getAppFolder() {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "DAY DAY Backup")).build();
        mAct.getDriveResourceClient().query(query)
                .addOnSuccessListener(mAct,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                int mCnt=metadataBuffer.getCount();
                                mDId=null;
                                Metadata metadata;
                                for( int q=0; q<mCnt ; q++ ) {
                                    metadata=metadataBuffer.get(q);
                                    if(metadata.isFolder()) { mDId = metadata.getDriveId(); break; }
                                }
                                if( mDId == null )
                                {
                                    final Task<DriveFolder> rootFolderTask = mAct.getDriveResourceClient().getRootFolder();
                                    rootFolderTask.continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
                                        @Override
                                        public Task<DriveFolder> then(@NonNull Task<DriveFolder> task) throws Exception {
                                            DriveFolder parentFolder = task.getResult();
                                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                                    .setTitle("DAY DAY Backup")
                                                    .setMimeType(DriveFolder.MIME_TYPE)
                                                    .setStarred(true)
                                                    .build();
                                            return  mAct.getDriveResourceClient().createFolder(parentFolder, changeSet);
                                        }
                                    }).addOnSuccessListener(mAct, new OnSuccessListener<DriveFolder>() {
                                        @Override
                                        public void onSuccess(DriveFolder driveFolder) {
                                            __requestBackup(driveFolder);
                                        }
                                    }).addOnFailureListener(mAct, new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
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
                .addOnFailureListener(mAct, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Error retrieving files", e);
                        mAct.showMessage(mAct.getString(R.string.backup_fail));
                        mAct.finish();
                    }
                });
    }
    /**
     * Reports a failed upload step, with szMsg after "ErrCode:", and ends the activity. The folder
     * lookup steps show the bare message instead.
     */
    private static void failToBackup( String szMsg ) {
        mAct.showMessage(mAct.getString(R.string.backup_fail)+"\nErrCode:"+ szMsg);
        mAct.finish();
    }
    /**
     * Keeps driveFolder in mAppFolderId and waits for new Drive contents. It then copies the
     * database file into them and creates DB_NAME in that folder. On success it builds the image
     * list and starts the backupImage chain.
     */
    private static void __requestBackup( DriveFolder driveFolder ) {
        mAppFolderId = driveFolder;
        Task<DriveFolder> appFolderTask = mAct.getDriveResourceClient().getRootFolder();
        Task<DriveContents> createContentsTask = mAct.getDriveResourceClient().createContents();
        Tasks.whenAll(appFolderTask, createContentsTask).continueWithTask(
                new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        if (outputStream != null) {
                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                    .setTitle(DB_NAME)
                                    .setMimeType("text/plain")
                                    .setStarred(true).build();
                            FileInputStream db_input = null;
                            // An exception from opening or reading the database makes this
                            // continuation throw. The task then fails and the failure listener
                            // below reports "Unable to create file".
                            db_input = new FileInputStream(mAct.getDatabasePath("DayDay.db"));
                            outputStream.write(UT.is2Bytes2(db_input));
                            outputStream.flush();

                            // mAppFolderId is the parent here, so the database lands in the backup
                            // folder.
                            return mAct.getDriveResourceClient().createFile(mAppFolderId, changeSet, contents);
                        }
                        return null;
                    }
                }).addOnSuccessListener(mAct,
                new OnSuccessListener<DriveFile>() {
                    @Override
                    public void onSuccess(DriveFile driveFile) {
                        // A null file counts as failure. The database upload is the one step that
                        // must succeed before any image goes up.
                        if( driveFile == null ) {
                            failToBackup( "driveFile = null" );
                        } else {
                            _getImgPathList();
                            backupImage();
                        }
                    }
                }).addOnFailureListener(mAct, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                failToBackup( "Unable to create file");
            }
        });
    }

    /**
     * Builds imgPathList from MainListActivity.dataList. Every item must have a non-null sOpts
     * array with at least one slot. For the icon and sOpts[0] names it also adds a variant with
     * the last four characters replaced by "w.png": "icon3.png" gives "icon3w.png". A variant of 6
     * characters or fewer is left out, e.g. "a.png" gives "aw.png".
     */
    private static void _getImgPathList() {
        dataList= MainListActivity.dataList;
        backupOffset=0;
        imgPathList = new ArrayList<>();
        DDayData dday;
        for( int i=0; i<dataList.size(); i++) {
            dday = dataList.get(i);
            // Null and empty paths are skipped, so an entry without images adds nothing.
            if( dday.sMainPicPath!= null && dday.sMainPicPath.length()>0 ) imgPathList.add(dday.sMainPicPath);
            if( dday.sIconPath != null && dday.sIconPath.length()>0 ) {
                imgPathList.add(dday.sIconPath);
                String szTemp = String.valueOf(dday.sIconPath.toCharArray(), 0, dday.sIconPath.length() - 4) + "w.png";
                if( szTemp != null && szTemp.length()>6 ) imgPathList.add(szTemp);
            }
            if( dday.sOpts[0] != null && dday.sOpts[0].length()>0 ) {
                imgPathList.add(dday.sOpts[0]);
                String szTemp = String.valueOf(dday.sOpts[0].toCharArray(), 0, dday.sOpts[0].length() - 4) + "w.png";
                if( szTemp != null && szTemp.length()>6 ) imgPathList.add(szTemp);
            }
        }
    }
    /**
     * Entry point for a backup. mAct must be set before _deleteAll, because every later step uses
     * its Drive client. _deleteAll waits with Tasks.await, which the library refuses on the main
     * thread.
     */
    public static void requestBackup(BaseDriveActivity act) {
        mAct = act;
        _deleteAll();
    }

    /**
     * Copies one file from the app's private files directory into the Drive contents. The files
     * are PNGs and go up as image/png. Returns a task without a file, so the name is skipped, when the
     * file could not be opened.
     */
    private static Task<DriveFile> writeBitmap(final DriveFolder parent,
                                               final DriveContents content,
                                               OutputStream outputStream,
                                               String szTitle) {
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(szTitle)
                .setMimeType("image/png")
                .setStarred(true)
                .build();
        FileInputStream fis=null;
        try {
            // openFileInput takes a bare file name. A name with a path separator throws
            // IllegalArgumentException, which the catch below does not take, so the continuation
            // fails and the backup stops.
            fis = mAct.openFileInput(szTitle);
            outputStream.write(UT.is2Bytes2(fis));
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // opened but not copied: the upload fails
            if( fis != null ) return Tasks.forException(e);
        }
        if( fis != null ) {
            return mAct.getDriveResourceClient().createFile(parent, changeSet, content);
        }
        // A file that could not be opened gives a successful task holding null, so backupImage
        // moves on to the next name.
        return Tasks.forResult(null);
    }
    /**
     * Last step of a successful backup, reached once every name in imgPathList has been tried.
     */
    private static void backupEnd() {
        Toast.makeText(mAct, mAct.getString(R.string.backup_success), Toast.LENGTH_SHORT).show();
        mAct.finish();
    }
    /**
     * Uploads imgPathList[backupOffset] and calls itself again from the success listener, so
     * images go up one at a time in list order. Any failed upload ends the whole backup. With 3
     * names it runs 4 times, and the last run only calls backupEnd.
     */
    private static void backupImage() {
        if( imgPathList.size() <= backupOffset ) {
            backupEnd();
            return;
        }
        Task<DriveFolder> appFolderTask = mAct.getDriveResourceClient().getRootFolder();
        Task<DriveContents> createContentsTask = mAct.getDriveResourceClient().createContents();

        Tasks.whenAll(appFolderTask, createContentsTask).continueWithTask(
                new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        String szTitle = imgPathList.get(backupOffset);
                        // The offset moves before the write, so the next call takes the next name
                        // whether this one is uploaded or skipped.
                        backupOffset++;
                        if (outputStream != null) {
                            return writeBitmap( mAppFolderId, contents, outputStream, szTitle );
                        }
                        return null;
                    }
                })
                .addOnSuccessListener(mAct,
                        new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(DriveFile driveFile) {
                                backupImage();
                            }
                        })
                .addOnFailureListener(mAct, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        failToBackup("Unable to create Image file");
                    }
                });
    }
    /**
     * Restores from a folder the user picked. It relies on requestRestore having already reset
     * bReceiveComplete to false, and walks the folder from its first entry.
     */
    private static void requestRestoreByDriveId( DriveId driveId ) {
        mDId = driveId;
        receiveOffset=0;
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try
                {
                    Query query = new Query.Builder().build();

                    // Lists the chosen folder directly, with no title search, so any picked folder
                    // is accepted if it holds a DB_NAME child.
                    Task<MetadataBuffer> queryTask =  mAct.getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query);

                    Tasks.await(queryTask);
                    MetadataBuffer buffer = queryTask.getResult();

                    int mCnt = buffer.getCount();
                    String szPath;
                    Metadata metadata;
                    int nDBCnt=0;
                    for( int fileCount=0 ; fileCount< mCnt ; fileCount++ )
                    {
                        metadata = buffer.get(fileCount);
                        szPath = metadata.getTitle();
                        if( szPath.equals( DB_NAME ) ) {
                            nDBCnt++;
                        }
                    }
                    // A folder without a DB_NAME child is rejected before anything is downloaded,
                    // and bReceiveComplete stays false.
                    if( nDBCnt==0 ){
                        return null;
                    }
                    metadataBuffers = buffer;
                    __receiveData();

                }catch (Exception e) { e.printStackTrace();  }
                return null;
            }
            @Override
            protected void onProgressUpdate(String... values) { super.onProgressUpdate(values); }
            @Override
            protected void onPostExecute(Void avoid) {
                super.onPostExecute(avoid);
                // onPostExecute runs on the main thread. A second failure ends the activity
                // instead of offering the picker again.
                if( bReceiveComplete ) __receiveComplete();
                else {
                    Toast.makeText(mAct, mAct.getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
                    mAct.finish();
                }
            }
        }.execute();
    }
    /**
     * Entry point for a restore. It resets the walk state, then an AsyncTask searches for the
     * first "DAY DAY Backup" folder, requires a DB_NAME child and walks the children with
     * __receiveData. An exception, a missing folder or a missing DB leaves bReceiveComplete false.
     */
    public static void requestRestore(BaseDriveActivity act, String szPathName, int nDBCount) {
        mAct = act;
        mAppFolderName=szPathName;
        mDBCnt = nDBCount;
        bReceiveComplete=false;
        receiveOffset=0;
        // The root folder task starts on the calling thread and is awaited in the background task.
        Task<DriveFolder> appFolderTask = mAct.getDriveResourceClient().getRootFolder();
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try
                {
                    Tasks.await(appFolderTask);
                    // mDId holds the root's id only briefly; the search below replaces it with the
                    // folder's id or null.
                    mDId = appFolderTask.getResult().getDriveId();
                    Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "DAY DAY Backup")).build();
                    Task<MetadataBuffer> queryTask =  mAct.getDriveResourceClient().query(query);
                    Tasks.await(queryTask);
                    MetadataBuffer buffer = queryTask.getResult();
                    int mCnt = buffer.getCount();
                    // No item with the title, or only files with it, ends the task early and leads
                    // to the folder picker.
                    if( mCnt == 0 ) return null;
                    mDId=null;
                    Metadata metadata;
                    for( int q=0; q<mCnt ; q++ ) {
                        metadata=buffer.get(q);
                        if(metadata.isFolder()) { mDId = metadata.getDriveId(); break; }
                    }
                    if( mDId == null ) return null;
                    Query query2 = new Query.Builder().build();
                    Task<MetadataBuffer> queryTask2 =  mAct.getDriveResourceClient().queryChildren(mDId.asDriveFolder(), query2);
                    Tasks.await(queryTask2);
                    MetadataBuffer mdBuffer2 = queryTask2.getResult();
                    mCnt=mdBuffer2.getCount();
                    int nDBCnt=0;
                    String szPath;
                    for( int fileCount=0 ; fileCount<mCnt ; fileCount++ )
                    {
                        metadata = mdBuffer2.get(fileCount);
                        szPath = metadata.getTitle();
                        // The count only decides whether to go on. Each DB_NAME child is later
                        // downloaded in list order, and the last one written is the database that
                        // remains.
                        if( szPath.equals( DB_NAME ) ) {
                            nDBCnt++;
                        }
                    }
                    if( nDBCnt==0 ){
                        return null;
                    }
                    metadataBuffers = mdBuffer2;
                    // The whole download chain runs on this background thread, where the
                    // Tasks.await calls in __receiveFile and __receiveDB may block.
                    __receiveData();

                }catch (Exception e) { e.printStackTrace();  }
                return null;
            }
            @Override
            protected void onProgressUpdate(String... values) { super.onProgressUpdate(values); }
            @Override
            protected void onPostExecute(Void avoid) {
                super.onPostExecute(avoid);
                if( bReceiveComplete ) __receiveComplete();
                else {
                // The automatic lookup found no DB file or could not restore it, so the user
                // chooses the folder instead.
                mAct.pickFolder().addOnSuccessListener(mAct, new OnSuccessListener<DriveId>() {
                    @Override
                    public void onSuccess(DriveId driveId) { requestRestoreByDriveId(driveId);
                    }
                })
                .addOnFailureListener(mAct, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "No file selected", e);
                        Toast.makeText(mAct,  mAct.getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
                        mAct.finish(); }  });
                }
            }
        }.execute();
    }
    // Downloads the next DB or .png entry of the backup folder; each download calls back here until none is left.
    private static void __receiveData() {
        if( receiveOffset >= metadataBuffers.getCount() ) {
            bReceiveComplete = true;
            return;
        }
        int nIndex=0;
        Metadata metadata=null;
        int i;
        // Trace with children [folder, DayDay.db, notes.txt, Icon1.png] from offset 0: it stops at
        // index 1 and sets receiveOffset to 2. The next call passes notes.txt, stops at 3 and sets
        // 4. The third call finds 4 >= 4 and marks the walk complete.
        for( i=receiveOffset; i<metadataBuffers.getCount() ; i++  ) {

            metadata = metadataBuffers.get(i);
            String title = metadata.getTitle();
            if( ! metadata.isFolder() ) {
                nIndex=i;
                if( title.equals(DB_NAME)  || title.contains(".png")) {
                    break;
                }
            }
        }
        // A loop that ends without a break means no DB or .png entry is left, even though metadata
        // still refers to the last entry checked.
        if( i>=metadataBuffers.getCount() ) metadata=null;
        receiveOffset = nIndex+1;
        if( metadata==null ) {
            bReceiveComplete = true;
            return;
        }
        // The chain recurses rather than loops, so each downloaded file adds stack frames on the
        // background thread.
        if( metadata.getTitle().equals(DB_NAME) ){
            __receiveDB( metadata.getTitle(), metadata.getDriveId());
        } else {
            __receiveFile( metadata.getTitle(), metadata.getDriveId() );
        }
    }
    /**
     * Downloads one image and hands its bytes to MyBabyBitmap.copyFileToPeakage under its Drive
     * title. Any error is printed and skipped, so a bad image never stops the restore.
     */
    private static void __receiveFile(final String szTitle, final DriveId dId) {
        Task<DriveContents> openFileTask = mAct.getDriveResourceClient().openFile(dId.asDriveFile(), DriveFile.MODE_READ_ONLY);
        try {
            Tasks.await(openFileTask);
            DriveContents driveContents = openFileTask.getResult();
            byte[] bytes = UT.is2Bytes(driveContents.getInputStream());
            // The contents were opened read-only and nothing is committed, so they are discarded
            // once read.
            mAct.getDriveResourceClient().discardContents(driveContents);
            MyBabyBitmap.copyFileToPeakage(mAct, bytes, szTitle);
        } catch (Exception e) {  e.printStackTrace();  }
        __receiveData();
    }
    /**
     * A failure to fetch or write the database stops the walk, so bReceiveComplete stays false.
     */
    private static void __receiveDB(final String szTitle, final DriveId dId) {
        Task<DriveContents> openFileTask = mAct.getDriveResourceClient().openFile(dId.asDriveFile(), DriveFile.MODE_READ_ONLY);
        try {
            Tasks.await(openFileTask);
            DriveContents driveContents = openFileTask.getResult();
            byte[] bytes = UT.is2Bytes(driveContents.getInputStream());
            mAct.getDriveResourceClient().discardContents(driveContents);
            // A null read becomes an exception, so __dbRestore is never handed null.
            if( bytes == null ) throw new IOException("cannot read " + szTitle);
            __dbRestore(bytes, szTitle);
        } catch (Exception e) { return; }

        __receiveData();
    }
    /**
     * Writes the downloaded bytes over the app's database file. FileOutputStream truncates an
     * existing file first. A failed write is passed on to the caller.
     */
    private static void __dbRestore( byte[] bytes, String title ) throws IOException {
        try
        {
            File db = mAct.getDatabasePath(title);
            db.createNewFile();
            final FileOutputStream output = new FileOutputStream(db);
            // The stream is closed even when the write throws.
            try { output.write(bytes); } finally { output.close(); }
        }catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Runs on the main thread after every matched file has been handled. It rebuilds
     * MainListActivity.dataList through DataMgr with the saved sort flag and refreshes the main
     * list if one is open. It then sets FLAG_CLOUD_NEW, passes the list to PR.barAlarm and returns
     * RESULT_OK to the caller.
     */
    private static void __receiveComplete() {
        DataMgr dat= new DataMgr(mAct);
        NotificationManager nm = (NotificationManager) mAct.getSystemService( mAct.NOTIFICATION_SERVICE );
        // All current notifications are cancelled before PR.barAlarm receives the restored list.
        nm.cancelAll();
        MainListActivity.dataList = dat.getDDayList(dat.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));
        // With the main activity alive, its photo-theme flag is reloaded too. Otherwise only an
        // existing adapter is told that the data changed.
        if( PR.mMainListActivity != null ) {
            MainListActivity.mPhotoThemeFlag = dat.getFlagData(DataMgr.FLAG_PHOTO_THEME, 0);
            PR.mMainListActivity.reloadList();
        } else if( MainListActivity.m_adapter != null ) {
            MainListActivity.m_adapter.notifyDataSetChanged();
        }
        dat.setFlagData( DataMgr.FLAG_CLOUD_NEW, 1);
        PR.barAlarm(mAct, dat, MainListActivity.dataList);
        Toast.makeText(mAct, mAct.getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
        mAct.setResult(Activity.RESULT_OK);
        mAct.finish();
    }
}
