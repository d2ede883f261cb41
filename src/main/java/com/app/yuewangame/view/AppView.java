package com.app.yuewangame.view;

import com.ixbevan.app.oledu.view.OleduView;

/**
 * Adds nothing to OleduView; it only gives the type a name in this package.
 */
public interface AppView extends OleduView {

}
