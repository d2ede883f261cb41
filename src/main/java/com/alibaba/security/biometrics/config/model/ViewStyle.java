package com.alibaba.security.biometrics.config.model;

/**
 * How a text view is drawn: colours as "#RRGGBB" or "#AARRGGBB", the size in sp; what is not set
 * (null, or a size of 0) keeps the view's own.
 */
public class ViewStyle {

    public String textColor;

    public float textSize;

    public String backgroundColor;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
