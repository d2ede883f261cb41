package com.app.activity;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * CoreActivity for pages built around an ExpandableListView: the list in the layout with the id
 * android.R.id.list (as a pull-to-refresh list gives its inner list) gets the adapter.
 */
public abstract class CoreExpandableListActivity extends CoreActivity {

    private ExpandableListAdapter listAdapter;

    public ExpandableListView getExpandableListView() {
        View view = findViewById(android.R.id.list);
        return view instanceof ExpandableListView ? (ExpandableListView) view : null;
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        listAdapter = adapter;
        ExpandableListView listView = getExpandableListView();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ExpandableListAdapter getExpandableListAdapter() {
        return listAdapter;
    }
}
