/*
 * Holds a UserSimpleB under user_info and an int launch_expression_id, which reads 0 until
 * something outside this class assigns it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

public class ParticleResultP extends BaseProtocol {
    private UserSimpleB user_info;
    private int launch_expression_id;

    public UserSimpleB getUser_info() {
        return user_info;
    }

    public int getLaunch_expression_id() {
        return launch_expression_id;
    }
}
