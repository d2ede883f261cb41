/*
 * Lets the user pick profile tags from a tag cloud and save them. The presenter's loaded data
 * arrives in showUserTags, which fills allTags in the same order as the cloud's child views, so a
 * child index is also an index into allTags. Taps toggle a tag's look and its entry in
 * selectedTags. The save button sends selectedTags to the presenter, whose answer arrives in
 * showUserTagsResult and closes the screen.
 */
package com.app.yuewangame;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.UserTagsP;
import com.app.yuewangame.views.TagCloudView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.TagPresenter;
import com.ixbevan.app.oledu.view.UserTagsView;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddTagActivity extends YWBaseActivity implements UserTagsView, View.OnClickListener, TagCloudView.OnTagClickListener {

	private TagCloudView tagCloudView;
	private TagPresenter presenter = null;
	
	private List<String> allTags = new ArrayList<String>();
	private List<String> selectedTags = new ArrayList<String>();
	
	/**
	 * Highlights the first cloud view whose label equals tag. A tag not in allTags changes nothing
	 * on screen.
	 */
	private void selectTag(String tag) {
		for(int i=0;i<allTags.size();i++) {
			if(allTags.get(i).equals(tag)) {
				TextView tv = (TextView) tagCloudView.getChildAt(i);
				tv.setSelected(true);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundResource(R.drawable.activity_selecttag_background_tagcloudview_light_selector_selected);
				break;
			}
		}
	}
	
	@Override
	public void onTagClick(int position) {
        // A negative position stands for the cloud's trailing text rather than a tag, and only
        // shows a toast.
        if(position<=-1) {
            Toast.makeText(getApplicationContext(), "点击末尾文字", Toast.LENGTH_SHORT).show();
        } else {
        	TextView tv = (TextView) tagCloudView.getChildAt(position);
			// Selection state lives on the view itself, and selectedTags is kept in step.
			// Deselecting removes the first equal entry.
			if(tv.isSelected()) {
				selectedTags.remove(allTags.get(position));
				tv.setSelected(false);
				tv.setTextColor(Color.parseColor("#666666"));
				tv.setBackgroundResource(R.drawable.activity_selecttag_background_tagcloudview_light_selector);
			} else {
				selectedTags.add(allTags.get(position));
				tv.setSelected(true);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundResource(R.drawable.activity_selecttag_background_tagcloudview_light_selector_selected);
			}
        }
		
	}
	
	@Override
	public void showUserTags(UserTagsP p) {
		// Only the map's values are used, appended to allTags in the map's iteration order.
		Map<String, String> e = p.getTags();

		for(String value : e.values()) { 
			allTags.add(value);
		}
		tagCloudView.setTags(allTags);
		
		// Each current user tag goes into selectedTags and is highlighted if it appears in the
		// cloud.
		if(p.getUser_tags()!=null && p.getUser_tags().size()>0) {
			for(Map.Entry<String, String> entry : p.getUser_tags().entrySet()) {
				selectedTags.add(entry.getValue());
				selectTag(entry.getValue());
			}
		}
	}
	
	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("标签");
		setRightText("保存",this);
		tagCloudView.setOnTagClickListener(this);
		setLeftPic(R.drawable.icon_back_black, this);
		// Loading starts here, so tagCloudView from onCreateContent and the presenter from
		// getPresenter must already exist.
		presenter.loadTags();
	}
	@Override
	protected BasePresenter2 getPresenter() {
		if(presenter==null)
			presenter = new TagPresenter(this);
		return presenter;
	}
	
	@Override
	public void onClick(View v) {
		// Any of the three right-hand header ids triggers the save.
		switch(v.getId()){
		case com.app.chat.R.id.view_top_left:
			finish();
			break;
		case com.app.chat.R.id.iv_top_right:
		case com.app.chat.R.id.btn_top_right:
		case com.app.chat.R.id.view_top_right:
			presenter.saveTags(selectedTags);
		break;
		}
	}
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addtag);
		super.onCreateContent(savedInstanceState);
		((TextView)findViewById(com.app.chat.R.id.btn_top_right)).setTextColor(Color.parseColor("#FFFF3D80"));
		tagCloudView=(TagCloudView) findViewById(R.id.tag_cloud_view);
	}
	
	@Override
	public void showUserTagsResult(UserTagsP p) {
		String errorReason = p.getError_reason();
		// An empty error reason counts as success. In either case the result is RESULT_OK and the
		// screen closes.
		if(TextUtils.isEmpty(errorReason)) {
			showToast("保存成功");
		}else{
			showToast(p.getError_reason());
		}
		setResult(RESULT_OK);
		finish();
	}
}
