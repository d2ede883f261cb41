/*
 * Shows a course's slides as a draggable grid and lets the user add slide images, record audio for
 * each slide, reorder them and delete them. Every edit goes through CourseWaresPresenter, which
 * holds the slide list; the presenter calls back through the CourseWaresPageView methods, and
 * those refresh the adapter and switch between the grid and the empty view. The list always ends
 * with a blank placeholder entry that the grid draws as the add button, so real slides are every
 * entry but the last. Reordering sets a modified flag, and that flag decides whether leaving edit
 * mode or pressing back submits the new order.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.form.CreateCourseForm;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.views.DraggableGridView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CourseWaresPresenter;
import com.ixbevan.app.oledu.view.CourseWaresPageView;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

public class UploadCourseActivity extends BaseCameraActivity implements CourseWaresPageView,View.OnClickListener,DialogHelper.DialogCallback{

	private ImageLoader imageLoader = new ImageLoader(-1);
	private CourseWaresPresenter presenter = null;
	private DraggableGridView gridView;
	private View emptyView;
	private CourseWaresAdapter adapter;
	private boolean editMode = false;
	private LayoutInflater inflater;

	/**
	 * Index of the slide whose recording is in progress, set before the recorder opens and read
	 * back in onActivityResult; -1 means none.
	 */
	private int recordIndex = -1;

	/**
	 * Checks every slide except the last entry, which is the placeholder, and returns false at the
	 * first one with no audio URL. A list holding only the placeholder counts as fully recorded.
	 */
	private boolean isAllAudioRecorded(){
		for (int i = 0; i < presenter.getWares().size(); i++) {
			CourseWaresB courseWaresB = presenter.getWares().get(i);
			if(i == presenter.getWares().size() - 1) break;
			if(TextUtils.isEmpty(courseWaresB.getAudio_url())){
				return false;
			}
		}
		return true;
	}

	@Override
	public void showCourseWaresDetail(CourseWaresB item) {

		// Removes the placeholder, appends the new slide and adds a fresh placeholder, so the add
		// tile stays at the end.
		presenter.getWares().remove(presenter.getWares().size() - 1);
		presenter.getWares().add(item);
		presenter.getWares().add(new CourseWaresB());
		setRightText("", this);
		adapter.notifyDataSetChanged();
		if(emptyView.getVisibility() == View.VISIBLE){
			findViewById(R.id.draggableGridView).setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("");
		adapter = new CourseWaresAdapter();
		gridView.setAdapter(adapter);
		// After a drag, the moved entry is taken out at its old index and put back at the new one,
		// so the presenter's list matches the grid's order; the change is only sent when the user
		// leaves edit mode or confirms on back.
		gridView.setOnItemChangeListener(new DraggableGridView.OnItemChangeListener(){

			@Override
			public void onItemChange(int oldPosition, int newPosition) {
				Logger.debugTag("","" + oldPosition + "" + newPosition);

				CourseWaresB oldWaresB = presenter.getWares().remove(oldPosition);
				presenter.getWares().add(newPosition,oldWaresB);
				modified = true;
				adapter.notifyDataSetChanged();
			}
			
		});

		showLeftBack(this);
		showProgress();

		findViewById(R.id.imgView_add).setOnClickListener(this);
	}

	@Override
	protected BasePresenter2 getPresenter() {
		// Created lazily, so the same presenter is returned however often the base class asks for
		// it.
		if(presenter == null){
			presenter = new CourseWaresPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void initPresenter() {
		super.initPresenter();

		cameraPresenter.setCropRatio(0.5625f);//9:16
	}

	@Override
	public void setCourseCount(int position) {
		// Removes the deleted slide at the index it was confirmed with; a size of 1 or less means
		// only the placeholder is left, so the empty view is shown.
		presenter.getWares().remove(position);
		adapter.notifyDataSetChanged();
		if(presenter.getWares().size() <= 1){
			findViewById(R.id.draggableGridView).setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			setRightText("");
		}
	}

	@Override
	public void hideCourseWares() {
		adapter.notifyDataSetChanged();
		// Picks the grid or the empty view from the list size after a load, using the same
		// one-placeholder rule, then ends the progress display started in addViewAction.
		if(presenter.getWares().size() <= 1){
			findViewById(R.id.draggableGridView).setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.draggableGridView).setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			setRightText("", this);
		}
		requestDataFinish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 450 matches the request code used to open RecorderActivity; the recorded file path is
		// read from the app controller's temp data under "RecordFilePath" and stored on the slide
		// at recordIndex.
		if(requestCode == 450){
			if(resultCode == RESULT_OK){
				if(recordIndex >= 0){
					String path = (String) presenter.getAppController().getTempData("RecordFilePath", false);
					presenter.getWares().get(recordIndex).setAudio_url(path);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public class CourseWaresAdapter extends BaseAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			return presenter.getWares().size();
		}

		@Override
		public Object getItem(int position) {
			return presenter.getWares().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each entry's position is written onto it here, so the tags set below let click
			// handlers and the delete dialog find its index. A new row is inflated on every call
			// and convertView is not used, so all tags and listeners are set from scratch.
			final CourseWaresB item = presenter.getWares().get(position);
			item.setPosition(position);

			ViewHolder2 holder = new ViewHolder2();

			View result = inflater.inflate(R.layout.item_activity_uploadcourse, parent,false);
			holder.recordButton = result.findViewById(R.id.imgView_record);
			holder.cover = (CircleImageView)result.findViewById(R.id.imgView_bg);
			holder.addButton = result.findViewById(R.id.imgView_add);
			holder.cover.setCornerRadius(8, 8);
			holder.deleteButton = result.findViewById(R.id.imgView_delete);
			holder.maskView = result.findViewById(R.id.view_mongolia);
			result.setTag(holder);

			
			// The default image is set first; a local path from a newly taken picture wins over a
			// server image URL.
			holder.cover.setImageResource(R.mipmap.image_default);
			if(!TextUtils.isEmpty(item.getImagePath())){
				imageLoader.loadLocalImage(item.getImagePath(), holder.cover);
			}else if(!TextUtils.isEmpty(item.getImage_url())){
				imageLoader.loadImage(item.getImage_url(), holder.cover);
			}

			// the last entry is the "add" placeholder
			if(position == presenter.getWares().size() - 1){
				if(!editMode){
					result.setVisibility(View.VISIBLE);
					holder.addButton.setVisibility(View.VISIBLE);
					holder.cover.setVisibility(View.GONE);
					holder.recordButton.setVisibility(View.GONE);
					holder.addButton.setOnClickListener(this);
				}else{
					result.setVisibility(View.GONE);
				}
			}else{
				holder.addButton.setVisibility(View.GONE);
				holder.cover.setVisibility(View.VISIBLE);
				// Slides without audio show the record button and a mask; the button carries the
				// slide as its tag for onClick.
				if(!TextUtils.isEmpty(item.getAudio_url()) ){
					holder.recordButton.setVisibility(View.GONE);
					holder.maskView.setVisibility(View.GONE);
				}else{
					holder.recordButton.setVisibility(View.VISIBLE);
					holder.maskView.setVisibility(View.VISIBLE);
					holder.recordButton.setTag(item);
					holder.recordButton.setOnClickListener(this);
				}
			}
			
			// In edit mode the record controls are hidden on every row and the delete button shows
			// instead, tagged with its slide.
			if(editMode){
				holder.recordButton.setVisibility(View.GONE);
				holder.maskView.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setTag(item);
				holder.deleteButton.setOnClickListener(this);
				holder.deleteButton.setOnLongClickListener(null);
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}
			// The slide is also stored under the layout id as key, so a tap on the whole row can
			// find it apart from the view's holder tag.
			result.setTag(R.layout.item_activity_uploadcourse, item);
			
			result.setOnClickListener(this);
			return result;
		}

	
		private class ViewHolder2{
			private CircleImageView cover;
			private View recordButton;
			private View addButton;
			private View deleteButton;
			private View maskView;
		}

		@Override
		public void onClick(View v) {
			
			// The placeholder's add button opens the camera flow with crop; the result goes to
			// adapterPictureCallback.
			if(v.getId() == R.id.imgView_add){
				takePicture(adapterPictureCallback, CropActivity.class, 0);
			}

			if(v.getId() == R.id.imgView_delete){
				CourseWaresB item = (CourseWaresB)v.getTag();
				Logger.debugTag("", "" + item.getPosition());
				confirmDelete(item);
			}

			if(v.getId() == R.id.imgView_record){
				CourseWaresB item = (CourseWaresB)v.getTag();
				recordIndex = item.getPosition();
				CreateCourseForm form = new CreateCourseForm();
				form.setId_str(item.getId());
				goToForResult(RecorderActivity.class, form, 450);
			}else{
				CourseWaresB item = (CourseWaresB)v.getTag(R.layout.item_activity_uploadcourse);
				if(item == null){
					Logger.errorTag("XX","UploadCourseActivity:item == null");
					return;
				}
				recordIndex = item.getPosition();
				CreateCourseForm form = new CreateCourseForm();
				form.setId_str(item.getId());
				goToForResult(RecorderActivity.class, form, 450);
			}
		}
		
		/**
		 * On confirm, the presenter is given the slide's id and position; the removal itself
		 * arrives later through setCourseCount.
		 */
		private void confirmDelete(final CourseWaresB item){
			
			DialogHelper.getInstance().showCurrencyDialog("", "", "");
			DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
				
				@Override
				public void setSureClick(Object params) {
					presenter.changeStatus(item.getId(), item.getPosition());
				}
				
				@Override
				public void setCancelClick(Object params) {
				}
			});
		}
	
	}

	@Override
	public void onBackPressed() {

		// With unsaved reordering, this activity is the dialog callback: confirm leaves without
		// saving and cancel submits the order. Otherwise, if any slide lacks audio, exitListener
		// lets the user leave only after confirming.
		if(modified){
			DialogHelper.getInstance().setCallback(this);
			DialogHelper.getInstance().showCurrencyDialog("\u662f\u5426\u4fee\u6539\u5185\u5bb9", "", "");
			return;
		}else if(!isAllAudioRecorded()){
			DialogHelper.getInstance().setCallback(exitListener);
			DialogHelper.getInstance().showCurrencyDialog("\u90e8\u5206\u56fe\u7247\u672a\u5f55\u5236\u8bed\u97f3\uff0c\u4ec5\u53ef\u4fdd\u5b58\uff0c\u4f46\u4e0d\u80fd\u53d1\u5e03\u8bfe\u7a0b", "", "");
			return;
		}

		super.onBackPressed();
	}

	/**
	 * Calls the base onBackPressed directly so the checks in this class's override are not run
	 * again.
	 */
	private DialogHelper.DialogCallback exitListener = new DialogHelper.DialogCallback() {
		@Override
		public void setSureClick(Object params) {
			UploadCourseActivity.super.onBackPressed();
		}

		@Override
		public void setCancelClick(Object params) {

		}
	};

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.view_top_left){
			onBackPressed();
		}
		switch(v.getId()){
		case R.id.iv_top_right:
		case R.id.btn_top_right:
		case R.id.view_top_right:
			// Entering edit mode turns on dragging and delete buttons; leaving it submits the
			// order only if a drag changed it.
			editMode = !editMode;
			if(editMode){
				showToast("\u957f\u6309\u62d6\u52a8\u66f4\u6539\u6392\u5e8f");
				setRightText("");
			}else{
				if(modified){
					presenter.submitWares();
				}
				setRightText("");
			}
			gridView.setCanDrag(editMode);
			adapter.notifyDataSetChanged();
			break;
		case R.id.imgView_add:
			// The activity-level add button, shown with the empty view, uses pictureCallback
			// rather than the adapter's callback.
			takePicture(pictureCallback, CropActivity.class, 0);
			break;
		}
	}
	
	private boolean modified = false;
	@Override
	public void showCourseWaresEmpty() {
		
		// Clears the modified flag so back and leaving edit mode no longer offer to submit the
		// order.
		modified = false;
		adapter.notifyDataSetChanged();
	}
	
	private DataCallback<String> adapterPictureCallback = new DataCallback<String>(){
	
		@Override
		public void dataCallback(String imagePath) {
			Logger.debugTag("", "" + imagePath);
			// An empty path means no picture was returned, so nothing is saved; otherwise a new
			// slide with only a local image path goes to the presenter, which reports it back
			// through showCourseWaresDetail.
			if(!TextUtils.isEmpty(imagePath)){
				CourseWaresB item = new CourseWaresB();
				item.setImagePath(imagePath);
				presenter.saveWare(item);
			}
		}
	};
	
	private DataCallback<String> pictureCallback = new DataCallback<String>(){
		@Override
		public void dataCallback(String imagePath) {
			Logger.debugTag("", "" + imagePath);
			if(!TextUtils.isEmpty(imagePath)){
				CourseWaresB item = new CourseWaresB();
				item.setImagePath(imagePath);
				presenter.saveWare(item);
			}
		}
	};

	private BaseForm form = null;
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {

		// The passed form supplies the course id that onResume loads.
		form = (BaseForm)getParam();
		if(form == null){
			finish();
		}

		// The content view must be set before the base setup and the findViewById calls below.
		setContentView(R.layout.activity_upload_course);
		super.onCreateContent(savedInstanceState);



		inflater = LayoutInflater.from(this);

		
		gridView = (DraggableGridView)findViewById(R.id.draggableGridView);
		emptyView = findViewById(R.id.layout_empty);
		gridView.setCanDrag(editMode);


		TextView tipsTxt = (TextView)findViewById(R.id.txt_tips);
		String tips = tipsTxt.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(tips);
		// Colors the first 4 characters and the last 10 characters of the tip text; a tip shorter
		// than 10 characters would make the second span start below zero.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F45189")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F45189")), tips.length() - 10, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsTxt.setText(builder);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the slides every time the activity resumes, which includes coming back from the
		// camera or recorder.
		presenter.loadPage(form.getId());
	}

	@Override
	public void setCancelClick(Object params) {
		// Cancel on the unsaved-changes dialog saves the new order instead of leaving.
		presenter.submitWares();
	}

	@Override
	public void setSureClick(Object params) {
		super.onBackPressed();
	}
}
