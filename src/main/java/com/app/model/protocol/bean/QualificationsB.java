package com.app.model.protocol.bean;

import java.util.List;

/**
 * Holds a named group of skill entries: a name plus a list of SkillsInfoB. setTypes stores
 * whatever list reference it is given, including null, without a check.
 */
public class QualificationsB {
    private List<SkillsInfoB> types;
    private String name;

    public List<SkillsInfoB> getTypes() {
        return types;
    }

    public void setTypes(List<SkillsInfoB> types) {
        this.types = types;
    }

    public String getName() {
        return name;
    }
}
