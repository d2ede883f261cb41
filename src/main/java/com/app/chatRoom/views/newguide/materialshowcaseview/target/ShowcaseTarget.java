/*
 * Defines something the showcase can point at as a center point plus a bounding rectangle.
 * DEFAULT's bounds are a 380-pixel square centered on its fixed center point (1000000, 1000000).
 */
package com.app.chatRoom.views.newguide.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

public interface ShowcaseTarget {
    ShowcaseTarget DEFAULT = new ShowcaseTarget() {
        @Override
        public Point getCenter() {
            return new Point(1000000, 1000000);
        }

        @Override
        public Rect getBounds() {
            Point target = getCenter();
            // Half the side length, so the square is 2 * 190 = 380 pixels wide and tall.
            int size = 190;
            return new Rect(target.x - size, target.y - size, target.x + size, target.y + size);
        }
    };

    public Point getCenter();

    public Rect getBounds();
}
