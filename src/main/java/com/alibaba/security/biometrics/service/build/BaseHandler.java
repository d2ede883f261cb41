package com.alibaba.security.biometrics.service.build;

import android.os.Message;

/**
 * A state of a {@link StateMachine}: enter() then onEnter() run when the machine enters it,
 * exit() when it leaves, and handleMessage() gets each message while it is current; returning
 * false passes the message on to the parent state.
 */
public abstract class BaseHandler implements StateEvent {

    /**
     * The result code this state ended with.
     */
    public final ErrorRecorder errorRecorder = new ErrorRecorder();

    public void enter() {
    }

    public void onEnter() {
    }

    public void exit() {
    }

    public abstract boolean handleMessage(Message msg);

    public static class ErrorRecorder {

        public int errorCode;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
