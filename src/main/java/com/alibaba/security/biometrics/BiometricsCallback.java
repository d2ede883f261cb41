package com.alibaba.security.biometrics;

import com.alibaba.security.biometrics.service.build.DetectCallback;

/**
 * The detailed-state callback a page component is given; it receives the detection events.
 */
public interface BiometricsCallback extends DetectCallback {
}
