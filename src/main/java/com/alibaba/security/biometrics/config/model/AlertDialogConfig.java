/*
 * Holds one ViewStyle for each part of the alert dialog: content, positive button and negative
 * button. Each accessor only reads or replaces its field. A null style leaves that part as it is,
 * since ViewStyleUtils.applyStyle returns at once on null.
 */
package com.alibaba.security.biometrics.config.model;

/**
 * The styles of the alert dialog's content text and buttons.
 */
public class AlertDialogConfig {

    public ViewStyle content;

    public ViewStyle positiveButton;

    public ViewStyle negativeButton;

    public ViewStyle getContent() {
        return content;
    }

    public void setContent(ViewStyle content) {
        this.content = content;
    }

    public ViewStyle getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(ViewStyle positiveButton) {
        this.positiveButton = positiveButton;
    }

    public ViewStyle getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(ViewStyle negativeButton) {
        this.negativeButton = negativeButton;
    }
}
