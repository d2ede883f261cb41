/*
 * One page of a book list: the BooksB entries read from JSON key data, plus advert_config as a
 * MenuConfigB.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BooksB;
import com.app.model.protocol.bean.MenuConfigB;

import java.util.List;

public class BooksP extends BaseListProtocol {
    private List<BooksB> data;
    public MenuConfigB advert_config;

    public List<BooksB> getData() {
        return data;
    }

    public void setData(List<BooksB> data) {
        this.data = data;
    }
}
