/*
 * Server answer with only the common BaseProtocol fields, adding nothing.
 */
package com.app.model.protocol;

public class BeforeEnterGameP extends BaseProtocol {

}
