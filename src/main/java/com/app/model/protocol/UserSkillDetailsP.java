/*
 * Holds one SkillDetailsInfoB under detail, returned by its getter uncopied.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SkillDetailsInfoB;

public class UserSkillDetailsP extends BaseProtocol {
    private SkillDetailsInfoB detail;

    public SkillDetailsInfoB getDetail() {
        return detail;
    }
}
