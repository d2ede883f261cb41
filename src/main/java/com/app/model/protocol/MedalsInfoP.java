/*
 * Adds a single list of MedalsInfoB to BaseListProtocol; the getter returns that list itself,
 * which is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MedalsInfoB;

import java.util.List;

public class MedalsInfoP extends BaseListProtocol {

    private List<MedalsInfoB> user_medals;

    public List<MedalsInfoB> getUser_medals() {
        return user_medals;
    }

    public void setUser_medals(List<MedalsInfoB> user_medals) {
        this.user_medals = user_medals;
    }
}
