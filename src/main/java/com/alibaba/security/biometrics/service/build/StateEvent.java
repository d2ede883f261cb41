package com.alibaba.security.biometrics.service.build;

/**
 * What a state hands the machine to switch to: the state itself.
 */
public interface StateEvent {

    String getName();
}
