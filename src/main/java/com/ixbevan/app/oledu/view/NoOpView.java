/*
 * Adds nothing to PageView, so implementing it requires only PageView's members.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface NoOpView extends PageView {
}
