/*
 * Declares no methods of its own, so implementing it requires only PageView's members.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface BaseMarkerView  extends PageView  {

}
