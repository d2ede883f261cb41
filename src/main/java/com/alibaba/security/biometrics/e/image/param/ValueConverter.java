/*
 * Base converter that passes values through unchanged; subclasses override both methods and may
 * read type.
 */
package com.alibaba.security.biometrics.e.image.param;

import java.lang.reflect.Type;

/**
 * 参数转换器
 */
public class ValueConverter {

    public Type type;

    public void setType(Type type) {
        this.type = type;
    }

    public Object deserialize(Object value) {
        return value;
    }

    public Object serialize(Object value) {
        return value;
    }

}
