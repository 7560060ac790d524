/*
 * Runs the app's once-a-day pass when the device finishes booting or an UPDATE_ALARM broadcast
 * arrives. On API 23 and below it only starts RebootService. Above that, it loads and sorts the
 * d-day list through DataMgr and lets PR.barAlarm check it. It then posts a notification for an
 * entry or anniversary falling today, refreshes every BabyMCWidget, optionally copies the database
 * and pictures to an AutoSave_ folder, and asks PR to schedule the next day's alarm. The fields
 * dataMgr, ddayList and mCon are filled by onReceive and read by alram, backupStart, backupDB and
 * endReceive, so those methods assume onReceive has already run on the inline path.
 */
package pr.lifestyle.dayday;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlwaysReceiver extends BroadcastReceiver {

    /**
     * Same text as the platform's boot-completed action; onReceive compares the action with this
     * and with the literal UPDATE_ALARM.
     */
    static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
    /**
     * Created per broadcast on the inline path; alram and backupStart call it without a null
     * check.
     */
    DataMgr dataMgr;
    /**
     * Widget list from DataMgr, sorted in place before use; alram scans it in that order and
     * backupStart passes it to copyAllPicture.
     */
    ArrayList<DDayData> ddayList;
    /**
     * Stays null when the work is handed to RebootService, which is how the catch block tells
     * whether to reschedule.
     */
    Context mCon = null;

	/**
	 * Dispatches by API level: up to 23 the service does the work; above it every step runs here
	 * in a fixed order, ending with endReceive so the daily cycle continues.
	 */
	@Override
	public void onReceive(Context con, Intent intent) {

        Log.d("AlwaysReceiver", "onReceive()");

        // Any other action is ignored. An exception inside the try stops the rest of the pass; it is
        // printed and, on the inline path, the next daily alarm is still set.
        if( intent.getAction().equals( BOOT_ACTION ) || intent.getAction().equals( "UPDATE_ALARM" ) ) {
            try {
                // On these versions nothing else below runs here, including the rescheduling in
                // endReceive.
                if ( Build.VERSION.SDK_INT <= 23) {
                    con.startService(new Intent(con, RebootService.class));
                } else {

                    mCon = con;
                    dataMgr = new DataMgr(con);
                    // Sorted with the stored sort type (default 0). The order decides which entry
                    // alram notifies when several fall today, since its scan stops at the first
                    // match.
                    ddayList = dataMgr.getDDayListForWidget();

                    // 정렬하기
                    dataMgr.sortDDay(ddayList, dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));

                    // 기념일 체크하기
                    PR.barAlarm(mCon, dataMgr, ddayList);

                    // Runs after barAlarm and before the widget refresh; it reads the dataMgr and
                    // ddayList set just above.
                    alram(mCon);

                    // 위젯 최신화
                    AppWidgetManager awm = AppWidgetManager.getInstance(mCon);
                    // The broadcast carries every BabyMCWidget id currently placed, so each
                    // instance redraws from the freshly stored data.
                    Intent wIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    wIntent.setClass(mCon, BabyMCWidget.class);
                    wIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                            awm.getAppWidgetIds(new ComponentName(mCon, BabyMCWidget.class)));
                    mCon.sendBroadcast(wIntent);

                    // 백업옵션 가져오기
                    int result = dataMgr.getFlagData(DataMgr.FLAG_AUTO_BACKUP, 0);
                    // Only the value 1 turns the automatic backup on; the default 0 and any other
                    // value skip it.
                    if (result == 1)
                        backupStart();

                    // 다음 하루 알람 등록
                    endReceive();
                }
            } catch (Exception e ) {
                // A failed step still leaves the next day's pass scheduled.
                e.printStackTrace();
                // mCon is set only on the inline path, so a failure on the service path schedules
                // nothing here.
                if ( mCon != null ) endReceive();
            }
        }
	}

    /**
     * Schedules the next daily run. onReceive calls it last, or from its catch when an earlier
     * step threw.
     */
    public void endReceive() {
        PR.startOneDayAlarm( mCon );
	}

	/**
	 * Folder under the external storage root; backupStart repeats the same name in its picture
	 * path, so the two must change together.
	 */
	String FOLDER = "PRDayDay";

    // 자동저장 기능
   public boolean backupDB( String saveFolderName, String sDbName ) {

       // Copies the app database file named sDbName into FOLDER/saveFolderName and returns true,
       // or false on any IOException. Before copying it removes one existing AutoSave_ folder, so
       // each run drops an older auto-save before writing its own.
       String root = Environment.getExternalStorageDirectory().getAbsolutePath();

       // FOLDER 만들기
       File folder = new File(root, FOLDER);
       // If the folder can't be made, createNewFile later throws IOException and the method
       // returns false.
       if (!folder.exists())
           folder.mkdirs();

       // 2. 자동저장 파일 최신화 시키기 -> 처음 찾은 AutoSave_ 폴더 삭제
       File[] all = folder.listFiles();
       // listFiles gives null when the folder can't be listed, and the loop is then skipped. Its
       // order is not specified, so which AutoSave_ folder is met first depends on the file
       // system.
       if( all != null ) {
           for( int c=0; c<all.length; c++ ) {
               File f = all[c];
               if ( f.isDirectory() ) {

                   // 여기서 최신화!
                   String sName = f.getName();
                   // The chained character tests match a name of at least nine characters starting
                   // with AutoSave_, such as the AutoSave_ plus eight digits that backupStart
                   // creates.
                   if ( sName.length() > 8 && sName.charAt(0) == 'A' )
                       if ( sName.charAt(1) == 'u' )
                           if ( sName.charAt(2) == 't' )
                               if ( sName.charAt(3) == 'o' )
                                   if ( sName.charAt(4) == 'S' )
                                       if ( sName.charAt(5) == 'a' )
                                           if ( sName.charAt(6) == 'v' )
                                               if ( sName.charAt(7) == 'e' )
                                                   if ( sName.charAt(8) == '_' ) {
                                                       File delFolder = new File( root, FOLDER + "/" + sName );
                                                       File[] childs = delFolder.listFiles();
                                                       if (childs != null) {
                                                           // Only direct children are deleted; a nested folder
                                                           // that still holds files stays, and the parent
                                                           // folder's delete then fails as well.
                                                           for (int t = 0; t < childs.length; t++) {
                                                               File tFile = childs[t];
                                                               tFile.delete();
                                                           }
                                                       }
                                                       delFolder.delete();
                                                       // Stops after the first match, so at most one old
                                                       // auto-save folder goes per run. When today's folder
                                                       // is the one found, it is removed and rebuilt below.
                                                       break;
                                                   }
               }
           }
       }

       // 백업 폴더를 만들기 << 없다면!
       File subDir = new File( root, FOLDER + "/" + saveFolderName );
       if ( !subDir.exists() )
           subDir.mkdirs();

       // 3. db 파일 만들기
       File outputFile = new File( root + "/"+  FOLDER + "/" + saveFolderName  + "/" + sDbName );

       long fileSize = 0;
       byte[] buffer = null;

       // backup 진행
       try {
           // Source is the app's private database file resolved through mCon, so mCon must already
           // be set.
           InputStream fis = new FileInputStream( mCon.getDatabasePath( sDbName ) );

           // 데이터 파일 변환
           fileSize = (long) fis.available(); // 용량
           buffer = new byte[(int) fileSize]; // 담을그릇
           fis.read(buffer);
           fis.close();

           // 외부저장소에 백업하기
           outputFile.createNewFile();
           FileOutputStream fos = new FileOutputStream(outputFile);
           fos.write(buffer);
           fos.close();

           return true;

       } catch (IOException e) { return false; }
   }

    /**
     * Runs only when external storage is mounted. It builds AutoSave_ followed by the year, a
     * two-digit month and a two-digit day, copies DayDay.db there, then the pictures, and records
     * the backup time. A failed database copy stops it before the pictures or the flag.
     */
    public void backupStart() {

        // 기념일 백업
        String sub = null;
        boolean check = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            check = true;
            sub = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (!check) return;

        // 시간 가져오기
        Calendar calendar =Calendar.getInstance();

        // 파일경로를 만들기!
        String sPath = calendar.get( Calendar.YEAR ) + "";
        // Calendar months start at 0, hence the +1; on the 7th of March the digits after the year
        // are 0307.
        if ( calendar.get( Calendar.MONTH ) + 1< 10 ) sPath = sPath + "0";
        sPath = sPath + ( calendar.get( Calendar.MONTH ) + 1 );
        if ( calendar.get( Calendar.DAY_OF_MONTH ) < 10 ) sPath = sPath + "0";
        sPath = sPath + calendar.get( Calendar.DAY_OF_MONTH );

        String folderName = "AutoSave_" + sPath;

        // 1. db 먼저!!
        if ( !backupDB( folderName, "DayDay.db" ) ) return;

        // 2. 사진백업
        dataMgr.copyAllPicture( "/PRDayDay/" + folderName,  ddayList );

        // 성공했을 때 플래그주기
        String res = FileDateUtil.getModifiedDate(calendar.getTimeInMillis());
        // Reached only after the database copy returned true and copyAllPicture returned; the
        // stored string is the current time formatted by FileDateUtil.
        dataMgr.setStrFlagData( DataMgr.STR_FLAG_RECENT_BACKUP_DATE, res );
    }




    // 26이상시 채널설정

    public static void createNotiChannel( NotificationManager nm, NotificationCompat.Builder notificationBuilder ) {
        // On API 26 and up, creates channel 7778 with high importance, lights, vibration and
        // private lock-screen visibility, and binds the builder to it; below that it does nothing.
        // alram calls it before every post.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

            String channelId = "7778";
            String channelDescription = "dayday2";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel =  new NotificationChannel( channelId, channelDescription, importance );

            // Configure the notification channel.
            channel.setDescription("channel description" );
            channel.enableLights(true);

            // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
            channel.setLightColor( Color.GREEN );

            // 진동활성화
            channel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 100 ms wait.
            channel.setVibrationPattern( new long[]{100, 200, 100, 200});

            // 잠금화면 표출 설정
            channel.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE );

            nm.createNotificationChannel( channel );

            // 여기서 아이디 설정 해야함
            notificationBuilder.setChannelId( channelId );
        }
    }






    // 알람(노티바)
    public void alram( Context con ) {

        // Posts at most one notification, under id 1234. It first looks for an entry dated today;
        // only if none matches does it look up today's anniversary and the entry linked to it by
        // nConnectId. It returns without posting when the alarm flag is 0, the list is null or
        // empty, or nothing matches.
        String language = Locale.getDefault().getLanguage();

        // 알람설정 확인
        if( dataMgr.getFlagData( DataMgr.FLAG_ALARM_ON, 1 ) == 0 ) return;


        // 없으면 볼것도 없지~~~~~!
        if ( ddayList == null || ddayList.size() == 0 ) return;

        // 오늘이 디데이인 항목 찾고
        DDayData ddayData = null;
        // One snapshot of the current time serves both the d-day scan and the anniversary date
        // key.
        Calendar cal = Calendar.getInstance();
        if ( true ) {
            for( int c=0; c<ddayList.size(); c++ ) {
                DDayData data = ddayList.get(c);
                // Detail types from DETAIL_REPEAT_YEAR up to but not including DETAIL_COUPLE
                // compare registDate; every other entry compares calDate. Year, month and day must
                // all equal today's.
                if ( data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE ) {
                    if ( cal.get(Calendar.YEAR) == data.registDate.get(Calendar.YEAR) )
                        if ( cal.get(Calendar.MONTH) == data.registDate.get( Calendar.MONTH ) )
                            if ( cal.get(Calendar.DATE) == data.registDate.get( Calendar.DATE ) ) {
                                ddayData = data;
                                break;
                            }

                }
                else {
                    if ( cal.get(Calendar.YEAR) == data.calDate.get(Calendar.YEAR) )
                        if ( cal.get(Calendar.MONTH) == data.calDate.get( Calendar.MONTH ) )
                            if ( cal.get(Calendar.DATE) == data.calDate.get( Calendar.DATE ) ) {
                                ddayData = data;
                                break;
                            }
                }
            }
        }
        if ( ddayData != null ) {

            // Tapping opens LoadingActivity; SINGLE_TOP with CLEAR_TOP reuses an existing instance
            // and drops activities above it.
            NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(con, LoadingActivity.class);
            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes both notification branches share one
            // PendingIntent.
            PendingIntent intent = PendingIntent.getActivity(con, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(con);
            if ( builder == null ) {
                return;
            }

            // Runs before build so devices on API 26 and up get the channel id.
            createNotiChannel( notificationManager, builder );

            // 디데이 아이콘 (opts[4] 번호)
            int[] icons = {
                    R.drawable.noti_icon_0, R.drawable.noti_icon_1, R.drawable.noti_icon_2, R.drawable.noti_icon_3,
                    R.drawable.noti_icon_4, R.drawable.noti_icon_5, R.drawable.noti_icon_6, R.drawable.noti_icon_7,
                    R.drawable.noti_icon_8, R.drawable.noti_icon_9, R.drawable.noti_icon_10, R.drawable.noti_icon_11,
                    R.drawable.noti_icon_12, R.drawable.noti_icon_13, R.drawable.noti_icon_14, R.drawable.noti_icon_15,
                    R.drawable.noti_icon_16, R.drawable.noti_icon_17, R.drawable.noti_icon_18, R.drawable.noti_icon_19,
                    R.drawable.noti_icon_20, R.drawable.noti_icon_21, R.drawable.noti_icon_22, R.drawable.noti_icon_23,
                    R.drawable.noti_icon_24, R.drawable.noti_icon_25, R.drawable.noti_icon_26, R.drawable.noti_icon_27,
                    R.drawable.noti_icon_28, R.drawable.noti_icon_29, R.drawable.noti_icon_30, R.drawable.noti_icon_31,
                    R.drawable.noti_icon_32, R.drawable.noti_icon_33, R.drawable.noti_icon_34, R.drawable.noti_icon_35,
                    R.drawable.noti_icon_36, R.drawable.noti_icon_37, R.drawable.noti_icon_38, R.drawable.noti_icon_39,
                    R.drawable.noti_icon_40, R.drawable.noti_icon_41, R.drawable.noti_icon_42, R.drawable.noti_icon_43,
                    R.drawable.noti_icon_44, R.drawable.noti_icon_45, R.drawable.noti_icon_46, R.drawable.noti_icon_47,
                    R.drawable.noti_icon_48, R.drawable.noti_icon_49, R.drawable.noti_icon_50, R.drawable.noti_icon_51,
                    R.drawable.noti_icon_52, R.drawable.noti_icon_53, R.drawable.noti_icon_54, R.drawable.noti_icon_55,
                    R.drawable.noti_icon_56, R.drawable.noti_icon_57, R.drawable.noti_icon_58, R.drawable.noti_icon_59 };
            // opts[4] picks the icon: 12 gives noti_icon_12, while 0, negatives and 60 or more
            // fall back to noti_icon_0, so the index never leaves the 60-entry array.
            if ( ddayData.opts[4] > 0 && ddayData.opts[4] < 60 )
                builder.setSmallIcon( icons[ ddayData.opts[4] ] );
            else
                builder.setSmallIcon( R.drawable.noti_icon_0 );

            builder.setTicker( con.getString(R.string.app_name) );
            builder.setWhen( System.currentTimeMillis() );

            // Couple entries show the fixed couple string instead of their subject.
            if ( ddayData.ddayType == DDayType.COUPLE )
                builder.setContentTitle( con.getString(R.string.couple) );
            else
                builder.setContentTitle( ddayData.sSubject );

            // Korean and English have built-in texts; other languages join the d_days and
            // have_a_nice_day resources.
            if ( language.equals("ko") )
                builder.setContentText( "오늘은 디데이! 항상 행복하세요:)" );
            else if ( language.equals("en") )
                builder.setContentText( "The Day! Have a nice day!" );
            else
                builder.setContentText( con.getString(R.string.d_days) + "! " + con.getString(R.string.have_a_nice_day) );

            builder.setGroup( "alarm1" );

            // 소리, 진동
            builder.setDefaults( NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE );
            builder.setContentIntent(intent);
            builder.setAutoCancel(true);

            // Both branches post under 1234, so a new post replaces any earlier one still shown.
            notificationManager.notify(1234, builder.build());
            // A d-day match ends here; the anniversary lookup runs only when no entry falls today.
            return;
        }

        // 오늘 기념일 있는지 찾고
        aniversaryData aniData = null;
        if ( true ) {
            // Builds the key as year.MM.dd with zero padding: month index 4 becomes 05 and day 9
            // becomes 09. getAniversaryForAlarm is queried with exactly this string.
            int month = cal.get( Calendar.MONTH )+1;
            String sMonth = month + "";
            if ( month < 10 )
                sMonth = "0" + month;

            int day = cal.get( Calendar.DAY_OF_MONTH );
            String sDay = day + "";
            if ( day < 10 )
                sDay = "0" + day;

            String date = cal.get( Calendar.YEAR ) + "." + sMonth + "." + sDay;
            aniData = dataMgr.getAniversaryForAlarm( date );
            if ( aniData == null ) return;

            // connectId
            for( int c=0; c<ddayList.size(); c++ ) {
                DDayData data = ddayList.get(c);
                // The anniversary is shown only when its nConnectId equals an entry id in the
                // current list; otherwise nothing is posted.
                if ( aniData.nConnectId == data.id ) {
                    ddayData = data;
                    break;
                }
            }
        }
        if ( ddayData != null ) {

            NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(con, LoadingActivity.class);
            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(con, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(con);
            if ( builder == null ) {
                return;
            }

            createNotiChannel( notificationManager, builder );
            // Anniversaries use the single noti_icon, not the per-entry icon set.
            builder.setSmallIcon(R.drawable.noti_icon);


            builder.setTicker( con.getString(R.string.app_name) );
            builder.setWhen( System.currentTimeMillis() );

            // Couple entries join the subject and sOpts[1] with a heart.
            if ( ddayData.ddayType == DDayType.COUPLE )
                builder.setContentTitle( ddayData.sSubject + "♡" + ddayData.sOpts[1] );
            else
                builder.setContentTitle( ddayData.sSubject );

            // Korean, Japanese and Chinese use built-in prefixes; other languages use the
            // anniversary resource followed by the name.
            if ( language.equals("ko") )
                builder.setContentText( "기념일: " + aniData.sName );
            else if ( language.equals("ja") )
                builder.setContentText("記念日: " + aniData.sName);
            else if ( language.equals("zh") || language.equals("zh-rTW") )
                builder.setContentText("紀念日: " + aniData.sName);
            else
                builder.setContentText( con.getString(R.string.anniversary) + ": " + aniData.sName );

            builder.setGroup( "alarm1" );

            // 소리, 진동
            builder.setDefaults( NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE );
            builder.setContentIntent(intent);
            builder.setAutoCancel(true);

            notificationManager.notify(1234, builder.build());
        }
    }
}
