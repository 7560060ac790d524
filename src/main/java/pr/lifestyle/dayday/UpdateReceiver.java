/*
 * Refreshes this app's home-screen widgets and reschedules its alarms when a package replaced or
 * restarted broadcast names this app. It sends an update broadcast listing the ids of every placed
 * BabyMCWidget, then calls PR to set the alarms again.
 */
package pr.lifestyle.dayday;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // MY_PACKAGE_REPLACED carries no data: it is only sent to the replaced package itself.
        String packageName = intent.getData() == null ? context.getPackageName() : intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        if (action.equals("android.intent.action.PACKAGE_REPLACED") || action.equals("android.intent.action.MY_PACKAGE_REPLACED") || action.equals("android.intent.action.PACKAGE_RESTARTED"))
        {
            // Broadcasts about any other package are ignored.
            if (packageName.equals("pr.lifestyle.dayday"))
            {
                DataMgr mgr = new DataMgr(context);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Holds the ids of every BabyMCWidget currently placed; the array is empty if none
                // are.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, BabyMCWidget.class));

                Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // The explicit class means only BabyMCWidget receives this update broadcast.
                updateIntent.setClass(context, BabyMCWidget.class);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                context.sendBroadcast(updateIntent);

                // Runs after the widget update is sent, with a DataMgr built for this call.
                PR.barAlarm(context, mgr, null);
                PR.startOneDayAlarm(context);
            }
        }
    }
}
