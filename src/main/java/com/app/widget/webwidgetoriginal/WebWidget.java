package com.app.widget.webwidgetoriginal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web widget as the older web pages call it: initWebView / destroyWebView over the web widget.
 */
public class WebWidget extends com.app.widget.webwidget.WebWidget {

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initWebView(WebWidgetListener listener, String name, boolean showProgress) {
        init(listener, name, showProgress);
    }

    public void destroyWebView() {
        release();
    }
}
