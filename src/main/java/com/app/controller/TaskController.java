package com.app.controller;

/**
 * @className TaskController
 */
public interface TaskController {
    /**
     * 完成任务
     *
     * @param value
     */
    public void completeTask(String value);


    /**
     * @param task
     * @param result
     */
    public void reportTask(String task, String result);

}
