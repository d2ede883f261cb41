/*
 * Read-only record of one money history entry: the amount as text, an int creation time, a title,
 * a user nickname, the payment channel, the payment number and type text. Because amount is a
 * String, any sum or comparison needs parsing first.
 */
package com.app.model.protocol.bean;

public class MoneyHistorie {
    private String amount;
    private int created_at;
    private String title;
    private String user_nickname;
    private String payment_channel_name;
    private String payment_no;
    private String type_text;

    public String getAmount() {
        return amount;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getPayment_channel_name() {
        return payment_channel_name;
    }

    public String getPayment_no() {
        return payment_no;
    }

    public String getType_text() {
        return type_text;
    }
}
