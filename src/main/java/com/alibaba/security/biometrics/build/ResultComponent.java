/*
 * Records the error a page ends with and, while its activity is still open, returns that error to
 * the activity's caller as a cancelled result before finishing the activity. initialize clears the
 * stored error each time the component is set up, and onError may be called after that at any
 * point.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.security.biometrics.BiometricsCallback;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.face.config.ParamKeys;
import com.alibaba.security.biometrics.listener.StateListener;

/**
 * Ends the detection page with its result: an error code and message are handed back to the
 * caller of the page, which is then closed.
 */
@ComponentPriority(priority = 10)
public class ResultComponent extends AbstractPageComponent {

    /**
     * Set by every onError call, even when no result can be sent, and reset to 0 by initialize.
     */
    public int errorCode;

    public String errorMessage;

    @Override
    public boolean initialize(Activity activity, BiometricsParams config, StateListener listener,
                              BiometricsCallback callback) {
        super.initialize(activity, config, listener, callback);
        errorCode = 0;
        errorMessage = null;
        return false;
    }

    public void onError(int code, String message) {
        errorCode = code;
        errorMessage = message;
        // Without a live activity the code and message are only stored, because calling finish on
        // a null activity would throw.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(ParamKeys.errorCode, code);
        data.putExtra(ParamKeys.errorMessage, message);
        // The result is RESULT_CANCELED even for code 0, so the caller tells outcomes apart by the
        // errorCode extra.
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
