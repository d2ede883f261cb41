/*
 * Extends PageView with methods taking chapter detail, course detail, and error or message
 * strings, plus one that hides the chapter detail.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ChaptersDetailP;
import com.app.model.protocol.CoursesDetailP;

import app.view.PageView;

/**
 * 章节详情页描述
 */
public interface ChapterDetailView extends PageView {

    void showChapterError(String msg);

    void hideChapterDetail();

	void showChapterMessage(String msg);

    void showChapterDetail(ChaptersDetailP chaptersDetailP);


    void showCourseDetailInfo(CoursesDetailP coursesDetailP);
}
