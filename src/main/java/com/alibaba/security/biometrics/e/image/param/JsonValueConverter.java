/*
 * Converts through JSON text: deserialize parses a String into the base class's type and gives
 * null for null or non-String input; serialize writes JSON.
 */
package com.alibaba.security.biometrics.e.image.param;

import com.alibaba.fastjson.JSON;

/**
 *  用 json 格式的字符串作数据传输的工具
 */
public class JsonValueConverter extends ValueConverter {

    @Override
    public Object deserialize(Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            return null;
        }
        return JSON.parseObject((String) value, type);
    }

    @Override
    public String serialize(Object value) {
        return JSON.toJSONString(value);
    }
}
