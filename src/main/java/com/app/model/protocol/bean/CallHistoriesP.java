/*
 * Extends BaseListProtocol with a list of CallHistoriesB under call_histories, returned uncopied.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class CallHistoriesP extends BaseListProtocol {
    private List<CallHistoriesB> call_histories;

    public List<CallHistoriesB> getCall_histories() {
        return call_histories;
    }
}
