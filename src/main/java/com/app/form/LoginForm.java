package com.app.form;

import com.app.model.form.Form;

/**
 * Parameter of the bind-mobile page: src is the channel the login came from.
 */
public class LoginForm extends Form {
    private String src;

    public LoginForm(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }
}
