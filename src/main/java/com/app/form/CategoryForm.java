package com.app.form;

import com.app.model.form.Form;

/**
 * Parameter of the play-with list page: the type code of the category to show.
 */
public class CategoryForm extends Form {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
