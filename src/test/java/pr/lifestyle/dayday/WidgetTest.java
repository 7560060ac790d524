/*
 * Drives the app's home-screen widget end to end under Robolectric, using the AddDDayTest helpers
 * and AppStartTest.startApp to seed D-Days. A widget is created through ShadowAppWidgetManager,
 * and the BabyMCConfigure activity is run against its id. Any BabyMCService2 starts are then run
 * before the widget's views are read. The shadow host replaces deleteAppWidgetId so that tests can
 * see which ids the app asked to drop. The tests check the drawn text, the colours taken from
 * DataMgr flags, the tap target, and the stored widget-to-D-Day mapping after confirm, cancel and
 * delete.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/** The home-screen widget: placed, configured with a D-Day, drawn, tapped and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostRecordingDeletes.class)
public class WidgetTest {

    /** The launcher's host, which here only notes the widget ids the app deletes. */
    @Implements(AppWidgetHost.class)
    public static class HostRecordingDeletes extends ShadowAppWidgetHost {
        /**
         * Static, so tests read it without reaching the shadow instance; configure clears it, so
         * it holds only deletions made since the latest configure run.
         */
        static final List<Integer> deleted = new ArrayList<>();

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            deleted.add(appWidgetId);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowAppWidgetManager widgets() {
        // Shadow over the app's real manager; it creates widgets for a provider and layout and
        // returns the views last pushed for an id.
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** The launcher opens the configure screen for the widget it placed; the screen is locked and turned before a row is picked; row -1 backs out. */
    static BabyMCConfigure configure(int widgetId, int row) {
        // Cleared first, so the deleted list shows only what this configure run did.
        HostRecordingDeletes.deleted.clear();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), BabyMCConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<BabyMCConfigure> c = Robolectric.buildActivity(BabyMCConfigure.class, intent).setup();
        // With row -1, no item is clicked, and the activity goes straight to teardown with
        // whatever result it set itself.
        if (row >= 0) {
            c.pause().resume();
            c.recreate();
            // After recreate, c.get() is the new activity instance, so the list is looked up on
            // the rebuilt screen.
            ListView list = (ListView) c.get().findViewById(R.id.listView1);
            // A ListView under Robolectric has no row views until laid out; populateItems builds
            // them so that performItemClick can hit row 0.
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(row);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Teardown runs on both paths, and the finished activity is returned so that its result
        // code and intent can still be read through its shadow.
        c.pause().stop().destroy();
        return c.get();
    }

    /** Runs the services the provider started, as the system runs them. */
    static void runStartedServices() {
        Intent started;
        // Drains the queue of started services, including any that a run service starts in turn;
        // intents for other components are dropped.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(BabyMCService2.class.getName())) {
                Robolectric.buildService(BabyMCService2.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void placedWidgetIsConfiguredDrawsTheDDayOpensTheAppAndIsDropped() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        // Set before configuring, so the drawing service picks up yellow for the count text.
        new DataMgr(app()).setFlagData(DataMgr.FLAG_WIDGET_COLOR_DDAY, Color.YELLOW);
        // Eight days ahead should give the count D-8 asserted below.
        DDayData trip = addDDay(list, 1, "Trip", days(8));

        int id = widgets().createWidget(BabyMCWidget.class, R.layout.widget_2x1);
        BabyMCConfigure conf = configure(id, 0);
        // RESULT_OK, carrying the same widget id, is what tells the host to keep the placed
        // widget.
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(id, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // DataMgr now maps widget id to D-Day id; after the delete below, the same lookup gives
        // -1.
        assertEquals(trip.id, new DataMgr(app()).getDDayId(id));
        assertFalse(HostRecordingDeletes.deleted.contains(id));

        runStartedServices();
        View w = widgets().getViewFor(id);
        assertNotNull(w.findViewById(R.id.imageView44));
        assertEquals("D-8", text(w, R.id.textView14));
        assertEquals(Color.YELLOW, ((TextView) w.findViewById(R.id.textView14)).getCurrentTextColor());
        assertEquals("Trip", text(w, R.id.TextView26));
        assertNotNull(((ImageView) w.findViewById(R.id.ImageView01)).getDrawable());

        // The tap target is the layout root; the activity it starts is read from the app shadow's
        // started-activity queue.
        w.findViewById(R.id.widget).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());

        // Removing it: the host tells the provider the id is gone.
        widgets().getAppWidgetProviderFor(id).onReceive(app(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(-1, new DataMgr(app()).getDDayId(id));
    }

    @Test
    public void coupleWidgetDrawsTheCoupleLayoutWithTheHeartColour() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        new DataMgr(app()).setFlagData(DataMgr.FLAG_WIDGET_COLOR_HEART, Color.MAGENTA);
        // With days(-9), the couple count below reads 10 days, one more than the offset, while
        // days(8) read D-8.
        addDDay(list, 2, "Al", days(-9));

        int id = widgets().createWidget(BabyMCWidget.class, R.layout.widget_2x1);
        configure(id, 0);
        runStartedServices();

        View w = widgets().getViewFor(id);
        // The couple layout has imageView and lacks imageView44, which the other test found on its
        // layout.
        assertNotNull(w.findViewById(R.id.imageView));
        assertNull(w.findViewById(R.id.imageView44));
        assertEquals("10 days", text(w, R.id.textView14));
        // The heart colour is applied as a PorterDuff colour filter on ImageView01, not as a text
        // colour.
        assertEquals(Color.MAGENTA, ((PorterDuffColorFilter) ((ImageView) w.findViewById(R.id.ImageView01)).getColorFilter()).getColor());
    }

    @Test
    public void withNoDDaysTheConfigureScreenCancels() {
        // No D-Day is added, so the configure list has nothing to pick.
        AppStartTest.startApp(MainListActivity.class);
        int id = widgets().createWidget(BabyMCWidget.class, R.layout.widget_2x1);

        BabyMCConfigure conf = configure(id, -1);
        assertTrue(conf.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).getResultCode());
        assertEquals(-1, new DataMgr(app()).getDDayId(id));
        // Besides cancelling, the configure screen asks the host to drop the placed widget id.
        assertTrue(HostRecordingDeletes.deleted.contains(id));
    }
}
