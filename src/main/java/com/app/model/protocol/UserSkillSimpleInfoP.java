/*
 * Holds a SkillDetailsInfoB under basic_info, the same type UserSkillDetailsP keeps under detail.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SkillDetailsInfoB;

public class UserSkillSimpleInfoP extends BaseProtocol {
    private SkillDetailsInfoB basic_info;

    public SkillDetailsInfoB getBasic_info() {
        return basic_info;
    }
}
