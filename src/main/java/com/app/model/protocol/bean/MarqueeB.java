/*
 * Holds a three-part marquee text (leading text, label, trailing text) that toString joins in that
 * order and length sums.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class MarqueeB extends Form {

    private String firstText = "";
    private String label = "";
    private String lastText = "";

    public MarqueeB() {
    }

    public MarqueeB(String firstText, String label, String lastText) {
        // Null arguments keep the empty-string defaults, so no part prints as "null"; e.g. (null,
        // "VIP", " joined") gives "VIP joined" with length 10.
        if (firstText != null) {
            this.firstText = firstText;
        }

        if (label != null) {
            this.label = label;
        }

        if (lastText != null) {
            this.lastText = lastText;
        }
    }

    public String getFirstText() {
        return firstText;
    }

    /**
     * Unlike the constructor, setters keep a null argument, and length would then throw a
     * NullPointerException.
     */
    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLastText() {
        return lastText;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
    }

    public int length() {
        return firstText.length() + label.length() + lastText.length();
    }

    @Override
    public String toString() {
        return firstText + label + lastText;
    }
}
