/*
 * Declares no methods, so any PageView implementer can also implement it.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface MarkerView extends PageView {

}
