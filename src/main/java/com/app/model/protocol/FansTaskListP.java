/*
 * Wraps a list of fan tasks; the list is stored and returned as the same reference and is null
 * until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FansTaskItemB;

import java.util.List;

public class FansTaskListP extends BaseProtocol {
    private List<FansTaskItemB> tasks;

    public List<FansTaskItemB> getTasks() {
        return tasks;
    }

    public void setTasks(List<FansTaskItemB> tasks) {
        this.tasks = tasks;
    }
}
