package ir.elnetor.co.sam.Component.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import ir.elnetor.co.sam.R;

/**
 * Implementation of App Widget functionality.
 */

public class SimpleReportWidget extends AppWidgetProvider {
    /**
     * Intent extra key under which the widget id goes to SimpleReportWidgetActivity.
     */
    public static final String APP_WIDGET_ID_TAG = "REPORT_CODE";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Element 0 is the title and element 1 the report code, stored per widget id by the
        // configure activity.
        String[] loadTitleAndCode = SimpleReportWidgetConfigureActivity.loadTitlePref(context, appWidgetId);
        //take first = Text Title Label & second = Report Code ID
        String widgetText = loadTitleAndCode[0];
        String codeReport = loadTitleAndCode[1];
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_simple_report);
        views.setTextViewText(R.id.widgetLabel, widgetText);

        Intent intent = new Intent(context, SimpleReportWidgetActivity.class);
        intent.putExtra(APP_WIDGET_ID_TAG, appWidgetId);
        // A distinct action per widget id keeps the PendingIntents apart, because request code 0
        // is shared and FLAG_UPDATE_CURRENT would otherwise let the last widget's extras overwrite
        // the others.
        intent.setAction(String.valueOf(appWidgetId));

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetArea, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            SimpleReportWidgetConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
