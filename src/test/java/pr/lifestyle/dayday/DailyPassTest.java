/*
 * Robolectric tests for the app's daily pass and its notifications: the midnight alarm, the boot
 * broadcast, package replacement, and the ongoing top-bar notifications. The helpers reach the
 * notification and alarm shadows of the shared application. addDDay, days, swipeMenu, open and
 * save come from AddDDayTest. Each test starts the app, adds D-Days, triggers an event, and then
 * checks three things. These are the daily notification with id 1234 or a top-bar one with id
 * D-Day id + 10000, an explicit widget update to BabyMCWidget, and an alarm set again for the next
 * midnight.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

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

import org.junit.Test;
import org.junit.runner.RunWith;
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

    /** Fires the daily alarm the app set, as AlarmManager does at midnight, and returns its intent. */
    static Intent fireDailyAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull("no daily alarm", alarm);
        // Broadcasts are cleared first, so widgetUpdateSent sees only what this firing sent.
        shadowOf(app()).clearBroadcastIntents();
        alarms().fireAlarm(alarm);
        // Firing only sends the pending broadcast; idling the main looper lets the receiver run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Drops the daily alarm, as a reboot or an update of the app does. */
    static void dropAlarm() {
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarms().peekNextScheduledAlarm().operation);
        // Proves the alarm is gone, so a later assertRearmedForMidnight shows the code under test
        // set it again.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    static void assertRearmedForMidnight() {
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        assertNotNull("the alarm was not set again", next);
        // Start of tomorrow in the default time zone: if run at 15:42 on one day, the expected
        // trigger is 00:00:00.000 on the next. The match must be exact to the millisecond.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), next.getTriggerAtMs());
        Intent sent = shadowOf(next.operation).getSavedIntent();
        assertEquals("UPDATE_ALARM", sent.getAction());
        // The alarm must be an explicit UPDATE_ALARM broadcast to AlwaysReceiver.
        assertEquals(AlwaysReceiver.class.getName(), sent.getComponent().getClassName());
    }

    static void assertHasItsChannel(Notification n) {
        assertNotNull("no channel", n.getChannelId());
        // The id alone is not enough; the channel must also exist in the NotificationManager.
        assertNotNull("channel " + n.getChannelId() + " not created", nm().getNotificationChannel(n.getChannelId()));
    }

    static boolean widgetUpdateSent() {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            // Only explicit updates aimed at BabyMCWidget count; broadcasts without a component
            // are skipped.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()) && i.getComponent() != null
                    && i.getComponent().getClassName().equals(BabyMCWidget.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void dailyAlarmPostsTodaysDDayUpdatesTheWidgetAndRearms() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        addDDay(list, 0, "Later", days(3));
        // Two D-Days, only one of them due today, so the notification must pick the one for today.
        addDDay(list, 0, "Exam", days(0));

        Intent fired = fireDailyAlarm();
        assertEquals("UPDATE_ALARM", fired.getAction());

        Notification n = shadowOf(nm()).getNotification(1234);
        assertNotNull("no D-day notification", n);
        assertEquals("Exam", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Day! Have a nice day!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertHasItsChannel(n);
        // Tapping the notification opens LoadingActivity.
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(widgetUpdateSent());
        assertRearmedForMidnight();
    }

    @Test
    public void bootPostsTodaysAnniversaryWithItsChannel() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        addDDay(list, 2, "Al", yearAgo);
        // The alarm is dropped before the boot broadcast, so the rearm check shows that boot sets
        // it again.
        dropAlarm();

        app().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(nm()).getNotification(1234);
        assertNotNull("no anniversary notification", n);
        assertEquals("Al♡Bo", n.extras.getString(Notification.EXTRA_TITLE));
        // One year since the date, so the text reads the anniversary string, ": 1" and the year
        // string.
        assertEquals(app().getString(R.string.anniversary) + ": 1" + app().getString(R.string.year),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertHasItsChannel(n);
        assertRearmedForMidnight();
    }

    @Test
    public void topBarNotificationAppearsInTheSettingsColoursAndGoes() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        // Set before the D-Day is added, so the first notification already uses the colour.
        new DataMgr(app()).setFlagData(DataMgr.FLAG_TOPBAR_COLOR_DDAY, Color.BLUE);
        DDayData trip = addDDay(list, 1, "Trip", days(5));

        Notification n = shadowOf(nm()).getNotification(trip.id + 10000);
        assertNotNull("no top bar notification", n);
        // The top-bar notification is ongoing, so the user cannot swipe it away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertHasItsChannel(n);
        assertEquals("Trip", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Spanned text = (Spanned) n.extras.getCharSequence(Notification.EXTRA_TEXT);
        assertTrue(text.toString(), text.toString().startsWith("D-5"));
        ForegroundColorSpan[] spans = text.getSpans(0, 1, ForegroundColorSpan.class);
        // The first character's span must carry the colour from the settings; if there is no span,
        // spans[0] throws.
        assertEquals(Color.BLUE, spans[0].getForegroundColor());

        // Edited from the list with the top bar off, it goes.
        swipeMenu(list, MainListActivity.dataList.indexOf(trip), 0);
        AddDDayActivity edit = open(list);
        ((CheckBox) edit.findViewById(R.id.add_top_bar)).setChecked(false);
        save(edit);
        assertNull(shadowOf(nm()).getNotification(trip.id + 10000));

        DDayData exam = addDDay(list, 0, "Exam", days(2));
        assertNotNull(shadowOf(nm()).getNotification(exam.id + 10000));
        // Deleting through DataMgr directly, without any screen, must also cancel the top-bar
        // notification.
        new DataMgr(app()).deleteDDayDefault(exam, exam.id);
        assertNull(shadowOf(nm()).getNotification(exam.id + 10000));
    }

    @Test
    public void packageReplacedRearmsWidgetNotificationsAndAlarm() {
        DDayData trip = addDDay(AppStartTest.startApp(MainListActivity.class), 1, "Trip", days(5));
        // Notifications, the alarm and broadcasts are all cleared, so anything found afterwards
        // comes from the update receiver.
        nm().cancelAll();
        dropAlarm();
        shadowOf(app()).clearBroadcastIntents();

        // Another app's update is not ours. (The host registers manifest receivers by action
        // alone, so a broadcast with data would not reach it: it is handed in as the system does.)
        new UpdateReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        // Nothing is rearmed for another package's update.
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(widgetUpdateSent());

        // The app's own replacement goes through the normal broadcast path and must restore the
        // widget update, the top-bar notification and the midnight alarm.
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(widgetUpdateSent());
        assertNotNull(shadowOf(nm()).getNotification(trip.id + 10000));
        assertRearmedForMidnight();
    }
}
