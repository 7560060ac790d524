/*
 * Runs a one-shot Google Drive backup or restore of the DayDay.db database and the entries' PNG
 * pictures, chosen by the BACKUP_TYPE extra, then closes itself. onCreate picks or reuses an
 * account through GDAA and connects; onConnOK then starts either deleteTree, whose completion
 * launches createTree, or restore. Each step is an AsyncTask that sets the static mBusy flag in
 * the background, and onPostExecute clears it except on the folder-search error path. The three
 * entry points return at once while mBusy is set. Results pass from the background thread to the
 * UI thread through shared fields such as bSuccess and sErrLog, and are shown as toasts or a
 * dialog before finish().
 */
package pr.lifestyle.dayday;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Backup & Restore of the database and pictures with Google Drive.
 */
public class CloudBackupActivity extends Activity implements GDAA.ConnectCBs
{
    /**
     * 1 runs a backup, which trashes the app folder and then uploads; any other value from the
     * BACKUP_TYPE extra runs a restore.
     */
    private int backup_type = 1;
    private static final int REQ_ACCPICK = 1;
    /**
     * Overall result of the running task, written on the background thread and read in
     * onPostExecute; restore starts it false, backup starts it true.
     */
    boolean bSuccess = true;

    Locale lo = Locale.getDefault();
    String languages = lo.getLanguage();
    String KOREAN = "ko";

    // db ctrl.
    DataMgr dataMgr = null;

    // Dialog
    String sErrLog = "";
    /**
     * Set only when a restore ends with a missing database or folder; only then does onBackPressed
     * close the activity.
     */
    boolean mbError = false;
    private static final int REQ_CONNECT = 2; // request connection
    /**
     * Static, so it is shared by every instance of this activity; restore, createTree and
     * deleteTree return without doing anything while it is true.
     */
    private static boolean mBusy = false; // true while a Drive task runs

    TextView tvEmail, tvMsg;

    public boolean mbConnectEnable = false;

