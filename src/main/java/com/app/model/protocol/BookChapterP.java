/*
 * Describes a book or course together with its chapter list as a BaseListProtocol response. It
 * carries identity and name, a description, four cover image URLs, view and play counts held as
 * strings, two rank positions, an audio URL, collection and follow flags, a CourseWaresB chapter
 * list and a BooksItemB list. Only two fields start with values other than the Java defaults: sort
 * starts at "asc" and fromChatpetList starts at false. Every method is a straight getter or setter
 * with no checks.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BooksItemB;
import com.app.model.protocol.bean.CourseWaresB;

import java.util.List;

public class BookChapterP extends BaseListProtocol {

    private String id;

    /**
     * A new instance reports "asc" until setSort runs; setSort accepts any string, null included,
     * without checking it against allowed values.
     */
    private String sort = "asc";
    private String name;
    private String description;
    private String surface_image_url;
    private String surface_image_100x100_url;
    private String surface_image_200x200_url;
    private String surface_image_small_url;
    /**
     * view_num and play_num are Strings, so parsing or formatting them is the caller's job, and a
     * non-numeric value passes through unchanged.
     */
    private String view_num;
    private String play_num;
    /**
     * rank and current_rank default to 0, and nothing here keeps current_rank within
     * chapter_number or within the size of book_chapters.
     */
    private int rank;
    private int current_rank;
    private String audio_url;

    /**
     * This boolean's getter is isIs_collection, following the is-plus-name bean pattern;
     * is_follow's getter is isIs_follow.
     */
    private boolean is_collection;


    private String supplier_name;

    private boolean is_follow;
    private String title;
    /**
     * book_chapters and books are separate lists; their getters return the stored list itself,
     * which is null if never set.
     */
    private List<CourseWaresB> book_chapters;
    private List<BooksItemB> books;
    private int chapter_number;
    /**
     * Initialised to false, and unlike the snake_case fields it uses camel case, with the
     * accessors isFromChatpetList and setFromChatpetList.
     */
    private boolean fromChatpetList = false;


    public boolean isFromChatpetList() {
        return fromChatpetList;
    }

    public void setFromChatpetList(boolean fromChatpetList) {
        this.fromChatpetList = fromChatpetList;
    }


    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public List<CourseWaresB> getBook_chapters() {
        return book_chapters;
    }

    public void setBook_chapters(List<CourseWaresB> book_chapters) {
        this.book_chapters = book_chapters;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public List<BooksItemB> getBooks() {
        return books;
    }

    public void setBooks(List<BooksItemB> books) {
        this.books = books;
    }

    public int getChapter_number() {
        return chapter_number;
    }

    public void setChapter_number(int chapter_number) {
        this.chapter_number = chapter_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public void setSurface_image_url(String surface_image_url) {
        this.surface_image_url = surface_image_url;
    }

    public String getSurface_image_100x100_url() {
        return surface_image_100x100_url;
    }

    public void setSurface_image_100x100_url(String surface_image_100x100_url) {
        this.surface_image_100x100_url = surface_image_100x100_url;
    }

    public String getSurface_image_200x200_url() {
        return surface_image_200x200_url;
    }

    public void setSurface_image_200x200_url(String surface_image_200x200_url) {
        this.surface_image_200x200_url = surface_image_200x200_url;
    }

    public String getSurface_image_small_url() {
        return surface_image_small_url;
    }

    public void setSurface_image_small_url(String surface_image_small_url) {
        this.surface_image_small_url = surface_image_small_url;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Returns "asc" on an instance where setSort was never called, and null if setSort(null) was
     * called.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }


    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCurrent_rank() {
        return current_rank;
    }

    public void setCurrent_rank(int current_rank) {
        this.current_rank = current_rank;
    }
}
