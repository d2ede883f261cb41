/*
 * Wraps a single CommonContentB in need_end_tip, which is null until set and passed through its
 * getter and setter unchanged.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CommonContentB;

public class MatchReportP extends BaseProtocol {

    private CommonContentB need_end_tip;

    public CommonContentB getNeed_end_tip() {
        return need_end_tip;
    }

    public void setNeed_end_tip(CommonContentB need_end_tip) {
        this.need_end_tip = need_end_tip;
    }


}
