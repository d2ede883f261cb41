/*
 * Declares no methods of its own beyond those inherited from PageView.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface PlaceholderView extends PageView {
}
