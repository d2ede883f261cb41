package com.app.form;

import com.app.model.form.Form;

/**
 * Page parameter of the course editing pages: the id of the courseware (or course) worked on, in
 * text as the server sends it.
 */
public class CreateCourseForm extends Form {

    private String id_str;

    public String getId_str() {
        return id_str;
    }

    public void setId_str(String id_str) {
        this.id_str = id_str;
    }
}
