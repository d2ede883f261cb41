/*
 * Search screen that binds its search button, input field, clear icon and result list from the
 * layout. Tapping search rejects an empty query with a toast and does nothing else.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * @description: 搜索页面
 **/
public class SearchOnceActivity extends YWBaseActivity {

    private TextView searchText;
    private EditText searchInput;
    private ImageView clearIcon;
    private XRecyclerView resultList;


    /**
     * Closes the screen with no result set.
     */
    public void goBack() {
        finish();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a query of only spaces count as empty, e.g. "  " becomes "".
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    showToast("搜索内容不能为空!");
                    return;
                }
            }
        });

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchonce);
        super.onCreateContent(savedInstanceState);
        searchText = (TextView) findViewById(R.id.txt_search);
        searchInput = (EditText) findViewById(R.id.edit_search_content);
        clearIcon = (ImageView) findViewById(R.id.img_delete_search);
        resultList = (XRecyclerView) findViewById(R.id.prl_view_room);

    }
}
