package com.alibaba.security.biometrics.event.data;

import android.os.Bundle;

/**
 * An event sent to the page components: a code and its details.
 */
public class BiometricsEvent {

    public final int code;

    public final Bundle data;

    public BiometricsEvent(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }
}