    /**
     * Checked in restore's onPostExecute after isDBExist and isRootFolderExist; with the initial
     * values of these three flags the code reaches the success or fail toasts.
     */
    boolean mbSearchFolderError = false;
    boolean isDBExist = true;
    boolean isRootFolderExist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_backup_activity);

        dataMgr = new DataMgr(this);
        Intent intent = getIntent();
        // Defaults to 1, so an intent without the extra performs a backup.
        backup_type = intent.getIntExtra("BACKUP_TYPE", 1);

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);

        tvMsg = (TextView)findViewById(R.id.textView22);
        tvEmail = (TextView)findViewById(R.id.textView23);
        tvMsg.setText(getString(R.string.server_connecting));

        UT.init(this);
        // Shows the stored account email before connecting; onConnOK writes it again once
        // connected, which covers an account just picked.
        String sEmail = UT.AM.getEmail();
        if( sEmail != null && sEmail.length() > 0 ) {
            tvEmail.setText("Email: "+sEmail);
        }

        // When GDAA cannot start with the stored account, the picker's answer arrives in
        // onActivityResult under REQ_ACCPICK, which retries init and connects; otherwise
        // connection starts now and reports back through onConnOK or onConnFail.
        if( !GDAA.init(this) ){
            // Start an activity for the user to pick an account
            startActivityForResult(AccountPicker.newChooseAccountIntent(null, null,
                    new String[] {"com.google"}, false, null, null, null, null), REQ_ACCPICK);
        } else{
            // Connect to the Drive API
            GDAA.connect();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onConnFail(ConnectionResult cr)
    {
        // A resolvable failure launches the resolution UI from Google Play services; its outcome
        // returns to onActivityResult under REQ_CONNECT, which reconnects on RESULT_OK.
        if (cr != null && cr.hasResolution()) {
            try {
                cr.startResolutionForResult(this, REQ_CONNECT);
            } catch (Exception e) {
                // If the resolution cannot be started, the stack trace is shown and the activity
                // closes, since there is no other way left to connect.
                UT.le(e);
                Toast.makeText(this, "Err:" + Log.getStackTraceString(e), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onConnOK()
    {
        tvEmail.setText( "Email: " + UT.AM.getEmail() );
        // Backup begins by trashing the app folder; deleteTree's onPostExecute then starts
        // createTree, so the upload starts only after the trash call has returned.
        if(backup_type==1){
            tvMsg.setText(getString(R.string.backuping));
            deleteTree();
        }else{
            tvMsg.setText(getString(R.string.restoring));
            restore();
        }
    }

    @Override
    protected void onResume() { super.onResume(); }

    @Override
    protected void onPause() { 	super.onPause(); }

    @Override
    public void onBackPressed() {
        // Back is ignored unless mbError was set by a restore error, so the user cannot leave
        // while a task runs.
        if( mbError ) finish();
    }

//-- RESTORE
    /**
     * Searches the app folder and restores the database and pictures found there.
     */
    private void restore()
    {
        // Returns at once while another Drive task holds mBusy.
        if( mBusy ) return;
        AsyncTask<Void, String, Void> at = new AsyncTask<Void, String, Void>(){
            @Override
            protected Void doInBackground(Void... params)
            {
                // bSuccess starts false and only becomes true when a DayDay.db entry is found and
                // written, so a folder without the database reports restore_fail.
                mBusy = true;
                bSuccess = false;

                // The backup writes into this same app folder, so restore reads from there.
                DriveId dideAppFolder = Drive.DriveApi.getAppFolder(GDAA.mGAC).getDriveId();
                String parentId = dideAppFolder.encodeToString();

                // write a timestamp marker file into the app folder
                String dbFileName = UT.time2Titl(null);
                File fileBirth = UT.str2File("" + dbFileName, "tmp");
                if( fileBirth != null ) {
                    GDAA.createFileAct(parentId, dbFileName, "text/plain", fileBirth);
                    // Only the local temp file is removed; the uploaded marker stays in the app
                    // folder.
                    fileBirth.delete();
                }
                // Only the app folder's direct children are read; subfolders are not descended
                // into.
                iterate(parentId, null);
                return null;
            }

            private void iterate(String folderId, String  fName)
            {
                // The log string is passed in and GDAA.mErrorLog is appended afterwards; together
                // with the count and each title it forms the text shown in the folder-search error
                // dialog.
                ArrayList<ContentValues> ret = GDAA.search(folderId, null, null, sErrLog);
                sErrLog += GDAA.mErrorLog;
                if( ret != null ){
                    sErrLog += "cvs size = "+ret.size()+"\n";
                    for( ContentValues cv: ret ){
                        String id = cv.getAsString("gdid");
                        String titl = cv.getAsString("titl");
                        sErrLog += titl+"\n";

                        // Matched by exact title, the same name backUpDB uploads under; if several
                        // entries carry it, each is written in turn and the last result sets
                        // bSuccess.
                        if( titl.equals("DayDay.db") ){
                            byte[] b = GDAA.read(id);
                            if( b != null ) {
                                bSuccess = dbRestore(b, "DayDay.db");
                            }
                        }
                        else if( titl.contains(".png") ){
                            byte[] b = GDAA.read(id);
                            if( b != null ){
                                // Sends the title to onProgressUpdate, which only calls the
                                // superclass, so nothing appears on screen.
                                publishProgress(titl);
                                File f = UT.byte2File(b, "tmp");
                                if( f != null ) {
                                    MyBabyBitmap.copyFileToPeakage(CloudBackupActivity.this, f, titl);
                                    f.delete();
                                }

                            }
                        }

                    }// end of for~
                }// end of if (ret != null )
            }// end of iterate

            // Returns true once the bytes are written; the file at getDatabasePath is replaced as
            // a whole, not merged with local data.
            private boolean dbRestore(byte[] b, String file_nm){
                try {
                    // This overwrites the database file in place with the downloaded bytes.
                    // createNewFile does nothing when the file already exists. False when the
                    // write failed.
                    String path = getDatabasePath(file_nm).getPath();
                    File file = new File(path);
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    fout.write(b);
                    fout.close();
                }catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(String... values){
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Checked in this order; a failure here or in the next check sets mbError, shows a
                // toast and falls through to clear mBusy and finish.
                if( !isDBExist ) {
                    mbError = true;
                    Toast.makeText(CloudBackupActivity.this, getString(R.string.restore_not_exist), Toast.LENGTH_SHORT).show();
                }else{
                    if( !isRootFolderExist ) {
                        mbError = true;
                        Toast.makeText(CloudBackupActivity.this, "Folder not exist", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // A search error shows the collected log in a dialog that cannot be
                        // cancelled; both buttons dismiss it and finish, and the return skips the
                        // mBusy reset and finish below.
                        if (mbSearchFolderError == true) {

                            final BounceEnter bas_in = new BounceEnter();
                            final MaterialDialog dialog = new MaterialDialog(CloudBackupActivity.this);
                            dialog.setCancelable(false);
                            dialog.content(sErrLog)//
                                    .title("Folder search Err")
                                    .btnText("2", "ok").showAnim(bas_in)//
                                    .show();

                            dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                                @Override
                                public void onBtnLeftClick() {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                                @Override
                                public void onBtnRightClick() {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            return;
                        } else if (bSuccess) {
                            // After a successful restore, the app's notifications are cancelled,
                            // the in-memory list is rebuilt from the restored database using its
                            // stored sort flag, and PR.barAlarm receives the new list.
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();

                            MainListActivity.dataList = dataMgr.getDDayList(dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));
                            // A live main list is reloaded in full, also taking the restored photo
                            // theme flag; otherwise only an existing adapter is told the data
                            // changed.
                            if (PR.mMainListActivity != null) {
                                MainListActivity.mPhotoThemeFlag = dataMgr.getFlagData(DataMgr.FLAG_PHOTO_THEME, 0);
                                PR.mMainListActivity.reloadList();
                            } else if (MainListActivity.m_adapter != null) {
                                MainListActivity.m_adapter.notifyDataSetChanged();
                            }

                            // Written into the newly restored database, after the list has been
                            // read from it.
                            dataMgr.setFlagData(DataMgr.FLAG_CLOUD_NEW, 1);

                            PR.barAlarm(CloudBackupActivity.this, dataMgr, MainListActivity.dataList);
                            Toast.makeText(CloudBackupActivity.this, getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CloudBackupActivity.this, getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
                        }

                        // RESULT_OK is set whether the restore succeeded or failed; only the
                        // missing-database and missing-folder paths leave it unset.
                        setResult(Activity.RESULT_OK);
                    }
                }

                mBusy = false;
                finish();
            }// end of protected void onPostExecute(Void result)
        };
        at.execute();
    }

//-- BACKUP
    /** Backs up the database and then the image files to the app folder, which restore reads. */
    private void createTree(final String sDateTime)
    {
        // A null timestamp or a running task skips the backup; deleteTree clears mBusy just before
        // calling here, so the check passes on the normal path.
        if( sDateTime == null || mBusy ) return;
        AsyncTask<Void, String, Void> at = new AsyncTask<Void, String, Void>(){

            /** create folder if not exist. */
            private String findOrCreateFolder(String parentId, String name)
            {
                // Looks up children of parentId with this name and the Drive folder MIME type; the
                // first match's id is reused, otherwise a folder is created, and null comes back
                // when creation fails.
                ArrayList<ContentValues> ret  = GDAA.search(parentId, name, "application/vnd.google-apps.folder");
                String retId;
                String msg;
                if(ret.size()>0){
                    retId = ret.get(0).getAsString("gdid");
                    msg = "found ";
                }else{
                    retId = GDAA.createFolder(parentId, name);
                    msg = "created ";
                }
                if(retId != null) msg += name;
                else msg = "failed " + name;
                publishProgress(msg);
                return retId;
            }

            /**
             * write down the bitmap file
             * @param id parent folder id
             * @param name file name to save
             * @return false when the upload failed
             */
            private Boolean writeBitmap(String id, String name)
            {
                // A local file that cannot be opened is not a failure: bOK stays true and nothing
                // is uploaded. Only a failed upload returns false, and fails the backup.
                Boolean bOK = true;
                if( name != null && name.length()>0) {
                    FileInputStream fis = null;
                    String fileId = null;
                    try {
                        // openFileInput takes a plain file name in the app's private files
                        // directory, so name must not contain path separators.
                        fis = openFileInput(name);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fis != null) {
                        // The picture's bytes go through a temp file, which is deleted after the
                        // upload call.
                        File f = UT.byte2File(UT.is2Bytes2(fis), "tmp");
                        if( f != null ) {
                            // The pictures are PNGs, uploaded as image/png.
                            fileId = GDAA.createFile(id, name, "image/png", f);
                            f.delete();
                        }
                        // The progress text carries the backup timestamp, not the file name; a
                        // failed upload also clears the shared bSuccess, which backupMainPicture
                        // returns.
                        if(fileId != null) publishProgress("created "+sDateTime);
                        else { bOK=false; bSuccess=false; publishProgress("failed "+sDateTime); }
                    }
                }
                return bOK;
            }

            // DEFAULT MAIN PICTURE
            private Boolean backupMainPicture(String id)
            {
                // Reset to true so that only failures inside this loop decide the result; backUpDB
                // has already succeeded when this runs.
                bSuccess = true; // 성공을 전제로

                // Uses the in-memory list from MainListActivity, so only entries loaded there have
                // their pictures backed up.
                ArrayList<DDayData> dataList = MainListActivity.dataList;
                for(int i=0; i<dataList.size(); i++) {
                    DDayData dData = dataList.get(i);

                    String mainPictureName = "";

                    if( dData.sMainPicPath != null && dData.sMainPicPath.length()>0 )
                    {
                        writeBitmap(id, dData.sMainPicPath);
                    }
                    if( dData.sIconPath != null && dData.sIconPath.length()>0 )
                    {
                        writeBitmap(id, dData.sIconPath );

                        // icon wide
                        int len = dData.sIconPath.length() - 4;
                        // The wide variant's name drops the last four characters, the extension,
                        // and adds w.png: icon12.png has length 10, keeps icon12 and becomes
                        // icon12w.png.
                        char[] cTmp = dData.sIconPath.toCharArray();
                        mainPictureName = new String( cTmp, 0, len) + "w.png";
                        // Holds whenever the path had at least six characters, since w.png adds
                        // five to the kept part.
                        if( mainPictureName!=null && mainPictureName.length() > 6)
                        {
                            writeBitmap(id, mainPictureName);
                        }
                    }

                    // The same two uploads are done for sOpts[0] and its w.png variant;
                    // writeBitmap's return values are ignored because its failures already cleared
                    // bSuccess.
                    if( dData.sOpts[0] != null && dData.sOpts[0].length()>0 )
                    {
                        writeBitmap(id, dData.sOpts[0] );// normal picture check

                        // Main Wide Picture
                        int len = dData.sOpts[0].length() - 4;
                        char[] cTmp = dData.sOpts[0].toCharArray();
                        mainPictureName = new String( cTmp, 0, len) + "w.png";
                        if( mainPictureName!=null && mainPictureName.length() > 6)
                        {
                            writeBitmap(id, mainPictureName);
                        }
                    }
                }
                return bSuccess;
            }



            private void backupBitmap(String id)
            {
                // The Boolean result is dropped; onPostExecute reads the outcome from bSuccess
                // instead.
                backupMainPicture(id);
            }

            public Boolean backUpDB(String sFileId, String dbNm)
            {
                bSuccess=true;
                // Parent directory plus the name gives the same file as getDatabasePath(dbNm), for
                // example .../databases/DayDay.db.
                String path = getDatabasePath(dbNm).getParent() + "/";
                String fileName = dbNm;
                fileName = path + fileName;
                try
                {
                    InputStream is = new FileInputStream(fileName);
                    File f = UT.byte2File(UT.is2Bytes2(is), "tmp");

                    if( f != null ) {
                        // Uploaded under dbNm as text/plain into the app folder; restore finds it
                        // again by the exact title DayDay.db.
                        if( GDAA.createFile(sFileId, dbNm, "text/plain", f) == null ) bSuccess=false;
                    }
                    else { // can't backup...
                        // A failed temp copy or upload reports false here.
                        bSuccess=false;
                    }

                }catch (IOException e)
                {
                    e.printStackTrace();
                    bSuccess=false;
                }

                return bSuccess;
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                bSuccess = true;
                mBusy = true;

                // Uploads go to the app folder.
                DriveId dideAppFolder = Drive.DriveApi.getAppFolder(GDAA.mGAC).getDriveId();
                String dbNm="DayDay.db";
                String parentId = dideAppFolder.encodeToString();

                // A failed database upload skips the pictures, and a null folder id fails the
                // whole backup.
                if( parentId != null ) {
                    // DBBackup
                    bSuccess = backUpDB(parentId, dbNm);
                    if( bSuccess ) backupBitmap(parentId);
                }
                else bSuccess = false;
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values){
            super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Holds the last value written: false when the database upload failed, otherwise
                // the picture result from backupMainPicture.
                if( bSuccess )
                    Toast.makeText(CloudBackupActivity.this, getString(R.string.backup_success), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(CloudBackupActivity.this, getString(R.string.backup_fail), Toast.LENGTH_SHORT).show();

                mBusy = false;
                finish();
            }
        };
        at.execute();
    }

    /** trash the app folder, then start the backup */
    private void deleteTree()
    {
        if( mBusy ) return;
        AsyncTask<Void, String, Void> at = new AsyncTask<Void, String, Void>(){
            // Walks a folder depth-first, trashing each child after its own contents and
            // publishing DELETED or FAIL per title.
            private void iterate(ContentValues cv)
            {
                ArrayList<ContentValues> ret = GDAA.search(cv.getAsString("gdid"), null, null);
                if( ret != null ){
                    for( ContentValues c: ret ){
                        String titl = c.getAsString("titl");
                        String id = c.getAsString("gdid");
                        if( GDAA.isFolder(c) ){
                            iterate(c);
                        }
                        publishProgress("  "+titl + ( GDAA.trash(id)? "  DELETED": " FAIL"));
                    }
                }
            }
            @Override
            protected Void doInBackground(Void... params)
            {
                mBusy = true;
                // Trashes the app folder by its own id in one call; the result is not checked, so
                // the backup starts either way.
                DriveId did = Drive.DriveApi.getAppFolder(GDAA.mGAC).getDriveId();
                GDAA.trash(did.encodeToString());
                return null;
            }
            @Override
            protected void onProgressUpdate(String... values){
                super.onProgressUpdate(values);
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // mBusy must be false before createTree, which returns immediately while it is
                // set.
                mBusy = false;
                // A fresh timestamp is passed on; createTree uses it only in its null check and
                // progress messages.
                String sName = UT.time2Titl(null);
                createTree(sName);
            }
        };
        at.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case REQ_ACCPICK:
                // Receiving a result from the AccountPicker
                // the account name is null when the picker was closed without a choice
                if (data != null && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
                    // The chosen account is stored as the email before GDAA.init is retried below.
                    UT.AM.setEmail(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                }
                // init again
                if (!GDAA.init(this)) {
                    UT.AM.setEmail(null);
                    Toast.makeText(this, "Account pick fail.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {// Connect to the Drive API
                    GDAA.connect();
                }
                break;
            case REQ_CONNECT:
                // The user resolved the earlier failure, so the connection is retried and onConnOK
                // or onConnFail follows again.
                if (resultCode == RESULT_OK) {  GDAA.connect();
                } else{
                    Toast.makeText(this, "Request Connection fail.", Toast.LENGTH_SHORT).show(); finish();
                }
                break;
            default:break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}// end of class.
