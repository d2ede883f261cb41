/*
 * One page of CpHistoriesB entries read from JSON key cp_histories, with paging fields inherited.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CpHistoriesB;

import java.util.List;

public class CpHistoriesP extends BaseListProtocol {
    private List<CpHistoriesB> cp_histories;

    public List<CpHistoriesB> getCp_histories() {
        return cp_histories;
    }
}
