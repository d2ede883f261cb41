/*
 * Adds no members; all it carries comes from BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class BarragesP extends BaseProtocol {

}
