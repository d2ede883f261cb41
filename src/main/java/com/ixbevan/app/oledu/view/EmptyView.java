/*
 * Declares nothing beyond PageView, so an implementer needs only PageView's members.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface EmptyView extends PageView {
}
