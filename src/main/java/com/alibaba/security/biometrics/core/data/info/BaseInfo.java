package com.alibaba.security.biometrics.core.data.info;

import java.io.Serializable;

/**
 * Base of the records the SDK serializes to JSON.
 */
public class BaseInfo implements Serializable {
}
