/*
 * Holds a list of QualificationsB under play_type_list; it extends BaseProtocol, not
 * BaseListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QualificationsB;

import java.util.List;

public class QualificationsP extends BaseProtocol {
    private List<QualificationsB> play_type_list;

    public List<QualificationsB> getPlay_type_list() {
        return play_type_list;
    }
}
