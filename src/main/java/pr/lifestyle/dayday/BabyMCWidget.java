package pr.lifestyle.dayday;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget provider. Drawing is done by BabyMCService2: onUpdate hands it the ids and
 * starts it. onDeleted drops the removed ids from the Widget table.
 */
public class BabyMCWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		BabyMCService2.regAppWidget(context, appWidgetManager, appWidgetIds);
		context.startService(new Intent(context, BabyMCService2.class));
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		DataMgr dataMgr = new DataMgr(context);
		for (int i = 0; i < appWidgetIds.length; i++) {
			dataMgr.deleteWidgetId(appWidgetIds[i]);
		}
	}
}
