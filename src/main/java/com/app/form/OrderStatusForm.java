package com.app.form;

import com.app.model.form.Form;

/**
 * Page parameter of the play-with order screens: the order, the user who receives it (the skilled
 * player) with the skill type, the page the user came from, and the skilled player's order-taking
 * settings (hours, days of the week, dispatch switch).
 */
public class OrderStatusForm extends Form {
    /** Order number. */
    public String orderId;
    /** Skill (game) type. */
    public int type;
    /** The user who receives the order. */
    public int order_receive_UserId;
    public String receive_order_userName;
    public String receive_user_avatar;
    /** Which page opened the screen, e.g. "Userdetails". */
    public String click_from;

    /** Order-taking hours, e.g. "09:00" to "18:00". */
    public String receive_start_time;
    public String receive_end_time;
    /** Order-taking days as "start,end", 1 = Monday. */
    public String cycle;
    /** Dispatched orders: 2 on, 1 off. */
    public int send_status;
}
