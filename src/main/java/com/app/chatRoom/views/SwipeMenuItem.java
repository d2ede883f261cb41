/*
 * Holds the look of one swipe-menu button. SwipeMenuListView copies the title, colour, size and
 * background onto a TextView when it builds a row. It reads the width again each time it measures
 * or drags a row.
 */
package com.app.chatRoom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a SwipeMenu: a titled button of a fixed width.
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    private int titleColor;
    /**
     * 0 or less leaves the button at the TextView's default text size.
     */
    private int titleSize;
    private Drawable background;
    /**
     * Each button gets exactly this width, and the sum over a menu's items is how far a row can
     * slide open.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** in sp */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** in px */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
