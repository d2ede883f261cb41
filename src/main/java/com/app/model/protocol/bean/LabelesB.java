/*
 * Read-only label: a name, a String id and whether it's selected, which defaults to false.
 */
package com.app.model.protocol.bean;

public class LabelesB {
    private String label_name;
    private String id;
    private boolean is_selected;

    public String getLabel_name() {
        return label_name;
    }

    public String getId() {
        return id;
    }

    public boolean isIs_selected() {
        return is_selected;
    }
}
