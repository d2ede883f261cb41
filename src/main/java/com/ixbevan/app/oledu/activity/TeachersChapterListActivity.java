package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.form.BaseForm;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

/**
 * 讲师的章节列表: all chapters of the teacher's own series (from the course preview's "view all").
 * The list is the student's chapter list; a row opens the teacher's preview of that chapter
 * instead of the classroom.
 */
public class TeachersChapterListActivity extends StuChapterListActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher_chapter_list);
        getPresenter();
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        PullToRefreshListView refreshList = findViewById(R.id.pullToRefreshListView);
        refreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is the chapter id (see the adapter's getItemId).
                if (id > 0) {
                    BaseForm form = new BaseForm();
                    form.setId((int) id);
                    form.setType(1);
                    goTo(CoursePreviewActivity.class, form);
                }
            }
        });
    }
}
