package lib.core.common.base.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of an object.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
