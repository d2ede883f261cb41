/*
 * Mutable holder of order-taking settings: a cycle, a receive time window kept as two strings, and
 * two int status values, each read and written unchanged.
 */
package com.app.model.protocol.bean;

public class OrderSettingRequestInfoB {
    private String cycle;
    /**
     * The start and end times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String receive_end_time;
    private String receive_start_time;
    private int receive_status;
    private int send_status;


    public String getCycle() {
        return this.cycle;
    }

    public String getReceive_end_time() {
        return this.receive_end_time;
    }

    public String getReceive_start_time() {
        return this.receive_start_time;
    }

    public int getReceive_status() {
        return this.receive_status;
    }

    public int getSend_status() {
        return this.send_status;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setReceive_end_time(String receive_end_time) {
        this.receive_end_time = receive_end_time;
    }

    public void setReceive_start_time(String receive_start_time) {
        this.receive_start_time = receive_start_time;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }
}
