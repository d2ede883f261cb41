/*
 * Carries the result of a sign-in action: status and gold amounts, phone-binding reward status and
 * amount, a button bean, several text fields and two lists of SignInResultB. Every accessor is a
 * direct pass-through with no defaulting.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignInButtonB;
import com.app.model.protocol.bean.SignInResultB;

import java.util.List;

/**
 * 签到
 */
public class SignInResultP extends BaseProtocol {

    //bind_mobile_status:绑定手机号获得翎羽的状态
    // bind_mobile_gold:绑定手机号送的翎羽
    private int sign_in_status, gold, bind_mobile_status, bind_mobile_gold;

    /**
     * The button comes as its own bean rather than as plain text fields.
     */
    private SignInButtonB button;

    private String title, sign_in_message, message, tip, desc;

    /**
     * sign_result_data and gold_works share the SignInResultB element type, so the same bean shape
     * serves both lists.
     */
    private List<SignInResultB> sign_result_data, gold_works;

    public int getBind_mobile_gold() {
        return bind_mobile_gold;
    }

    public int getBind_mobile_status() {
        return bind_mobile_status;
    }

    public SignInButtonB getButton() {
        return button;
    }

    public String getDesc() {
        return desc;
    }

    public int getGold() {
        return gold;
    }

    public List<SignInResultB> getGold_works() {
        return gold_works;
    }

    /**
     * Unlike SignBoxP.getMessage, this returns the raw field, so an unset message reads null
     * rather than "".
     */
    public String getMessage() {
        return message;
    }

    /**
     * sign_in_message is kept apart from message; each has its own setter and neither falls back
     * to the other.
     */
    public String getSign_in_message() {
        return sign_in_message;
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    public List<SignInResultB> getSign_result_data() {
        return sign_result_data;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public void setBind_mobile_gold(int bind_mobile_gold) {
        this.bind_mobile_gold = bind_mobile_gold;
    }

    public void setBind_mobile_status(int bind_mobile_status) {
        this.bind_mobile_status = bind_mobile_status;
    }

    public void setButton(SignInButtonB button) {
        this.button = button;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGold_works(List<SignInResultB> gold_works) {
        this.gold_works = gold_works;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSign_in_message(String sign_in_message) {
        this.sign_in_message = sign_in_message;
    }

    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
    }

    public void setSign_result_data(List<SignInResultB> sign_result_data) {
        this.sign_result_data = sign_result_data;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
