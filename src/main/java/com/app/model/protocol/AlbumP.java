/*
 * Server answer with only the common BaseProtocol fields and none of its own.
 */
package com.app.model.protocol;

public class AlbumP extends BaseProtocol {

}
