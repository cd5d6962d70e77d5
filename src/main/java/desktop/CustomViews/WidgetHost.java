/*
 * Each widget bound through this host is shown in a new LongPressWidgetView, and the same view
 * type is built whatever the widget id or provider.
 */
package desktop.CustomViews;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Widget host that creates {@link LongPressWidgetView} instances for hosted widgets.
 */
public class WidgetHost extends AppWidgetHost {
  
  public WidgetHost(Context context, int hostId) {
    super(context, hostId);
  }
  
  @Override
  public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
    return new LongPressWidgetView(context);
  }
}
