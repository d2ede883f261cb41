/*
 * Groups a book's chapter list and its info list, both of BooksInfoB, on a Form. Each list is null
 * until set, and setters keep the given reference.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

import java.util.List;

public class BooksDetailB extends Form {
    private List<BooksInfoB> book_chapters;
    private List<BooksInfoB> book_info;

    public List<BooksInfoB> getBook_chapters() {
        return book_chapters;
    }

    public List<BooksInfoB> getBook_info() {
        return book_info;
    }

    public void setBook_chapters(List<BooksInfoB> book_chapters) {
        this.book_chapters = book_chapters;
    }

    public void setBook_info(List<BooksInfoB> book_info) {
        this.book_info = book_info;
    }
}
