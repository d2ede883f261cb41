/*
 * Adds no members; all it carries comes from BaseProtocol.
 */
package com.app.model.protocol;

public class UserSearchP extends BaseProtocol {

}
