package ext.common.base.reflect.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

    /**
     * The class given as the first type argument of cls's generic superclass (looking up the
     * class tree), or Object when none is given.
     */
    public static Class getGenericClass(Class cls) {
        Class current = cls;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length > 0) {
                    Type arg = args[0];
                    if (arg instanceof Class) {
                        return (Class) arg;
                    }
                    if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                        return (Class) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
            current = current.getSuperclass();
        }
        return Object.class;
    }
}
