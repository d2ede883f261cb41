/*
 * Exposes has_new_version and file_url as public fields, with no accessor methods.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
    public boolean has_new_version;
    public String file_url;
}
