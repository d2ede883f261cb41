/*
 * Extends BaseListProtocol with a list of SkillUserListB users, returned by its only getter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SkillUserListB;

import java.util.List;

public class SKillUserListP extends BaseListProtocol {
    private List<SkillUserListB> users;

    public List<SkillUserListB> getUsers() {
        return users;
    }
}
