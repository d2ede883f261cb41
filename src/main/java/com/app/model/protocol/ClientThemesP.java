/*
 * Answer carrying client_theme, a nested object with a file_url and an int version_code. It has no
 * setters, so gson fills the private fields directly from those JSON names.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {
    private ClientTheme client_theme;

    public ClientTheme getClient_theme() {
        return client_theme;
    }

    public static class ClientTheme {
        private String file_url;
        private int version_code;

        public String getFile_url() {
            return file_url;
        }

        public int getVersion_code() {
            return version_code;
        }
    }
}
