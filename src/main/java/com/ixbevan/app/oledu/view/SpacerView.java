/*
 * Adds no members, so any implementation of PageView satisfies it.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface SpacerView extends PageView {
}
