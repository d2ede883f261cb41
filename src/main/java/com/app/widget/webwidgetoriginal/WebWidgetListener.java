package com.app.widget.webwidgetoriginal;

import com.app.widget.webwidget.WidgetView;

/**
 * What the older web pages give the web widget: the same callbacks as WidgetView.
 */
public interface WebWidgetListener extends WidgetView {
}
