package com.app.model.form;

/**
 * Parameter of a web page: the url and title to show, whether the page may set the title, uses
 * the web cache or clears it first, checks the back key (checkBack), is a game page, and the page
 * to go back to (backUri).
 */
public class WebForm extends Form {
    public String backUri;

    private String url;
    private String title;
    private boolean allowSetTitle;
    private boolean userCache = true;
    private boolean clearCache;
    private boolean checkBack;
    private boolean game;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllowSetTitle() {
        return allowSetTitle;
    }

    public void setAllowSetTitle(boolean allowSetTitle) {
        this.allowSetTitle = allowSetTitle;
    }

    public boolean isUserCache() {
        return userCache;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public void setCheckBack(boolean checkBack) {
        this.checkBack = checkBack;
    }

    public boolean isGame() {
        return game;
    }

    public void setGame(boolean game) {
        this.game = game;
    }
}
