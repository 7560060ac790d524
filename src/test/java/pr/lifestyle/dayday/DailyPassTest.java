package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The daily pass (the alarm's "UPDATE_ALARM", boot), the status-bar notifications and the package-replaced broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DailyPassTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Saves a D-Day through AddDDayActivity opened as the boom menu opens it, dated daysFromToday. */
    static DDayData addDDay(int type, String subject, int daysFromToday, boolean topBar) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, daysFromToday);
        Intent intent = new Intent(app(), AddDDayActivity.class).putExtra("TYPE", type)
                .putExtra("YEAR", date.get(Calendar.YEAR)).putExtra("MONTH", date.get(Calendar.MONTH))
                .putExtra("DAY", date.get(Calendar.DAY_OF_MONTH));
        AddDDayActivity add = Robolectric.buildActivity(AddDDayActivity.class, intent).setup().get();
        ((EditText) add.findViewById(type == DDayType.COUPLE ? R.id.add_name1 : R.id.add_subject)).setText(subject);
        if (type == DDayType.COUPLE) ((EditText) add.findViewById(R.id.add_name2)).setText("Bo");
        ((CheckBox) add.findViewById(R.id.add_top_bar)).setChecked(topBar);
        add.findViewById(R.id.add_save_btn).performClick();
        for (DDayData d : MainListActivity.dataList) if (d.sSubject.equals(subject)) return d;
        throw new AssertionError("not saved: " + subject);
    }

    /** Fires the daily alarm the app set, as AlarmManager does at midnight, and returns its intent. */
    static Intent fireDailyAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull("no daily alarm", alarm);
        shadowOf(app()).clearBroadcastIntents();
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Drops the daily alarm, as a reboot or an update of the app does. */
    static void dropAlarm() {
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarms().peekNextScheduledAlarm().operation);
        assertNull(alarms().peekNextScheduledAlarm());
    }

    static void assertRearmedForMidnight() {
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        assertNotNull("the alarm was not set again", next);
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), next.getTriggerAtMs());
        Intent sent = shadowOf(next.operation).getSavedIntent();
        assertEquals("UPDATE_ALARM", sent.getAction());
        assertEquals(AlwaysReceiver.class.getName(), sent.getComponent().getClassName());
    }

    static void assertHasItsChannel(Notification n) {
        assertNotNull("no channel", n.getChannelId());
        assertNotNull("channel " + n.getChannelId() + " not created", nm().getNotificationChannel(n.getChannelId()));
    }

    static boolean widgetUpdateSent() {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()) && i.getComponent() != null
                    && i.getComponent().getClassName().equals(BabyMCWidget.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void dailyAlarmPostsTodaysDDayUpdatesTheWidgetAndRearms() {
        AppStartTest.startApp(MainListActivity.class);
        addDDay(DDayType.EXAM, "Later", 3, false);
        addDDay(DDayType.EXAM, "Exam", 0, false);

        Intent fired = fireDailyAlarm();
        assertEquals("UPDATE_ALARM", fired.getAction());

        Notification n = shadowOf(nm()).getNotification(1234);
        assertNotNull("no D-day notification", n);
        assertEquals("Exam", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Day! Have a nice day!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertHasItsChannel(n);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(widgetUpdateSent());
        assertRearmedForMidnight();
    }

    @Test
    public void bootPostsTodaysAnniversaryWithItsChannel() {
        AppStartTest.startApp(MainListActivity.class);
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        int days = (int) Math.round((Calendar.getInstance().getTimeInMillis() - yearAgo.getTimeInMillis()) / 86400000.0);
        addDDay(DDayType.COUPLE, "Al", -days, false);
        dropAlarm();

        app().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(nm()).getNotification(1234);
        assertNotNull("no anniversary notification", n);
        assertEquals("Al♡Bo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.anniversary) + ": 1" + app().getString(R.string.year),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertHasItsChannel(n);
        assertRearmedForMidnight();
    }

    @Test
    public void alarmSettingOffPostsNothingButStillRearms() {
        AppStartTest.startApp(MainListActivity.class);
        addDDay(DDayType.EXAM, "Exam", 0, false);
        new DataMgr(app()).setFlagData(DataMgr.FLAG_ALARM_ON, 0);

        fireDailyAlarm();

        assertNull(shadowOf(nm()).getNotification(1234));
        assertRearmedForMidnight();
    }

    @Test
    public void topBarNotificationAppearsInTheSettingsColoursAndGoes() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        new DataMgr(app()).setFlagData(DataMgr.FLAG_TOPBAR_COLOR_DDAY, Color.BLUE);
        DDayData trip = addDDay(DDayType.TRAVEL, "Trip", 5, true);

        Notification n = shadowOf(nm()).getNotification(trip.id + 10000);
        assertNotNull("no top bar notification", n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertHasItsChannel(n);
        assertEquals("Trip", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Spanned text = (Spanned) n.extras.getCharSequence(Notification.EXTRA_TEXT);
        assertTrue(text.toString(), text.toString().startsWith("D-5"));
        ForegroundColorSpan[] spans = text.getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(Color.BLUE, spans[0].getForegroundColor());

        // Editing it with the top bar off (the list's edit menu opens AddDDayActivity so).
        PR.mSelectDayData = trip;
        AddDDayActivity edit = Robolectric.buildActivity(AddDDayActivity.class,
                new Intent(list, AddDDayActivity.class).putExtra("EDIT_TYPE", 1)).setup().get();
        ((CheckBox) edit.findViewById(R.id.add_top_bar)).setChecked(false);
        edit.findViewById(R.id.add_save_btn).performClick();
        assertNull(shadowOf(nm()).getNotification(trip.id + 10000));

        DDayData exam = addDDay(DDayType.EXAM, "Exam", 2, true);
        assertNotNull(shadowOf(nm()).getNotification(exam.id + 10000));
        new DataMgr(app()).deleteDDayDefault(exam, exam.id);
        assertNull(shadowOf(nm()).getNotification(exam.id + 10000));
    }

    @Test
    public void packageReplacedRearmsWidgetNotificationsAndAlarm() {
        AppStartTest.startApp(MainListActivity.class);
        DDayData trip = addDDay(DDayType.TRAVEL, "Trip", 5, true);
        nm().cancelAll();
        dropAlarm();
        shadowOf(app()).clearBroadcastIntents();

        // Another app's update is not ours. (The host registers manifest receivers by action
        // alone, so a broadcast with data would not reach it: it is handed in as the system does.)
        new UpdateReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(widgetUpdateSent());

        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(widgetUpdateSent());
        assertNotNull(shadowOf(nm()).getNotification(trip.id + 10000));
        assertRearmedForMidnight();
    }
}
