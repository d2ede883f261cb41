/*
 * Carries one MessageForm as an event object. The form given to the constructor can be replaced
 * later through setForm.
 */
package com.app.jokes.protocol;

public class MessageEvent {

    MessageForm form;
    public MessageEvent(MessageForm form) {
        this.form = form;
    }

    public MessageForm getForm() {
        return form;
    }

    public void setForm(MessageForm form) {
        this.form = form;
    }
}
