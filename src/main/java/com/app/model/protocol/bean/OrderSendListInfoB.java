/*
 * Read-only record of one sent order: its order number, image, remark, room id and name, item
 * name, unit price, number, an int status and a creation time text. Nothing in the class sets its
 * fields, so unset ints read as 0 and texts as null.
 */
package com.app.model.protocol.bean;

public class OrderSendListInfoB {
    private String send_order_no;
    private String image_small_url;
    private String remark;
    private int room_id;
    private String room_name;
    private String name;
    /**
     * unitPrice and number are both int, so their product computed in int wraps once it passes
     * 2147483647.
     */
    private int unitPrice;
    private int number;
    private int status;
    private String created_at_text;

    public String getSend_order_no() {
        return send_order_no;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getRemark() {
        return remark;
    }

    public int getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getName() {
        return name;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }
}
