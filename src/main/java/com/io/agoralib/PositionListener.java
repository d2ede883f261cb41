/*
 * Receives a view's size changes and its bounding rectangle changes as int coordinates.
 */
package com.io.agoralib;

public interface PositionListener {

    public void onSizeChanged(int width, int height);

    public void onRectChanged(int left, int top, int right, int bottom);

}
