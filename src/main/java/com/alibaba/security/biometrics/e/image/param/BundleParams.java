package com.alibaba.security.biometrics.e.image.param;

import android.os.Bundle;

import com.app.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills an object of type T from a Bundle: each field marked {@link Param} takes the bundle value
 * under its key, passed through the field's converter. Numbers are fitted to the field's number
 * type; a value that does not fit the field is logged and left out.
 */
public class BundleParams<T> {

    public static final String TAG = "BundleParams";

    public T result;

    /** The @Param fields of T by key. */
    public final Map<String, Field> fields = new HashMap<>();

    /**
     * Makes a T with its defaults (T needs a no-argument constructor) and finds its fields.
     */
    @SuppressWarnings("unchecked")
    public BundleParams<T> withType(Class cls) {
        fields.clear();
        try {
            result = (T) cls.newInstance();
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = null;
            return this;
        }
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Param param = field.getAnnotation(Param.class);
                if (param == null || Modifier.isStatic(field.getModifiers()) || fields.containsKey(param.key())) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(param.key(), field);
            }
        }
        return this;
    }

    public BundleParams<T> withBundle(Bundle bundle) {
        if (bundle == null) {
            return this;
        }
        for (String key : bundle.keySet()) {
            setValue(key, bundle.get(key));
        }
        return this;
    }

    public T getResult() {
        return result;
    }

    /**
     * Sets the field under key from a value in its bundle form; unknown keys are ignored.
     */
    public void setValue(String key, Object value) {
        Field field = fields.get(key);
        if (field == null || result == null) {
            return;
        }
        try {
            ValueConverter converter = converterOf(field);
            Object converted = fit(converter.deserialize(value), field.getType());
            if (converted == null && field.getType().isPrimitive()) {
                return;
            }
            field.set(result, converted);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The field under key in its bundle form; null for an unknown key.
     */
    public Object getValue(String key) {
        Field field = fields.get(key);
        if (field == null || result == null) {
            return null;
        }
        try {
            return converterOf(field).serialize(field.get(result));
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    private static ValueConverter converterOf(Field field) throws Exception {
        ValueConverter converter = field.getAnnotation(Param.class).converter().newInstance();
        converter.setType(field.getGenericType());
        return converter;
    }

    /**
     * Fits a number to a number field ("int" 3.0 becomes 3); other values are returned as they are.
     */
    private static Object fit(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        if (type == short.class || type == Short.class) {
            return number.shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        }
        return value;
    }
}
