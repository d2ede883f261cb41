/*
 * Parses a link once, in the constructor; the getters only read the stored results, so nothing is
 * parsed again later.
 */
package com.app.model.protocol.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An app link such as "app://users/logout?id=3" taken apart: the module ("users"), the module
 * detail ("logout") and the query parameters.
 */
public class ClientUrl {
    private String fullPath;
    private String module = "";
    private String moduleDetail = "";
    /**
     * LinkedHashMap keeps parameters in link order; a repeated key keeps its last value, so
     * "?a=1&a=2" leaves a as "2".
     */
    private Map<String, String> query = new LinkedHashMap<>();

    public ClientUrl(String url) {
        // Null becomes the empty string, giving an empty module and detail and no parameters.
        fullPath = url == null ? "" : url;
        String path = fullPath;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            for (String pair : path.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // Splits at the first '=', so "k=a=b" maps k to "a=b", and a bare "flag" maps to
                // the empty string.
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                // Decodes %XX and '+' with UTF-8, so "a%20b" becomes "a b"; if decoding throws,
                // the raw value is kept.
                try {
                    value = java.net.URLDecoder.decode(value, "UTF-8");
                } catch (Exception ignored) {
                }
                query.put(key, value);
            }
            path = path.substring(0, q);
        }
        // With the query cut off, "users/logout/extra" gives module "users" and detail "logout";
        // later segments are ignored, and a leading '/' leaves module empty.
        String[] parts = path.split("/");
        if (parts.length > 0) {
            module = parts[0];
        }
        if (parts.length > 1) {
            moduleDetail = parts[1];
        }
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getModule() {
        return module;
    }

    public String getModuleDetail() {
        return moduleDetail;
    }

    public boolean hasParameters() {
        return !query.isEmpty();
    }

    /**
     * The value of the query parameter key, or null when the link does not carry it.
     */
    public String getQuery(String key) {
        return query.get(key);
    }
}
