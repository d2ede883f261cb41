package com.alibaba.security.biometrics.listener;

/**
 * The state notifier ("guardian") a page component is given at initialisation.
 */
public interface StateListener {
}
