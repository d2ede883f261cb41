/*
 * Unlike most holders here it is mutable: a HistoriesB list and a month string, each with a getter
 * and a setter, so code outside can fill an instance directly. setHistoriesBS stores the caller's
 * list itself, not a copy.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HistoriesB;

import java.util.List;

public class ListHistoriesP extends BaseProtocol {
    private List<HistoriesB> historiesBS;
    private String month;

    public List<HistoriesB> getHistoriesBS() {
        return historiesBS;
    }

    public void setHistoriesBS(List<HistoriesB> historiesBS) {
        this.historiesBS = historiesBS;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
