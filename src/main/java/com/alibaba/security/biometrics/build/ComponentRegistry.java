package com.alibaba.security.biometrics.build;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each page component, made on first use, so components reach each other by
 * class.
 */
public class ComponentRegistry {

    private static final Map<Class<?>, PageComponent> COMPONENTS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T extends PageComponent> T get(Class<T> cls) {
        PageComponent component = COMPONENTS.get(cls);
        if (component == null) {
            try {
                component = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create component " + cls.getName(), e);
            }
            COMPONENTS.put(cls, component);
        }
        return (T) component;
    }
}
