/*
 * Shows a detail page for either a whole course or a single chapter, picked in onStart from the
 * launch form: a positive id loads a course, otherwise a non-empty chapter_id loads a chapter. The
 * ChapterDetailView callbacks showCourseDetailInfo and showChapterDetail store the result in
 * course or chapter, seed the followed and collected flags, fill a list header and footer, and
 * finish by calling updateBuyButton to choose the purchase, enter or enroll state. onClick sends
 * most actions through a login check and sends logged-out users to ThirdAuthActivity. The follow
 * and collection flags are flipped only when showChapterMessage or showChapterError runs, and the
 * collection flag is also synced with RuntimeDataBase and EventBus integer events. Series courses
 * list their chapters through the inner ChapterListAdapter, whose rows reopen this same activity
 * for one chapter.
 */
package com.ixbevan.app.oledu.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaSystem;

import com.app.activity.BaseActivity;
import com.app.activity.WebActivity;
import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.model.RuntimeDataBase;
import com.app.model.form.WebForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChaptersDetailP;
import com.app.model.protocol.CoursesDetailP;
import com.app.service.AudioPlayManager;
import com.app.service.BaseServiceMain;
import com.app.utils.AppUtils;
import com.app.utils.DateUtil;
import com.app.utils.ScreenSize;
import com.app.widget.NoScrollListView;
import com.app.views.RatingBar;
import com.app.views.TagTextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.ImageAddAdapter;
import com.ixbevan.app.oledu.dialog.ShareDialog2;
import com.ixbevan.app.oledu.presenter.CourseActionPresenter;
import com.ixbevan.app.oledu.view.ChapterDetailView;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CourseActivity extends BaseActivity implements ChapterDetailView , View.OnClickListener {

	/**
	 * Assigned only in getPresenter, so the direct presenter calls in onStart and onClick need
	 * getPresenter to have run before them.
	 */
	private CourseActionPresenter presenter = null;
	private PullToRefreshListView pullRefreshListView;
	private ListView listView;
	/**
	 * The ListView's own adapter carries only the description images; every other piece of the
	 * page lives in the header and footer views.
	 */
	private ImageAddAdapter headerAdapter = null;
	/**
	 * Created once, the first time a loaded course has chapters; it reads the chapters field on
	 * every call rather than keeping its own copy.
	 */
	private ChapterListAdapter seriesAdapter = null;
	/**
	 * Replaced in onCreateContent by the launch parameter; its id selects a course load and its
	 * chapter_id a chapter load. The same object is also forwarded unchanged to ReportActivity.
	 */
	private BaseForm form = new BaseForm();

	/**
	 * Non-null once a course has loaded; the branches that check both course and chapter mostly
	 * test course first, so course data wins when both are set.
	 */
	private CoursesDetailP course = null;

	private View headView;
	private View footView;

	private JZVideoPlayerStandard videoPlayer;
	private RelativeLayout videoLayout;
	private ImageView videoImage;

	private TextView concernedText;
	private ImageView concernedIcon;
	private TextView introduceText;
	private TextView addTitleText;
	private TextView addContentText;
	private ImageView avatarImage;
	private TextView buyButton;

	private LinearLayout originalPriceLayout;
	private LinearLayout fightClassLayout;

	private TextView priceTitleText;
	private TextView fightClassTitleText;

	private TextView priceText;
	private TextView fightClassText;
	private ImageView posterImage;
	private TextView collectionText;
	private ImageView collectionIcon;  //收藏的按钮
	private ImageView reportButton;
	private ImageView shareButton;

	/**
	 * Backing list for ChapterListAdapter, swapped for the course's own chapter list in
	 * showCourseDetailInfo.
	 */
	private List<ChaptersDetailP> chapters = new ArrayList<>();
	/**
	 * Rebuilt on every collection click with exactly one pair, course_id or chapter_id.
	 */
	private List<NameValuePair> collectionParams;

	private RatingBar ratingBar;
	private TextView scoreText;
	private View nullView;
	private View evaluationLayout;
	private View concernedLayout;
	private View collectionLayout;
	private View coursePicSeriesFrame;
	private NoScrollListView seriesListView;
	private View viewMoreView;
	private View previewLessonsView;
	private LinearLayout buyLayout;

	private ImageLoader imageLoader = new ImageLoader(-1);

	/**
	 * Set by showChapterDetail; course and chapter are the two alternative subjects of the page.
	 */
	private ChaptersDetailP chapter;
	/**
	 * Local mirror of the server's collection state; seeded on load, flipped in showChapterError,
	 * overwritten by REFRESH_COLLECTION_DATA events and read in onDestroy.
	 */
	private boolean collected = false;
	/**
	 * Local mirror of the follow state of the teacher; seeded on load and flipped in
	 * showChapterMessage.
	 */
	private boolean followed = false;

	/**
	 * 跳转到系列课的章节列表
	 */
	private void goToChapterList(){
		// Requires a loaded course with a numeric id; Integer.parseInt throws
		// NumberFormatException for anything else.
		BaseForm form = new BaseForm();
		form.setId(Integer.parseInt(course.getId()));
		goTo(StuChapterListActivity.class,form);
	}

	/**
	 * 刷新buyButton按钮
	 * @param course
	 */
	private void updateBuyButton(CoursesDetailP course,ChaptersDetailP chapter){
		//设置按钮可点
		buyButton.setEnabled(true);
		// All three tappable areas are re-enabled before the branches run, so a disable left by a
		// previous tap is cleared each time the state is redrawn.
		fightClassLayout.setEnabled(true);
		originalPriceLayout.setEnabled(true);
		if (course != null){
			if (course.isNeed_pay()){//如果为付费
				// Example: spell price "39" with status 2 shows the split bar with both prices and
				// both areas clickable; status 0 shows the same bar but greys and disables the
				// original-price area; any other status, or spell price "0", falls to the single
				// buy button.
				if (!course.getSpell_course_price().equals("0") && (course.getSpell_course_status() == 2 || course.getSpell_course_status() == 0)){ //显示拼课与原价
					fightClassText.setText("￥"+ course.getSpell_course_price());
					priceText.setText("￥"+course.getPrice());
					buyLayout.setVisibility(View.VISIBLE);
					buyButton.setVisibility(View.GONE);
					if (course.getSpell_course_status() == 0){ //原价区域不可点
						originalPriceLayout.setEnabled(false);
						priceText.setTextColor(Color.parseColor("#ffffff"));
						originalPriceLayout.setBackgroundColor(Color.parseColor("#9B9B9B"));
						priceTitleText.setTextColor(Color.parseColor("#ffffff"));
						fightClassTitleText.setText("点击邀请好友拼课");
					}
				}else {//否则隐藏拼课层
					buyLayout.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);
					buyButton.setText("购买课程");
				}

			}else{ //免付费
				buyLayout.setVisibility(View.GONE);
				buyButton.setVisibility(View.VISIBLE);
				// Free courses: type "2" always shows enter; otherwise an open course shows enter,
				// an unopened one not yet applied for shows enroll, and an applied one becomes a
				// disabled grey button showing its start date.
				if (course.getType().equals("2")){ //系列课

					buyButton.setText("进入课程");
				}else{
					if (course.isIs_open()){ //开放
						buyButton.setText("进入课程");
					}else{ //没开放
						if (!course.isIs_apply()){ //如果不是报名状态
							buyButton.setText("报名课程");
						}else{
							buyButton.setEnabled(false);
							buyButton.setTextColor(Color.parseColor("#ffffff"));
							buyButton.setBackgroundColor(Color.parseColor("#9B9B9B"));
							String date = AppUtils.formatDateTime(course.getPublish_at());
							buyButton.setText(date+"开课");
						}
					}
				}
			}
		}else if (chapter!= null){   //如果为章节
			// Only the split bar is hidden here; the single button is made visible earlier in
			// showChapterDetail.
			buyLayout.setVisibility(View.GONE);
			// Chapter rules: a paid chapter always shows buy; a free open chapter shows enter; a
			// free unopened chapter becomes a disabled grey button with its start date.
			if (chapter.isIs_open()){
				if (chapter.isNeed_pay()){
					buyButton.setText("购买课程");
				}else {
					buyButton.setText("进入课程");
				}

			}else{
				if (chapter.isNeed_pay()){
					buyButton.setText("购买课程");
				}else {
					buyButton.setEnabled(false);
					buyButton.setTextColor(Color.parseColor("#ffffff"));
					buyButton.setBackgroundColor(Color.parseColor("#9B9B9B"));
					String date = AppUtils.formatDateTime(chapter.getPublish_at());
					buyButton.setText(date+"开课");
				}
			}

		}
	}

	/**
	 * 收藏功能的按钮
	 */
	private void refreshCollectionState(){
		if (collected) {
			collectionText.setText("已收藏");
			collectionText.setTextColor(getResources().getColor(R.color.concerned_fen));
			collectionIcon.setImageResource(R.mipmap.icon_my_focus);
		} else {
			collectionText.setText("收藏");
			collectionText.setTextColor(getResources().getColor(R.color.no_concerned_huise));
			collectionIcon.setImageResource(R.mipmap.icon_course_collection);
		}
	}

	/**
	 * 关注按钮状态
	 */
	private void refreshConcernedState(){
		if (followed) {
			concernedText.setText("已关注");
			concernedLayout.setBackgroundResource(R.drawable.shape_concerned_bg);
			concernedText.setTextColor(getResources().getColor(R.color.no_concerned_huise));
			concernedIcon.setImageResource(R.mipmap.icon_is_concerned);
		} else {
			concernedText.setText("关注");
			concernedLayout.setBackgroundResource(R.drawable.shape_preview_add_course);
			concernedText.setTextColor(getResources().getColor(R.color.concerned_fen));
			concernedIcon.setImageResource(R.mipmap.icon_concerned);
		}
	}

	/**
	 * 点击购买/进入课程
	 */
	private void onBuyClick(){
		// Disabled at once to stop repeated taps; within this method it is re-enabled only on the
		// no-courseware and enroll paths, and onStart re-enables it when the page comes back.
		buyButton.setEnabled(false);
		if (course != null){
			BaseForm form = new BaseForm();
			String apply_id = "";
			// apply_id ends up as the course id whenever both ids are present, because the course
			// id is assigned last; chapter_id "12" with id "5" gives apply_id "5".
			if (!TextUtils.isEmpty(course.getChapter_id())){
				form.setChapter_id(course.getChapter_id());
				apply_id = course.getChapter_id();
			}
			if (!TextUtils.isEmpty(course.getId())){
				form.setCourse_id(course.getId());
				apply_id = course.getId();
			}
			if (course.isNeed_pay()){ //为付费课程
				// Paid courses hand a pay route carrying the course id to AppUtils.submitRequest
				// instead of opening a screen here.
				AppUtils.submitRequest("url://km/money_histories/pay?course_id="+course.getId());
			}else
				if (course.getType().equals("1")){ //如果是单课
					if (course.isIs_open()) { //如果开课
						// Entering the classroom needs at least one courseware; with zero a toast
						// explains and the button is freed for another try.
						final int count = course.getCourse_wares_count();
						if (count>0){
							goTo(ClassRoomActivity.class,form);
						}else{
							showToast("讲师暂未完善课程");
							buyButton.setEnabled(true);
						}
					}else{
						//课程未开放 - 未报名时提交报名
						if (!course.isIs_apply()){
							buyButton.setEnabled(true);
							// The button is released before the enroll request; hideChapterDetail
							// then marks the course as applied and redraws it.
							presenter.performCourseAction(apply_id);
						}
					}
				}else { //如果是系列课  跳转到章节列表
					goToChapterList();
				}
		}else if (chapter != null){ //如果chapter不为空
			// Chapter path: paid chapters go to payment with the chapter id, free open chapters
			// with coursewares enter the classroom.
			BaseForm form =new BaseForm();
			if (!TextUtils.isEmpty(chapter.getId())) {
				form.setChapter_id(chapter.getId());
			}
			if (chapter.isNeed_pay()){//为付费章节
				AppUtils.submitRequest("url://km/money_histories/pay?chapter_id="+chapter.getId());
			}else{
				if (chapter.isIs_open()){ //如果开课
					final int count = chapter.getCourse_wares_count();
					if (count>0){
						goTo(ClassRoomActivity.class,form);
					}else{
						showToast("讲师暂未完善课程");
						buyButton.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * 点击拼课与原价
	 */
	private void onFightClassOrPriceClick(int viewID){
		// Both price areas stay disabled until onStart or the next updateBuyButton re-enables
		// them. This path needs course to be set, which holds because only the course branch of
		// updateBuyButton shows these areas.
		fightClassLayout.setEnabled(false);
		originalPriceLayout.setEnabled(false);
		if (viewID == R.id.ll_course_original_price){ //原价点击
			AppUtils.submitRequest("url://km/money_histories/pay?course_id="+ course.getId());
		}else if (viewID == R.id.ll_course_fight_class){//拼课点击
			// Status 2 pays straight away with activity_type=2 on the route; otherwise, which in
			// practice is status 0 since the bar only appears for 0 or 2, it opens
			// SpellBuyCourseActivity to start a group purchase.
			if (course.getSpell_course_status() == 2){ //直接到支付界面
				AppUtils.submitRequest("url://km/money_histories/pay?activity_type=2&course_id="+ course.getId());
			}else{
				BaseForm form = new BaseForm();
				form.setCourse_id(course.getId());
				goTo(SpellBuyCourseActivity.class,form);
			}
		}
	}

	@Override
	public void showChapterError(String errorMessage) {
		// Besides the toast, this callback completes a collection tap: the local flag is flipped
		// and the button redrawn.
		showToast(errorMessage);
		collected = !collected;
		refreshCollectionState();

		// If this page's item is the audio RuntimeDataBase reports as playing, the new flag is
		// pushed there and the music notification rebuilt so its collection state matches. The
		// course's chapter_id is checked first; the chapter branch runs only when the course has
		// none.
		if (course != null && !TextUtils.isEmpty(course.getChapter_id())){
			if (RuntimeDataBase.getInstance().getPlayAudioID().equals(course.getChapter_id())){
				RuntimeDataBase.getInstance().setCollection(collected);
				BaseServiceMain.instance().setMusicNotification();
			}
		}else{
			if (chapter != null && !TextUtils.isEmpty(chapter.getId())){
				if (RuntimeDataBase.getInstance().getPlayAudioID().equals(chapter.getId())){
						RuntimeDataBase.getInstance().setCollection(collected);
						BaseServiceMain.instance().setMusicNotification();
				}
			}
		}
	}

	@Override
	public void hideChapterDetail() {
		// Runs after a successful enrollment: the course is marked applied locally and fully
		// redrawn, which for a free unopened single course turns the button into the disabled
		// start-date state.
		showToast("报名课程成功");
		buyButton.setEnabled(true);
		if(course != null) {
			course.setIs_apply(true);
			showCourseDetailInfo(course);
		}
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}

	@Override
	protected BasePresenter2 getPresenter() {
		// Created lazily so each activity keeps one presenter bound to this view.
		if (presenter == null) {
			presenter = new CourseActionPresenter(this);
		}

		return presenter;
	}

	@Override
	public void showChapterMessage(String message) {
		// Completes a follow tap: the message is shown and the follow flag flipped.
		showToast(message);
		followed = !followed;
		refreshConcernedState();
	}

	@Override
	public void onBackPressed() {
		// When JZVideoPlayer.backPress() returns true the back press is consumed and the activity stays
		// open.
		if (JZVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Closes the page; the switch below then finds no matching case for this id.
		if (v.getId() == R.id.view_top_left){
			finish();
		}
		switch (v.getId()){
			// Sends the teacher id to the presenter; unlike the other handlers this one prefers
			// chapter over course when both are set.
			case R.id.ll_concerned: //关注状态
				if (ControllerFacade.getFansController().isLogin()) {
					if (chapter != null) {
						presenter.removeCourse(chapter.getTeacher_id());
					}else if (course != null) {
						presenter.removeCourse(course.getTeacher_id());
					}
				} else {
					goTo(ThirdAuthActivity.class);
				}
				break;
			case R.id.btn_buy: //购买课程或进入班级
				if (ControllerFacade.getFansController().isLogin()){
					onBuyClick();
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
			case R.id.ll_course_fight_class://拼课区域
				if (ControllerFacade.getFansController().isLogin()){
					onFightClassOrPriceClick(R.id.ll_course_fight_class);
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
			case R.id.ll_course_original_price://原价区域
				if (ControllerFacade.getFansController().isLogin()){
					onFightClassOrPriceClick(R.id.ll_course_original_price);
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
			case R.id.layout_video_view: {
				WebForm form = new WebForm();
				form.setUrl(course.getVideo().startsWith("www") ? "http://"+ course.getVideo() : course.getVideo());
				goTo(WebActivity.class,form);
				break;
			}
			case R.id.txt_introduce:
				// A max line count of 999 stands for expanded: expanding hides the dropdown arrow
				// and collapsing to one line shows it again.
				if (introduceText.getMaxLines() < 999) {
					introduceText.setMaxLines(999);
					headView.findViewById(R.id.imgView_dropdown).setVisibility(View.GONE);
				} else {
					introduceText.setMaxLines(1);
					headView.findViewById(R.id.imgView_dropdown).setVisibility(View.VISIBLE);
				}
				break;
			case R.id.imgView_dropdown: //下拉按钮
				// Same toggle as tapping the text, so either target expands or collapses the
				// teacher intro.
				if (introduceText.getMaxLines() < 999) {
					introduceText.setMaxLines(999);
					headView.findViewById(R.id.imgView_dropdown).setVisibility(View.GONE);
				} else {
					introduceText.setMaxLines(1);
					headView.findViewById(R.id.imgView_dropdown).setVisibility(View.VISIBLE);
				}
				break;
			case R.id.imgView_report://跳转举报界面
				if (ControllerFacade.getFansController().isLogin()){
					// Forwards the launch form, so the report carries the ids the page was opened
					// with.
					goTo(ReportActivity.class,form);
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
			// Open to logged-out users as well; the comment list gets the course id, score and
			// commented flag, taking the course id from a chapter when only a chapter is loaded.
			case R.id.ll_evaluation_click://跳转评论界面
				BaseForm formEvaListClick = new BaseForm();
				if (course != null){
					formEvaListClick.setCourse_id(course.getId());
					formEvaListClick.setScore(course.getScore());
					formEvaListClick.setIs_commented(course.isIs_commented());
				}else if (chapter != null){
					formEvaListClick.setCourse_id(chapter.getCourse_id());
					formEvaListClick.setScore(chapter.getScore());
					formEvaListClick.setIs_commented(chapter.isIs_commented());
				}
				goTo(EvaluationListActivity.class,formEvaListClick);
				break;
			case R.id.rl_course_collection:
				if (ControllerFacade.getFansController().isLogin()){
					collectionParams = new ArrayList<>();
					if (course != null) {
						collectionParams.add(new NameValuePair("course_id",course.getId()+""));
					}else if (chapter != null){
						collectionParams.add(new NameValuePair("chapter_id",chapter.getId()+""));
					}
					// The flag is not flipped here; showChapterError flips it once the presenter
					// answers.
					presenter.submitParams(collectionParams);
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
			case R.id.imgView_avatar:
				if (ControllerFacade.getFansController().isLogin()){ //跳转至讲师主页
					BaseForm teacherForm = new BaseForm();
					if (course != null){
						// Teacher ids must be numeric; Integer.parseInt throws otherwise.
						teacherForm.setId(Integer.parseInt(course.getTeacher_id()));
						goTo(TeacherHomeActivity.class,teacherForm);
					}else if (chapter != null){
						teacherForm.setId(Integer.parseInt(chapter.getTeacher_id()));
						goTo(TeacherHomeActivity.class,teacherForm);
					}
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
			case R.id.layout_view_more://查看更多
				goToChapterList();
				break;
			case R.id.imgView_classroom_share://分享
				Dialog shareDialog = null;
				if (ControllerFacade.getFansController().isLogin()){
					// A course page shares its own id with type 2; a chapter page shares its
					// parent course id with type 3; with neither, no dialog is shown.
					if (form.getId()>0){
						shareDialog = new ShareDialog2(CourseActivity.this,form.getId(),2);
					}else {
						if(chapter != null && !TextUtils.isEmpty(chapter.getCourse_id())){
							shareDialog = new ShareDialog2(CourseActivity.this,Integer.parseInt(chapter.getCourse_id()),3);
						}
					}

					if (shareDialog != null) {
						shareDialog.show();
					}
				}else{
					goTo(ThirdAuthActivity.class);
				}
				break;
		}
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set first so that the findViewById calls below and in initViews can find
		// their views.
		setContentView(R.layout.activity_course);
		super.onCreateContent(savedInstanceState);
		EventBus.getDefault().register(this);
		// A missing launch form closes the page.
		if ((form = (BaseForm) getParam()) == null) {
			finish();
		}

		// From Lollipop on, the status bar is made transparent and the content is laid out beneath
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_course_list);
		priceTitleText = (TextView) findViewById(R.id.txt_course_price_title);
		fightClassTitleText = (TextView) findViewById(R.id.txt_course_fight_class_title);
		nullView = findViewById(R.id.view_null);

		// Pull-to-refresh is switched off; the widget serves only as a plain list holder.
		pullRefreshListView.setPullToRefreshEnabled(false);
		listView = pullRefreshListView.getRefreshableView();
		headView = LayoutInflater.from(CourseActivity.this).inflate(R.layout.activity_course_head, null);
		footView = LayoutInflater.from(CourseActivity.this).inflate(R.layout.activity_course_footer,null);
		// Header and footer are added before setAdapter, which older Android versions require for
		// ListView.
		listView.addHeaderView(headView);
		listView.addFooterView(footView);
		headerAdapter = new ImageAddAdapter(CourseActivity.this,false);
		listView.setAdapter(headerAdapter);
		initViews(headView,footView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts REFRESH_DATA on the default bus whenever the page closes with the item not
		// collected.
		EventBus.getDefault().unregister(this);
		if (!collected){
			EventBus.getDefault().post(ScreenSize.REFRESH_DATA);
		}
	}

	@Subscribe
	public void onEventMainThread(Integer type) {
		int typeRate = ScreenSize.REFRESH_COLLECTION_DATA;
		// type is an Integer compared to an int, so it is unboxed and compared by value.
		if (type == typeRate){
			if (course != null && !TextUtils.isEmpty(course.getChapter_id())){
				// Reverse sync from playback: the collection flag is taken from RuntimeDataBase,
				// under the same course-first, chapter-second check used in showChapterError.
				collected = RuntimeDataBase.getInstance().isCollection();
				refreshCollectionState();
			}else{
				if (chapter != null && !TextUtils.isEmpty(chapter.getId())){
					collected = RuntimeDataBase.getInstance().isCollection();
					refreshCollectionState();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and releases every video player so playback does not continue once the page is
		// left.
		JZVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is requested again on every resume, restoring the orientation after full-screen
		// video.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Details are reloaded on every start, so returning from payment, enrollment or the
		// classroom shows fresh state; a positive course id takes priority over a chapter id.
		if (form.getId()>0){
			presenter.loadCourseDetail(form.getId()+"");
		}else if (!TextUtils.isEmpty(form.getChapter_id())){
			presenter.loadChapterDetail(form.getChapter_id());
		}

		// Re-enables the areas that onBuyClick and onFightClassOrPriceClick disable on tap.
		buyButton.setEnabled(true);
		originalPriceLayout.setEnabled(true);
		fightClassLayout.setEnabled(true);
	}

	@Override
	public void showChapterDetail(ChaptersDetailP chapterP) {
		// Chapter pages never show the split price bar; only the single buy button is used.
		nullView.setVisibility(View.VISIBLE);

		buyLayout.setVisibility(View.GONE);
		buyButton.setVisibility(View.VISIBLE);

		chapter = chapterP;
		followed = chapter.isIs_follow();
		collected = chapter.isIs_collection();
		refreshConcernedState();
		refreshCollectionState();
		if (!TextUtils.isEmpty(chapterP.getSurface_image_url())) {
			imageLoader.displayImage(chapterP.getSurface_image_url(), posterImage);
		}

		buyLayout.setVisibility(View.GONE);
		buyButton.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(chapter.getScore())) {
			// Score "0" shows the no-rating text and hides the stars; otherwise "4.5" displays
			// "4.5分" and setStar(4), because the float is truncated to int.
			if (chapter.getScore().equals("0")){
				scoreText.setText("暂无评价");
				ratingBar.setVisibility(View.GONE);
			}else {
				scoreText.setText(chapter.getScore()+"分");
				int score_num = (int) Float.parseFloat(chapter.getScore());
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setStar(score_num);
			}
		}

		//title
		TagTextView courseTitle = (TagTextView) headView.findViewById(R.id.txt_title);
		if (!TextUtils.isEmpty(chapter.getType()) && chapter.getType().equals("2")){
			courseTitle.setTagText("系列",chapter.getTitle());
		}else {
			courseTitle.setText(chapter.getTitle());
		}

		//price
		TextView textPrice = (TextView) headView.findViewById(R.id.txt_price);
		// Price "0" shows the free label; any other value is shown after the yen sign.
		if (chapter.getPrice().equals("0")){
			textPrice.setText("免费");
		}else{
			textPrice.setText("\u00a5"+chapter.getPrice());
		}

		//date
		TextView textDate = (TextView) headView.findViewById(R.id.txt_publish_at);
		String reservedDate = AppUtils.formatDateTime(chapter.getPublish_at());
		textDate.setText(reservedDate);
		//studyNum
		TextView textStudyNum = (TextView) headView.findViewById(R.id.txt_study_num);
		String Subscribe_count = AppUtils.formatCount(chapter.getView_num());
		textStudyNum.setText(""+Subscribe_count);
		//avatarImg
		if (!TextUtils.isEmpty(chapter.getTeacher_avatar_url())) {
			imageLoader.displayImage(chapter.getTeacher_avatar_url(), avatarImage);
		}

		if (!TextUtils.isEmpty(chapter.getCopywritings().getContent())) {
			addContentText.setText(chapter.getCopywritings().getContent());
		}

		//teacherName
		TextView textTeacherName = (TextView) headView.findViewById(R.id.txt_name);
		textTeacherName.setText(chapter.getTeacher_nickname()+"");
		//teacherIntro
		final TextView introduceView = (TextView) headView.findViewById(R.id.txt_introduce);
		if (!TextUtils.isEmpty(chapter.getTeacher_description())) {
			introduceView.setText(chapter.getTeacher_description()+"");

			// Delayed 250 ms so the TextView has been laid out; the ellipsis count of the last
			// line then decides whether the dropdown arrow is shown. Both guards return early
			// while there is no layout or no lines.
			Handler handlerTitle = new Handler();
			handlerTitle.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (introduceView == null || introduceView.getLineCount()<1) {
						return;
					}else if (introduceView.getLayout() == null){ //很奇怪。 getLayout 有时候会为空
						return;
					}
					int ellipsisCount = introduceView.getLayout().getEllipsisCount(introduceView.getLineCount() - 1);
					int ellipsisCountWidth = introduceView.getLayout().getEllipsisCount(introduceView.getLineCount() - 1);
					if (ellipsisCount > 0 || ellipsisCountWidth > 0) {
						headView.findViewById(R.id.imgView_dropdown).setVisibility(View.VISIBLE);
					} else {
						headView.findViewById(R.id.imgView_dropdown).setVisibility(View.GONE);
					}
				}
			},250);
		}

		// The inline player is hidden when the chapter has no video or no cover image; a video
		// without a cover is set up but hidden.
		if (!TextUtils.isEmpty(chapter.getVideo())) {
			videoPlayer.setUp(chapter.getVideo(), 0, "");
		}else{
			videoPlayer.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(chapter.getVideo_image_url())) {
			imageLoader.displayImage(chapter.getVideo_image_url(), videoPlayer.thumbImageView);  //请求视频封面
		} else {
			videoPlayer.setVisibility(View.GONE);
		}
		//description
		TextView textDescription = (TextView) headView.findViewById(R.id.txt_description);
		if (!TextUtils.isEmpty(chapter.getDescription())) {
			textDescription.setText(chapter.getDescription()+"");
		}else{
			textDescription.setVisibility(View.GONE);
			headView.findViewById(R.id.layout_course_description).setVisibility(View.GONE);
		}
		//crowd
		TextView textCrowd = (TextView) headView.findViewById(R.id.txt_crowd);
		if (!TextUtils.isEmpty(chapter.getCrowd())) {
			textCrowd.setText(chapter.getCrowd()+"");
		}else{
			textCrowd.setVisibility(View.GONE);
			findViewById(R.id.layout_course_crowd).setVisibility(View.GONE);

		}
		//outline
		TextView textOutline = (TextView) headView.findViewById(R.id.txt_outline);
		if (!TextUtils.isEmpty(chapter.getOutline())) {
			textOutline.setText(chapter.getOutline()+"");
		}else{
			textOutline.setVisibility(View.GONE);
			headView.findViewById(R.id.layout_course_outline).setVisibility(View.GONE);
		}
		//descriptionImages
		if (chapter.getDescription_images() != null && chapter.getDescription_images().size()>0){
			headerAdapter.setItems(chapter.getDescription_images());
		}

		// The introduction heading and body appear when any one of video, crowd, outline, images
		// or description is present.
		if (!TextUtils.isEmpty(chapter.getVideo())
				|| !TextUtils.isEmpty(chapter.getCrowd())
				|| !TextUtils.isEmpty(chapter.getOutline())
				|| (chapter.getDescription_images() != null && chapter.getDescription_images().size()>0)
				|| !TextUtils.isEmpty(chapter.getDescription())){
			headView.findViewById(R.id.txt_cousese_introduction).setVisibility(View.VISIBLE);
			headView.findViewById(R.id.layout_context_all).setVisibility(View.VISIBLE);
		}

		//更新购买按钮状态
		updateBuyButton(null,chapter);

	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		// Paired with requestDataFinish, which hides the progress indicator.
		showProgress();
	}

	@Override
	public void showCourseDetailInfo(CoursesDetailP courseP) {
		nullView.setVisibility(View.VISIBLE);
		// The rating entry is made visible only for courses.
		evaluationLayout.setVisibility(View.VISIBLE);

		course = courseP;
		followed = course.isIs_follow();
		collected = course.isIs_collection();
		refreshCollectionState();
		refreshConcernedState();
		if (!TextUtils.isEmpty(course.getScore())) {
			if (course.getScore().equals("0")){
				scoreText.setText("暂无评价");
				ratingBar.setVisibility(View.GONE);
			}else {
				scoreText.setText(course.getScore()+"分");
				int score_num = (int) Float.parseFloat(course.getScore());
				ratingBar.setStar(score_num);
				ratingBar.setVisibility(View.VISIBLE);
			}
		}
		if (!TextUtils.isEmpty(courseP.getSurface_image_url())) {
			imageLoader.displayImage(courseP.getSurface_image_url(), posterImage);
		}

		if (!TextUtils.isEmpty(courseP.getCopywritings().getTitle())) {
			addTitleText.setText(courseP.getCopywritings().getTitle());
		}
		if (!TextUtils.isEmpty(courseP.getCopywritings().getContent())) {
			addContentText.setText(courseP.getCopywritings().getContent());
		}

		//title
		TagTextView courseTitle = (TagTextView) headView.findViewById(R.id.txt_title);
		if (courseP.getType().equals("2")){
			courseTitle.setTagText("系列",courseP.getTitle());
		}else{
			courseTitle.setText(courseP.getTitle());
		}

		//price
		TextView textPrice = (TextView) headView.findViewById(R.id.txt_price);
		// Price display: "0" shows free; otherwise a spell price other than "0" is shown, e.g.
		// price "99" with spell "39" shows ¥39, and with spell "0" shows ¥99.
		if (courseP.getPrice().equals("0")){
			textPrice.setText("免费");
		}else if (!courseP.getSpell_course_price().equals("0")){
			textPrice.setText("\u00a5"+ courseP.getSpell_course_price());
		}else{
			textPrice.setText("\u00a5"+courseP.getPrice());
		}

		//date
		TextView textDate = (TextView) headView.findViewById(R.id.txt_publish_at);
		// Single courses show the publish date; series show chapter counts, e.g. "已更新3章|预计更新10章".
		if (courseP.getType().equals("1")) {
			String reservedDate = AppUtils.formatDateTime(courseP.getPublish_at());
			textDate.setText(reservedDate);
		}else{ //系列课
			textDate.setText("已更新"+ courseP.getHas_chapter_num() + "章|" + "预计更新"+courseP.getChapter_num()+ "章");
		}
		//studyNum
		TextView textStudyNum = (TextView) headView.findViewById(R.id.txt_study_num);
		String Subscribe_count = AppUtils.formatCount(courseP.getView_num());
		textStudyNum.setText(""+Subscribe_count);
		//avatarImg
		if (!TextUtils.isEmpty(courseP.getTeacher_avatar_url())) {
			ImageView imgAvatar = (ImageView) headView.findViewById(R.id.imgView_avatar);
			imageLoader.displayImage(courseP.getTeacher_avatar_url(), imgAvatar);
		}
		//teacherName
		TextView textTeacherName = (TextView) headView.findViewById(R.id.txt_name);
		textTeacherName.setText(courseP.getTeacher_nickname()+"");
		//teacherIntro
		final TextView introduceView = (TextView) headView.findViewById(R.id.txt_introduce);
		if (!TextUtils.isEmpty(courseP.getTeacher_description())) {
			introduceView.setText(courseP.getTeacher_description()+"");

			Handler handlerTitle = new Handler();
			handlerTitle.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (introduceView == null || introduceView.getLineCount()<1) {
						return;
					}else if (introduceView.getLayout() == null){ //很奇怪。 getLayout 有时候会为空
						return;
					}
					int ellipsisCount = introduceView.getLayout().getEllipsisCount(introduceView.getLineCount() - 1);
					int ellipsisCountWidth = introduceView.getLayout().getEllipsisCount(introduceView.getLineCount() - 1);
					if (ellipsisCount > 0 || ellipsisCountWidth > 0) {
						headView.findViewById(R.id.imgView_dropdown).setVisibility(View.VISIBLE);
					} else {
						headView.findViewById(R.id.imgView_dropdown).setVisibility(View.GONE);
					}
				}
			},250);
		}

		// Three video cases: none hides both views; a direct video file plays inline through JZ
		// with the JZMediaSystem backend; any other address shows a thumbnail that opens
		// WebActivity on tap.
		if (TextUtils.isEmpty(courseP.getVideo())) {
			videoPlayer.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
		}else if (AppUtils.isVideoFile(courseP.getVideo())){
			videoPlayer.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.GONE);
			JZVideoPlayer.setMediaInterface(new JZMediaSystem());
			videoPlayer.setUp(courseP.getVideo(), 0, "");
			if (!TextUtils.isEmpty(courseP.getVideo_image_url())){
				imageLoader.displayImage(courseP.getVideo_image_url(), videoPlayer.thumbImageView);
			}else{
				videoPlayer.thumbImageView.setImageResource(R.mipmap.test_image);
			}
		}else {
			videoPlayer.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(courseP.getVideo_image_url())) {
				imageLoader.displayImage(courseP.getVideo_image_url(), videoImage);
			} else {
				videoImage.setImageResource(R.mipmap.test_image);
			}
		}

		//description
		TextView textDescription = (TextView) headView.findViewById(R.id.txt_description);
		if (!TextUtils.isEmpty(courseP.getDescription())) {
			textDescription.setText(courseP.getDescription()+"");
		}else{
			textDescription.setVisibility(View.GONE);
			findViewById(R.id.layout_course_description).setVisibility(View.GONE);
		}
		//crowd
		TextView textCrowd = (TextView) headView.findViewById(R.id.txt_crowd);
		if (!TextUtils.isEmpty(courseP.getCrowd())) {
			textCrowd.setText(courseP.getCrowd()+"");
		}else{
			textCrowd.setVisibility(View.GONE);
			headView.findViewById(R.id.layout_course_crowd).setVisibility(View.GONE);
		}
		//outline
		TextView textOutline = (TextView) headView.findViewById(R.id.txt_outline);
		if (!TextUtils.isEmpty(courseP.getOutline())) {
			textOutline.setText(courseP.getOutline()+"");
		}else{
			textOutline.setVisibility(View.GONE);
			headView.findViewById(R.id.layout_course_outline).setVisibility(View.GONE);
		}
		//descriptionImages
		if (courseP.getDescription_images() != null && courseP.getDescription_images().size()>0){
			headerAdapter.setItems(courseP.getDescription_images());
		}

		if (!TextUtils.isEmpty(courseP.getVideo())
				|| !TextUtils.isEmpty(courseP.getCrowd())
				|| !TextUtils.isEmpty(courseP.getOutline())
				|| (courseP.getDescription_images() != null && courseP.getDescription_images().size()>0)
				|| !TextUtils.isEmpty(courseP.getDescription())){
			headView.findViewById(R.id.txt_cousese_introduction).setVisibility(View.VISIBLE);
			headView.findViewById(R.id.layout_context_all).setVisibility(View.VISIBLE);
		}

		// Chapters are only replaced when the course has at least one; the adapter and its list
		// binding are created once.
		if (courseP.getChapters()!= null && courseP.getChapters().size()>0){
			previewLessonsView.setVisibility(View.VISIBLE);
			chapters = courseP.getChapters();
			if (seriesAdapter == null){
				seriesAdapter = new ChapterListAdapter();
				seriesListView.setAdapter(seriesAdapter);
			}
		}

		//更新购买按钮状态
		updateBuyButton(courseP,null);
	}

	/**
	 * 初始化界面
	 * @param headView
	 * @param footView
	 */
	public void initViews(View headView,View footView){
		// Views inside the list header come from headView; the buy bar, collection, report and
		// share views come from the activity layout.
		previewLessonsView = headView.findViewById(R.id.layout_preview_lessons); //预览课程区域
		videoPlayer = (JZVideoPlayerStandard) headView.findViewById(R.id.video_play_view); //播放视频区域
		videoLayout = (RelativeLayout) headView.findViewById(R.id.layout_video_view);
		videoImage = (ImageView) headView.findViewById(R.id.img_video_view);

		posterImage = (ImageView) headView.findViewById(R.id.imgView_poster);//预告图

		concernedText = (TextView) headView.findViewById(R.id.txt_concerned);//关注文字
		concernedIcon = (ImageView) headView.findViewById(R.id.imgView_concerned);  //关注图标

		reportButton = (ImageView) findViewById(R.id.imgView_report);
		shareButton = (ImageView) findViewById(R.id.imgView_classroom_share);

		introduceText = (TextView) headView.findViewById(R.id.txt_introduce);//介绍

		buyButton = (TextView) findViewById(R.id.btn_buy);
		buyLayout = (LinearLayout) findViewById(R.id.ll_btn_buy);
		fightClassLayout = (LinearLayout) findViewById(R.id.ll_course_fight_class); //拼课区域
		originalPriceLayout = (LinearLayout) findViewById(R.id.ll_course_original_price);//原价区域

		addTitleText = (TextView) footView.findViewById(R.id.tv_add_title);//活动标题
		addContentText = (TextView) footView.findViewById(R.id.tv_add_content);//活动内容

		viewMoreView = headView.findViewById(R.id.layout_view_more);
		coursePicSeriesFrame = headView.findViewById(R.id.frame_course_pic_series);
		seriesListView = (NoScrollListView) headView.findViewById(R.id.listView_series_catalogue);

		collectionLayout = findViewById(R.id.rl_course_collection);
		collectionText = (TextView) findViewById(R.id.txt_course_collection);
		collectionIcon = (ImageView) findViewById(R.id.iv_course_focus);
		concernedLayout = findViewById(R.id.ll_concerned);
		avatarImage = (ImageView) headView.findViewById(R.id.imgView_avatar);

		priceText = (TextView) findViewById(R.id.txt_course_price);
		fightClassText = (TextView) findViewById(R.id.txt_course_fight_class);

		evaluationLayout = headView.findViewById(R.id.ll_evaluation_click);
		ratingBar = (RatingBar) headView.findViewById(R.id.rb_evalist_head); //评论星级
		// The rating bar only displays the score.
		ratingBar.setClickable(false);//不可点
		scoreText = (TextView) headView.findViewById(R.id.txt_evalist_headscore); //评分
		evaluationLayout.setOnClickListener(this);

		// The progress indicator covers the page until requestDataFinish hides it.
		showProgress();

		// The row id from getItemId is the chapter id parsed as a long, e.g. id "57" becomes
		// chapter_id "57"; the new page then loads that chapter in onStart as long as its form id
		// is not positive.
		seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseForm form = new BaseForm();
				form.setChapter_id(id + "");
				goTo(CourseActivity.class,form);
			}
		});
	}

	/**
	 * 添加视图事件
	 */
	@Override
	protected void addViewAction() {
		// Relies on initViews having filled the view fields; the evaluation listener is set in
		// initViews instead.
		super.addViewAction();
		introduceText.setOnClickListener(this);
		concernedLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);

		//添加title 左侧返回按钮点击事件
		findViewById(R.id.view_top_left).setOnClickListener(this);

		//添加最上 简介的下拉按钮的点击事件
		headView.findViewById(R.id.imgView_dropdown).setOnClickListener(this);//下拉按钮

		buyButton.setOnClickListener(this);//购买按钮

		fightClassLayout.setOnClickListener(this);//拼课区域
		originalPriceLayout.setOnClickListener(this);//原价区域

		avatarImage.setOnClickListener(this);//讲师头像点击
		viewMoreView.setOnClickListener(this);//查看更多按钮点击

		posterImage.setFocusable(true);
		posterImage.setFocusableInTouchMode(true);
		posterImage.requestFocus();

		// The user action listener is static and shared by all JZ players, so starting any video
		// pauses audio from AudioPlayManager.
		JZVideoPlayer.setJzUserAction(new VideoPlayListener() {
			@Override
			public void onStartPlay() {
				if (AudioPlayManager.instance().isPlaying()){
					AudioPlayManager.instance().pause();
				}
			}

			@Override
			public void onStopPlay() {

			}
		});
	}

	/**
	 * Rows for a series course's chapters, read live from the activity's chapters list.
	 */
	class ChapterListAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(CourseActivity.this);

		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public Object getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Chapter ids must be numeric; Long.parseLong throws otherwise.
			return Long.parseLong(chapters.get(position).getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChaptersDetailP chapter = chapters.get(position);
			ChapterViewHolder viewHolder = null;
			// Recycled rows reuse their holder from the tag; fresh rows are inflated and tagged.
			if (convertView != null && convertView.getTag() != null){
				viewHolder = (ChapterViewHolder)convertView.getTag();
			}else {
				convertView = inflater.inflate(R.layout.item_activity_courseseries_catalogue,parent,false);
				viewHolder = new ChapterViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			//封面图片
			if (!TextUtils.isEmpty(chapter.getSurface_image_url())) {
				imageLoader.displayImage(chapter.getSurface_image_url(), viewHolder.coverImage);
			} else {
				viewHolder.coverImage.setImageResource(R.mipmap.test_image);
			}
			//显示观看人数
			if (!TextUtils.isEmpty(chapter.getView_num())){
				viewHolder.viewNumText.setText(AppUtils.formatCount(chapter.getView_num())+"人次学习");
			}
			if (!TextUtils.isEmpty(chapter.getTitle())){
				viewHolder.titleText.setText(chapter.getTitle());
			}
			// The string built from publish_at is never empty, so the time line is set on every
			// row.
			if (!TextUtils.isEmpty(""+chapter.getPublish_at())){
				viewHolder.timeText.setText(DateUtil.formatDateTime(Integer.valueOf((int)chapter.getPublish_at())));
			}
			// Status "1" hides the placeholder layout and "0" shows it; any other value leaves
			// whatever a recycled row had.
			if (chapter.getStatus().equals("1")){
				viewHolder.emptyLayout.setVisibility(View.GONE);
			}else if (chapter.getStatus().equals("0")){
				viewHolder.emptyLayout.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is inflated.
		 */
		class ChapterViewHolder {
			private ImageView coverImage;
			private TextView titleText;
			private TextView timeText;
			private TextView viewNumText;
			private View emptyLayout;

			public ChapterViewHolder(View v) {
				coverImage = (ImageView) v.findViewById(R.id.image_course_img);
				titleText = (TextView) v.findViewById(R.id.txt_content);
				timeText = (TextView) v.findViewById(R.id.txt_course_time);
				viewNumText = (TextView) v.findViewById(R.id.txt_course_view_num);
				emptyLayout = v.findViewById(R.id.ll_my_course_null);
			}
		}
	}
}
