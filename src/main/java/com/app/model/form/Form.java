package com.app.model.form;

import java.io.Serializable;

/**
 * Parameters handed to the next page (as the intent's "param" extra). isOpenNewTask starts the page
 * in a new cleared task; closeCurrentPage closes the page that opens it; unique marks a page that
 * should exist once.
 */
public class Form implements Serializable {
    public boolean isOpenNewTask = false;
    public boolean closeCurrentPage = false;
    public boolean unique = false;
}
