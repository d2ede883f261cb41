package com.ixbevan.app.oledu.activity;

/**
 * 讲师的单课列表: all single courses of one teacher; the series list with course type 1.
 */
public class TeacherSingleListActivity extends TeacherSeriesListActivity {

    @Override
    protected int getCourseType() {
        return 1;
    }

    @Override
    protected String getListTitle() {
        return "单课";
    }
}
