/*
 * Adds no methods to PageView, so implementers take on only PageView's contract.
 */
package com.app.yuewangame.view;

import app.view.PageView;

public interface EmptyView extends PageView {
}
