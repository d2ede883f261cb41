/*
 * Adapts a View to ShowcaseTarget using the view's position in its window. The center is
 * horizontally centered but sits heightRatio of the way down the view. The bounds are the view's
 * measured rectangle at that same window position.
 */
package com.app.chatRoom.views.newguide.materialshowcaseview.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements ShowcaseTarget {
    /**
     * Default 0.25 puts the center a quarter of the way down; a view at top 200 with height 100
     * gives y = 225.
     */
    private float heightRatio = 0.25f;
    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public ViewTarget(View view, float heightRatio) {
        this.view = view;
        this.heightRatio = heightRatio;
    }

    /**
     * The view is looked up once, here, so the id must already be in the activity's inflated
     * layout.
     */
    public ViewTarget(int id, Activity activity) {
        this.view = activity.findViewById(id);
    }

    @Override
    public Point getCenter() {
        int[] location = new int[2];
        //  使用这个方法来获取当前视图相对于其所在window的左上角位置
        view.getLocationInWindow(location);
        //  获取横向中点
        int centerX = location[0] + view.getWidth() / 2;
        //  纵向高度乘以系数然后+顶部位置高度 计算出y坐标，默认占比0.25
        int centerY = ((int) (location[1] + view.getHeight() * heightRatio));
        return new Point(centerX, centerY);
    }

    public View getView() {
        return view;
    }

    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Uses measured size while getCenter uses laid-out size; these agree only after layout has
        // run.
        return new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }
}
