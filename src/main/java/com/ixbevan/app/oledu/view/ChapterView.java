/*
 * Extends PageView with loading show and hide calls, an error callback, and a room display that
 * takes tips, room data and an image URL string.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ChaptersRoomP;

import app.view.PageView;

/**
 * 显示章信息
 */
public interface ChapterView extends PageView {

    void showChapterLoading();

    void showChapterRoom(String tips, ChaptersRoomP mChaptersRoomP, String imageUrl);

    void hideChapterLoading();

    void onChapterError();
}
