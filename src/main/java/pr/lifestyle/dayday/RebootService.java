/*
 * Runs as a started service that, on each start, loads the D-Day list through DataMgr, posts
 * today's notification, asks the widget to refresh and, when the auto-backup flag is 1, copies the
 * database and pictures into a dated folder on external storage on a worker thread. The service
 * stops itself either at once or when that thread finishes, and onDestroy then calls
 * PR.startOneDayAlarm. A second path, driven by the GDAA connection callbacks, trashes the remote
 * FOLDER tree, rebuilds root/FOLDER/Backup, then uploads the database and the pictures named in
 * MainListActivity.dataList before stopping. dataMgr and ddayList are set in onStartCommand and
 * read by every later step.
 */
package pr.lifestyle.dayday;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RebootService extends Service implements GDAA.ConnectCBs {
    Context mCon;
    /**
     * Set to true only when an auto backup starts; while it is true, onStartCommand leaves
     * stopping the service to the backup thread.
     */
    public boolean mbConnectEnable = false;
    DataMgr dataMgr;

    /**
     * Name of both the folder under external storage and the remote folder under the Drive root.
     */
    String FOLDER = "PRDayDay";

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the reconnect guard for each new service instance, so onConnFail allows one
        // reconnect per instance.
        isResolvingError = false;
        mbConnectEnable = false;
    }

    /**
     * Copies the app database file named backfile to external/FOLDER/upLoadfile/backfile, after
     * removing one older AutoSave_ folder. Returns false on any IOException, so the caller stops
     * without storing a backup date.
     */
    public boolean backupDB(String upLoadfile, String backfile) {
        String btStr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(btStr, FOLDER);
        if (!file.exists()) {
            file.mkdirs();    //디렉토리 생성
        }


        File[] folderList = file.listFiles();
        if (folderList != null) {

            for (int x = 0; x < folderList.length; x++) {

                File tmp = folderList[x];
                if (tmp.isDirectory() == true) {
                    String tmpStr = tmp.getName();

                    // Checks the 9-character prefix AutoSave_ one character at a time; the length
                    // test makes charAt(8) safe. A folder carrying today's name also matches, so
                    // it may be the one emptied here and recreated below.
                    if (tmpStr.length() > 8 && tmpStr.charAt(0) == 'A' && tmpStr.charAt(1) == 'u' && tmpStr.charAt(2) == 't'
                            && tmpStr.charAt(3) == 'o' && tmpStr.charAt(4) == 'S' && tmpStr.charAt(5) == 'a'
                            && tmpStr.charAt(6) == 'v' && tmpStr.charAt(7) == 'e' && tmpStr.charAt(8) == '_') { // 9글자가 일치
                        File delFolder = new File(btStr, FOLDER + "/" + tmpStr);
                        {
                            File[] delFile = delFolder.listFiles();
                            if (delFile != null) {
                                for (int y = 0; y < delFile.length; y++) {
                                    // Files go first because File.delete removes a directory only
                                    // when it is empty.
                                    delFile[y].delete();
                                }
                            }
                            delFolder.delete();
                        }
                        // Stops after the first match, so each backup removes at most one
                        // auto-save folder; which one depends on listFiles order, which is not
                        // sorted.
                        break;
                    }
                }
            }
        }

        File upFolder = new File(btStr, FOLDER + "/" + upLoadfile);
        if (!upFolder.exists()) {
            upFolder.mkdirs();    //디렉토리 생성
        }

        File upFile = new File(btStr + "/" + FOLDER + "/" + upLoadfile + "/" + backfile);

        //파일 복사
        try {
            FileInputStream is = new FileInputStream(getDatabasePath(backfile)); //  데이터 베이스의 파일불러오기
            int len = is.available(); //is의 파일의 길이(크기) 를 int type 의 len으로 
            byte[] buffer = new byte[len]; //is의 길이 만큼으로 배열 생성
            is.read(buffer); // is.read 는 바이트 단위로 데이터를 읽어서 buffer 에 담는다.
            is.close();

            // createNewFile returns false when the file already exists; the output stream then
            // truncates and overwrites it.
            upFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(upFile);
            fos.write(buffer);
            fos.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds the name AutoSave_ plus year, two-digit month and two-digit day, and hands it to the
     * backup thread; when storage is not mounted the service stops at once.
     */
    public void backupStart() {
        String ext = Environment.getExternalStorageState();

        if (ext.equals(Environment.MEDIA_MOUNTED)) { // 마운트가 되어있는지 확인
            String dn = Environment.getExternalStorageDirectory().getAbsolutePath();

            // 현제 날짜 가져오기
            Calendar cal = Calendar.getInstance();
            String tempDay = "" + cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence +1; single digits get a leading zero, so month 3
            // gives 03 and the folder names sort in date order.
            if (cal.get(Calendar.MONTH) + 1 < 10)
                tempDay += "0";
            tempDay += (cal.get(Calendar.MONTH) + 1);
            if (cal.get(Calendar.DATE) < 10)
                tempDay += "0";
            tempDay += cal.get(Calendar.DATE);
            String upLoadFileStr = "AutoSave_" + tempDay;

            new MyBabyThread().startBackup(upLoadFileStr);
        } else {
            stopSelf();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start reloads the list and the flags, so settings changed since the last run take
        // effect.
        mCon = this;
        Log.d(TAG, "onStartCommand()");

        dataMgr = new DataMgr(this);

        ddayList = dataMgr.getDDayListForWidget();
        // The stored sort type (default 0) orders the list before the alarm, the widget and the
        // backup use it.
        dataMgr.sortDDay(ddayList, dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));
        // The flag defaults to 0, so auto backup stays off unless it was stored as 1. The backup
        // thread copies the pictures of ddayList, so it starts once the list is loaded.
        if (dataMgr.getFlagData(dataMgr.FLAG_AUTO_BACKUP, 0) == 1) {
            mbConnectEnable = true;
            backupStart();
        }

        //알람..
        PR.barAlarm(this, dataMgr, ddayList);
        alram(this);

        //위젯 갱신
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Explicit broadcast to BabyMCWidget carrying every id it has, so all placed instances of
        // the widget refresh.
        Intent mIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        mIntent.setClass(RebootService.this, BabyMCWidget.class);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, BabyMCWidget.class));
        mIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(mIntent);

        // Without auto backup nothing else is pending, so the service stops here; otherwise the
        // backup thread calls stopSelf when it is done.
        if (!mbConnectEnable) {
            stopSelf();
        }

        // START_REDELIVER_INTENT makes the system restart the service with the last intent if it
        // is killed before stopping, which repeats the whole sequence, backup included.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        // Runs on every stop path: immediate stop, end of the backup thread, failed connection or
        // finished upload.
        PR.startOneDayAlarm(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Filled in onStartCommand; alram and the backup thread read it, so both have to run after it
     * is set.
     */
    ArrayList<DDayData> ddayList;

    /**
     * Posts one notification with id 1234: a D-Day notice when an entry falls on today, else an
     * anniversary notice when DataMgr has an anniversary for today linked to a listed entry.
     * Returns without posting when the alarm flag is 0 (default 1) or the list is empty.
     */
    public void alram(Context context) {
        String lang = Locale.getDefault().getLanguage();

        if (dataMgr.getFlagData(DataMgr.FLAG_ALARM_ON, 1) == 0)
            return;

        if (ddayList == null || ddayList.size() == 0)
            return;

        Calendar c = Calendar.getInstance();
        DDayData tmp = null, temp = null;

        //오늘 데이일 확인

        tmp = null;
        for (int x = 0; x < ddayList.size(); x++) {
            tmp = ddayList.get(x);
            // Types from DETAIL_REPEAT_YEAR up to, but not including, DETAIL_COUPLE are matched on
            // registDate, all others on calDate; only the first match in list order counts.
            if (tmp.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && tmp.ddayDetailType < DDayType.DETAIL_COUPLE) {
                if (c.get(Calendar.YEAR) == tmp.registDate.get(Calendar.YEAR)
                        && c.get(Calendar.MONTH) == tmp.registDate.get(Calendar.MONTH)
                        && c.get(Calendar.DATE) == tmp.registDate.get(Calendar.DATE)) {
                    temp = tmp;
                    break;
                }
            } else {
                if (c.get(Calendar.YEAR) == tmp.calDate.get(Calendar.YEAR)
                        && c.get(Calendar.MONTH) == tmp.calDate.get(Calendar.MONTH)
                        && c.get(Calendar.DATE) == tmp.calDate.get(Calendar.DATE)) {
                    temp = tmp;
                    break;
                }
            }

        }
        if (temp == null) {
            // Formats today as year.MM.dd for getAniversaryForAlarm, padding month and day to two
            // digits; month 3 and day 5 give the tail 03.05.
            String tempDay = "" + c.get(Calendar.YEAR) + ".";
            int month = (c.get(Calendar.MONTH) + 1);
            tempDay += month >= 10 ? Integer.toString(month) + "." : "0" + Integer.toString(month) + ".";
            int date = c.get(Calendar.DATE);
            tempDay += date >= 10 ? Integer.toString(date) : "0" + Integer.toString(date);

            aniversaryData dt = dataMgr.getAniversaryForAlarm(tempDay);
            if (dt == null)
                return;


            // Looks for the entry whose id equals the anniversary's nConnectId; when none matches,
            // nothing is posted.
            for (int x = 0; x < ddayList.size(); x++) {
                if (dt.nConnectId == ddayList.get(x).id) {
                    temp = ddayList.get(x);
                    break;
                }
            }
            if (temp != null) {
                NotificationManager Notifi = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent;
                intent = new Intent(context, LoadingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT means both branches share one
                // PendingIntent that opens LoadingActivity.
                PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                if (mBuilder == null)
                    return;

                mBuilder.setSmallIcon(R.drawable.noti_icon);
                mBuilder.setTicker(context.getString(R.string.app_name));
                mBuilder.setWhen(System.currentTimeMillis());
                // Couple entries show the subject and sOpts[1] joined by a heart.
                if (temp.ddayType == DDayType.COUPLE)
                    mBuilder.setContentTitle(temp.sSubject + "♡" + temp.sOpts[1]);
                else
                    mBuilder.setContentTitle(temp.sSubject);

                if (lang.equals("ko"))
                    mBuilder.setContentText("기념일: " + dt.sName);
                else if (lang.equals("ja"))
                    mBuilder.setContentText("記念日: " + dt.sName);
                else if(lang.equals("zh") || lang.equals("zh-rTW"))
                    mBuilder.setContentText("紀念日: " + dt.sName);
                else
                    mBuilder.setContentText(context.getString(R.string.anniversary) + ": " + dt.sName);
                mBuilder.setGroup("alarm1");
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
                mBuilder.setContentIntent(pendingintent);
                mBuilder.setAutoCancel(true);
                // Same id 1234 as the D-Day branch, so a newer notification replaces the earlier
                // one rather than stacking.
                Notifi.notify(1234, mBuilder.build());
            }
        } else {
            NotificationManager Notifi = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            intent = new Intent(context, LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            if (mBuilder == null)
                return;

            // Icon table indexed by opts[4] of the matched entry.
            int[] dimg = {R.drawable.noti_icon_0,
                    R.drawable.noti_icon_1,
                    R.drawable.noti_icon_2,
                    R.drawable.noti_icon_3,
                    R.drawable.noti_icon_4,
                    R.drawable.noti_icon_5,
                    R.drawable.noti_icon_6,
                    R.drawable.noti_icon_7,
                    R.drawable.noti_icon_8,
                    R.drawable.noti_icon_9,
                    R.drawable.noti_icon_10,
                    R.drawable.noti_icon_11,
                    R.drawable.noti_icon_12,
                    R.drawable.noti_icon_13,
                    R.drawable.noti_icon_14,
                    R.drawable.noti_icon_15,
                    R.drawable.noti_icon_16,
                    R.drawable.noti_icon_17,
                    R.drawable.noti_icon_18,
                    R.drawable.noti_icon_19,
                    R.drawable.noti_icon_20,
                    R.drawable.noti_icon_21,
                    R.drawable.noti_icon_22,
                    R.drawable.noti_icon_23,
                    R.drawable.noti_icon_24,
                    R.drawable.noti_icon_25,
                    R.drawable.noti_icon_26,
                    R.drawable.noti_icon_27,
                    R.drawable.noti_icon_28,
                    R.drawable.noti_icon_29,
                    R.drawable.noti_icon_30,
                    R.drawable.noti_icon_31,
                    R.drawable.noti_icon_32,
                    R.drawable.noti_icon_33,
                    R.drawable.noti_icon_34,
                    R.drawable.noti_icon_35,
                    R.drawable.noti_icon_36,
                    R.drawable.noti_icon_37,
                    R.drawable.noti_icon_38,
                    R.drawable.noti_icon_39,
                    R.drawable.noti_icon_40,
                    R.drawable.noti_icon_41,
                    R.drawable.noti_icon_42,
                    R.drawable.noti_icon_43,
                    R.drawable.noti_icon_44,
                    R.drawable.noti_icon_45,
                    R.drawable.noti_icon_46,
                    R.drawable.noti_icon_47,
                    R.drawable.noti_icon_48,
                    R.drawable.noti_icon_49,
                    R.drawable.noti_icon_50,
                    R.drawable.noti_icon_51,
                    R.drawable.noti_icon_52,
                    R.drawable.noti_icon_53,
                    R.drawable.noti_icon_54,
                    R.drawable.noti_icon_55,
                    R.drawable.noti_icon_56,
                    R.drawable.noti_icon_57,
                    R.drawable.noti_icon_58,
                    R.drawable.noti_icon_59,};
            int imgNum = 0;
            // tmp is the matched entry here because the loop broke right after setting temp.
            // Values 1 to 59 pick that icon, so 7 gives noti_icon_7; 0, negatives and 60 or more
            // fall back to noti_icon_0.
            if (tmp.opts[4] > 0 && tmp.opts[4] < dimg.length)
                imgNum = tmp.opts[4];
            mBuilder.setSmallIcon(dimg[imgNum]);

            mBuilder.setTicker(context.getString(R.string.app_name));
            mBuilder.setWhen(System.currentTimeMillis());
            if (tmp.ddayType == DDayType.COUPLE)
                mBuilder.setContentTitle(context.getString(R.string.couple));
            else
                mBuilder.setContentTitle(tmp.sSubject);

            if (lang.equals("ko"))
                mBuilder.setContentText("오늘은 디데이! 항상 행복하세요:)");
            else if (lang.equals("en"))
                mBuilder.setContentText("The Day! Have a nice day!");
            else
                mBuilder.setContentText(context.getString(R.string.d_days) + "!");
            mBuilder.setGroup("alarm1");
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
            mBuilder.setContentIntent(pendingintent);
            mBuilder.setAutoCancel(true);
            Notifi.notify(1234, mBuilder.build());
        }


    }


    /**
     * Starts one backupThread per call, so the file copies run off the main thread.
     */
    class MyBabyThread {
        public void startBackup(String fileName) {
            backupThread t = new backupThread(fileName);
            t.start();
        }

        class backupThread extends Thread {
            String sFileName = null;

            backupThread(String fileName) {
                sFileName = fileName;
            }

            public void run() {
                // When the database copy fails, no pictures are copied and no backup date is
                // stored.
                if (backupDB(sFileName, "DayDay.db") == false) {
                    // interrupt only sets this thread's own flag; run then returns normally.
                    interrupt();
                    stopSelf();
                    return;
                }

                // The literal path repeats FOLDER's value, so the pictures land in the same dated
                // folder as the database; changing one needs the other. The date below is stored
                // whatever this call does.
                dataMgr.copyAllPicture("/PRDayDay/" + sFileName, ddayList);

                //백업 날짜 저장
                String tempStr = FileDateUtil.getModifiedDate(Calendar.getInstance().getTimeInMillis());
                // Records the current time, formatted by FileDateUtil.getModifiedDate, as the most
                // recent backup.
                dataMgr.setStrFlagData(dataMgr.STR_FLAG_RECENT_BACKUP_DATE, tempStr);

                interrupt();
                // stopSelf from this thread ends the service started in onStartCommand and leads
                // to onDestroy.
                stopSelf();
            }
        }
    }


    //google////////////////////////////////////////////////////////


    private boolean isResolvingError = false;  //  오류가 발생했고 현재 그것을 해결하기 위해 노력할때 값 
    private static final String TAG = "RebootService";


    @Override
    public void onConnFail(ConnectionResult result) {
        // A failure while isResolvingError is already set stops the service, so at most one
        // reconnect is tried per instance.
        if (isResolvingError)  // 중복 oc 방지
        {
            stopSelf();
            return;
        }
        if (result != null && result.hasResolution()) { //에러가 발생했고 그것을 해결이 가능하면
            isResolvingError = true;
            // When the result offers a resolution, the only attempt made here is a fresh
            // GDAA.connect.
            GDAA.connect();
        } else {
            isResolvingError = true;   //해결을못하니 서비스 끝냄.
            stopSelf();
        }
    }

    @Override
    public void onConnOK()
    {
        // A successful connection starts the remote chain: deleteTree, whose onPostExecute then
        // calls createTree.
        deleteTree();
    }


    // the operation part ..
    private void deleteTree() {
        // Only when the root search for FOLDER returns exactly one item is it emptied and trashed;
        // zero or several matches leave the remote side alone, but createTree still runs
        // afterwards.
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<ContentValues> list = GDAA.search("root", FOLDER, null);
                if (list != null && list.size() == 1) {
                    ContentValues metadata = list.get(0);
                    // Children are trashed before the folder itself.
                    iterate(metadata);
                    String titl = metadata.getAsString("titl");
                    String gdid = metadata.getAsString("gdid");
                    GDAA.trash(gdid);

                }
                return null;
            }

            private void iterate(ContentValues parent) {
                ArrayList<ContentValues> list = GDAA.search(parent.getAsString("gdid"), null, null);
                if (list != null) {
                    for (ContentValues metadata : list) {
                        String titl = metadata.getAsString("titl");
                        String gdid = metadata.getAsString("gdid");
                        if (GDAA.isFolder(metadata)) {
                            iterate(metadata);
                        }
                        // Each child is trashed after its own subtree; the progress text reaches
                        // onProgressUpdate, which only calls the superclass.
                        publishProgress("  " + titl + ((GDAA.trash(gdid)) ? "  DELETED" : " FAIL"));
                    }
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // createTree returns without uploading when UT.time2Titl gives null.
                String titl = UT.time2Titl(null);
                createTree(titl);
            }

        }.execute();
    }

    private void createTree(final String titl) {
        if (titl == null)
            return;
        new AsyncTask<Void, String, Void>() {
            // Reuses the first folder-type match under parent, else creates one, so with two
            // FOLDER folders under root the first is returned. A null id stops doInBackground.
            private String findOrCreateFolder(String parent, String name) {
                String gdid = null;

                ArrayList<ContentValues> list = GDAA.search(parent, name, "application/vnd.google-apps.folder");
                if (list.size() > 0) {
                    gdid = list.get(0).getAsString("gdid");
                    publishProgress((gdid != null ? "found " : "failed ") + name);
                } else {
                    gdid = GDAA.createFolder(parent, name);
                    publishProgress((gdid != null ? "created " : "failed ") + name);
                }
                return gdid;
            }

            // Copies the database into a temporary file through UT, uploads it under parent with
            // the given name, then deletes the temporary file. Returns false on IOException or
            // when no id comes back, which ends the task before the pictures.
            public Boolean backUpDB(String parent, String name) {
                boolean bOK = true;
                String gdid = null;
                try {
                    File file = UT.byte2File(UT.is2Bytes2(new FileInputStream(getDatabasePath(name))), "tmp");
                    if (file != null) {
                        gdid = GDAA.createFile(parent, name, "image/jpeg", file);
                        file.delete();
                    }
                    if (gdid != null) {
                        publishProgress("created " + titl);

                    } else {
                        publishProgress("failed " + titl);
                        bOK = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bOK = false;
                }
                return bOK;
            }

            // Uploads an app-private file opened with openFileInput. Empty names and files that
            // cannot be opened count as success; only a failed upload returns false.
            private Boolean writeBitmap(String id, String name) {
                Boolean bOK = true;
                String gdid = null;
                FileInputStream fis = null;

                if (name == null || name.length() <= 0)
                    return true;

                try {
                    fis = openFileInput(name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fis != null) {
                    File file = UT.byte2File(UT.is2Bytes2(fis), "tmp");
                    if (file != null) {
                        gdid = GDAA.createFile(id, name, "image/jpeg", file);
                        file.delete();
                    }
                    if (gdid != null) {
                        publishProgress("created " + titl);

                    } else {
                        publishProgress("failed " + titl);
                        bOK = false;
                    }
                }
                return bOK;
            }

            private Boolean backupMainPicture(String id) {
                boolean bOK = true;

                // Reads the static MainListActivity.dataList, not this service's ddayList.
                ArrayList<DDayData> mDataList = MainListActivity.dataList;
                for (int i = 0; i < mDataList.size(); i++) {
                    DDayData data = mDataList.get(i);

                    //Main Picture File Read
                    if (data.sMainPicPath != null && data.sMainPicPath.length() > 0) {
                        if (writeBitmap(id, data.sMainPicPath) == false)
                            bOK = false;
                    }

                    //Icon Picture
                    if (data.sIconPath != null && data.sIconPath.length() > 0) {
                        if (writeBitmap(id, data.sIconPath) == false)
                            bOK = false;

                        //위젯용 썸네일 읽어서 붙여넣기
                        String tmpStr = String.valueOf(data.sIconPath.toCharArray(), 0, data.sIconPath.length() - 4);
                        tmpStr = tmpStr + "w.png";
                        if (tmpStr != null && tmpStr.length() > 6) {
                            if (writeBitmap(id, tmpStr) == false)
                                bOK = false;
                        }
                    }

                    // sOpts[0] is handled like sIconPath: the file plus its w.png thumbnail.
                    if (data.sOpts[0] != null && data.sOpts[0].length() > 0) {
                        if (writeBitmap(id, data.sOpts[0]) == false)
                            bOK = false;

                        //위젯용 썸네일 읽어서 붙여넣기
                        String tmpStr = String.valueOf(data.sOpts[0].toCharArray(), 0, data.sOpts[0].length() - 4);
                        tmpStr = tmpStr + "w.png";
                        if (tmpStr != null && tmpStr.length() > 6) {
                            if (writeBitmap(id, tmpStr) == false)
                                bOK = false;
                        }
                    }
                }
                // One failure makes the result false, yet every file is still tried; backupBitmap
                // ignores the result.
                return bOK;
            }

            private void backupBitmap(String id) {
                backupMainPicture(id);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Builds root/FOLDER/Backup; a null id at either level ends the task, and
                // onPostExecute still stops the service.
                String id = findOrCreateFolder("root", FOLDER);
                if (id == null)
                    return null;

                id = findOrCreateFolder(id, "Backup");
                if (id == null)
                    return null;

                // Pictures upload only after the database upload succeeds.
                if (backUpDB(id, "DayDay.db") == false)
                    return null;

                backupBitmap(id);

                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs whichever way doInBackground ended, so the service always stops once the
                // upload task finishes.
                stopSelf();
            }
        }.execute();
    }
}
