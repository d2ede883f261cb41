/*
 * Loads charm or wealth ranking pages from ApiServiceImpl and splits each response between a
 * three-slot header and the fragment's list. loadCharmRank and loadWealthRank each build a fresh
 * callback, flag on refresh that the next non-empty page fills the header, and page onward from
 * the last stored response. Each callback hands the page to a handler that binds up to three users
 * with bindTopThree and passes the rest to RankUserView.onRankUserData. createTopView must run
 * before any response arrives, since it stores the context and header views that the callbacks and
 * loadDrawable use. On page 1 the header also shows the user's current rank and its change.
 */
package com.app.chatRoom.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.widget.ClickListenerSpan;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.JsBridgeController;
import com.app.form.UserForm;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.RankUserB;
import com.app.views.CircleImageView;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RankPresenter extends BasePresenter2 implements View.OnClickListener {

	RankUserView view;
	private ApiServiceImpl service;
	private Context context;
	private ImageLoader imageLoader;

	/**
	 * topUsers takes the header entries from charm responses, listUsers those from wealth
	 * responses; each gets a new list on every page handled.
	 */
	private List<RankUserB> topUsers ;
	private List<RankUserB> listUsers;



	/**
	 * topPage is the last non-empty charm response and listPage the last wealth one; load-more
	 * passes it back to the service and compares its current page with its total page to stop at
	 * the end.
	 */
	private RankUserP topPage;
	private RankUserP listPage;

	private CircleImageView avatar1;
	private CircleImageView avatar2;
	private CircleImageView avatar3;
	private TextView nickname1;
	private TextView nickname2;
	private TextView nickname3;
	private ImageView grade1;
	private ImageView grade2;
	private ImageView grade3;
	private TextView value1;
	private TextView value2;
	private TextView value3;
	private TextView sexLabel1;
	private TextView sexLabel2;
	private TextView sexLabel3;
	private ImageView medal1;
	private ImageView medal2;
	private ImageView medalImage3;

	private View rank1Layout;
	private View rank2Layout;
	private View rank3Layout;
    /**
     * The inner view_top of the header, not its root; callbacks hide it on an empty page and show
     * it after each handled page.
     */
    View topView;

	public RankPresenter(RankUserView view) {
		this.view = view;
		service = ApiServiceImpl.getInstance();
		imageLoader = new ImageLoader(0);
	}

	private DataCallback<RankUserP> charmCallback = null;
	private DataCallback<RankUserP> wealthCallback = null;

	/**
	 * Used by loadWealthRank. A response that passes checkCallbackData and has users is stored in
	 * listPage and split by handleCharmPage; an empty list shows the empty view and hides the
	 * header. requestDataFinish runs in every case.
	 */
	private void initWealthCallback() {
		wealthCallback = new DataCallback<RankUserP>() {
			@Override
			public void dataCallback(RankUserP data) {

				if(checkCallbackData(data, false)) {
					if (data.getUsers().size() > 0) {
						listPage = data;
						handleCharmPage(data);
					}else{
						view.getEmptyView().setVisibility(View.VISIBLE);
						topView.setVisibility(View.GONE);
					}
					view.requestDataFinish();
				}else{
					view.requestDataFinish();
				}
			}
		};
	}

	/**
	 * isCharm is set by the latest load call, so the guide opens for the ranking requested last.
	 */
	private View.OnClickListener guideClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String type;
			if(isCharm){
				type = "charm";
			}else{
				type = "wealth";
			}
			ControllerFacade.getAccountController().openUrl("url://m/users/rank_guide?type="+type);
		}
	};

	/**
	 * Writes the current rank into txt_current_rank, then appends the change text and the guide
	 * prompt to it. For example, changedRank -3 reads 下降了, then 3 (through Math.abs), then 位; 0
	 * reads 无变化; 5 reads 上升了, then 5, then 位.
	 */
	private void showRankChange(String currentRank,int changedRank) {
		TextView txt_current_rank = view.getCurrentRankView();
		TextView txt_changed_rank = view.getChangedRankView();
		txt_current_rank.setText(Html.fromHtml(new StringBuffer().append("我目前排名")
				.append("<font color='#151515'>").append(currentRank).append("</font>").append(", ").toString()));
		StringBuffer changedRankSB = new StringBuffer();
		if(changedRank <0){
			changedRankSB.append("下降了");
			changedRankSB.append("<font color='#F45189'>");
			changedRankSB.append(" " + Math.abs(changedRank) + " ");
			changedRankSB.append("</font>");
			changedRankSB.append("位");

		}else if(changedRank ==0){
			changedRankSB.append("无变化");
		}else{
			changedRankSB.append("上升了");
			changedRankSB.append("<font color='#F45189'>");
			changedRankSB.append(" "+changedRank+" ");
			changedRankSB.append("</font>");
			changedRankSB.append("位");
		}
		txt_changed_rank.setText(Html.fromHtml(changedRankSB.toString()));
		txt_changed_rank.setVisibility(View.GONE);
		String txt_1 = txt_current_rank.getText().toString();
		String txt_2 = txt_changed_rank.getText().toString();
		StringBuffer txt = new StringBuffer();
		txt.append(txt_1);
		txt.append(txt_2);
		txt.append(" 如何上榜?");
		SpannableString spannableString = new SpannableString(txt.toString());
		//末尾的“如何上榜?”可点击，打开上榜说明
		spannableString.setSpan(new ClickListenerSpan(guideClickListener), txt.length() - 5, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_current_rank.setText(spannableString);
		txt_current_rank.setMovementMethod(LinkMovementMethod.getInstance());//添加这一句话点击事件才有用
	}

	//刷新后第一页的前三名显示在顶部
	private boolean pendingCharmTop = false;
	/**
	 * pendingWealthTop is set by loadCharmRank and read on the charm path; pendingCharmTop is set
	 * by loadWealthRank and read on the wealth path. Each is cleared once a page has filled the
	 * header.
	 */
	private boolean pendingWealthTop = false;
	/**
	 * With more than three users, the first page after a refresh moves the first three into the
	 * header and removes them from the response list itself. For example, 10 users give 3 header
	 * slots and 7 rows; later pages go to the list whole. With three or fewer users, the first
	 * page after a refresh puts all of them in the header; later pages go to the list.
	 */
	private void handleWealthPage(RankUserP data) {
		topUsers = new ArrayList<>();
		if(data.getUsers().size() > 3) {
			if(this.pendingWealthTop) {
				// The three are copied into a separate list before removeAll, because a subList
				// view becomes invalid once its backing list is changed.
				topUsers.addAll(data.getUsers().subList(0, 3));
				data.getUsers().removeAll(this.topUsers);
				bindTopThree(topUsers);
				pendingWealthTop = false;
			}
			view.onRankUserData(data);
		}else if(this.pendingWealthTop){
			topUsers.addAll(data.getUsers().subList(0, data.getUsers().size()));
			bindTopThree(topUsers);
			pendingWealthTop = false;
		}else{
			view.onRankUserData(data);
		}

		// Only page 1 rewrites the rank line; a page 2 response leaves the earlier text.
		if(data.getCurrent_page()==1) {
			showRankChange(data.getCurrent_rank_text(), data.getChanged_rank());
		}
		topView.setVisibility(View.VISIBLE);
	}

	/**
	 * Index 0, 1 and 2 fill slots 1, 2 and 3. Slots 2 and 3 beyond the list size are hidden,
	 * and an age of 0 leaves the earlier label text in place. Each slot's tag must be an
	 * Integer user id, because onClick casts it back to int.
	 */
	private void bindTopThree(List<RankUserB> topUsers) {
		Drawable sex_bg;
		Drawable image_sex;
		// rank1Layout is not reset: every caller passes at least one user, so slot 1 is always
		// refilled.
		rank2Layout.setVisibility(View.INVISIBLE);
		rank3Layout.setVisibility(View.INVISIBLE);
		// The breaks at sizes 1 and 2 end the loop early; the final else binds index 2, the last
		// one callers supply, since they pass at most three users.
		for (int i = 0; i < topUsers.size(); i++) {
			if (i == 0) {
				rank1Layout.setVisibility(View.VISIBLE);
				// In each slot an empty avatar URL or nickname leaves the previous image or text
				// in place.
				if(!TextUtils.isEmpty(topUsers.get(i).getAvatar_small_url())){
					imageLoader.displayImage(topUsers.get(i).getAvatar_small_url(), avatar1);
				}
				if(!TextUtils.isEmpty(topUsers.get(i).getNickname())){
					nickname1.setText(topUsers.get(i).getNickname());
				}

				if(!TextUtils.isEmpty(topUsers.get(i).getSegment_image_small_url())){
					grade1.setVisibility(View.VISIBLE);
					imageLoader.loadImage(topUsers.get(i).getSegment_image_small_url(),grade1,R.drawable.details_classless);
				}else {
					grade1.setVisibility(View.GONE);
				}

				if(topUsers.get(i).getSex() == 0){
					sex_bg = loadDrawable(R.drawable.shape_details_woman);
					image_sex = loadDrawable(R.drawable.icon_room_gril);
				}else{
					sex_bg = loadDrawable(R.drawable.shape_details_man);
					image_sex = loadDrawable(R.drawable.icon_room_boy);
				}
				if(!String.valueOf(topUsers.get(i).getAge()).equals("0")){
					sexLabel1.setText(topUsers.get(i).getAge() + "");
					sexLabel1.setCompoundDrawablePadding(15);
				}
				sexLabel1.setBackground(sex_bg);
				sexLabel1.setCompoundDrawablesWithIntrinsicBounds(image_sex, null, null, null);
				// getRankType reads the fragment's int type, not the date range: 0 shows charm
				// value text, any other value wealth text.
				if(getRankType() == 0) {
					value1.setText(topUsers.get(i).getCharm_value_text());
				}else {
					value1.setText(topUsers.get(i).getWealth_value_text());
				}

				if (!TextUtils.isEmpty(topUsers.get(i).getMedal_image_url())) {
					medal1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topUsers.get(i).getMedal_image_url(), medal1);
				} else {
					medal1.setVisibility(View.GONE);
				}
				rank1Layout.setTag(topUsers.get(i).getId());
				rank1Layout.setOnClickListener(this);
				if(topUsers.size() == 1){
					break;
				}
			} else if (i == 1) {
				rank2Layout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(topUsers.get(i).getAvatar_small_url())){
					imageLoader.displayImage(topUsers.get(i).getAvatar_small_url(), avatar2);
				}
				if(!TextUtils.isEmpty(topUsers.get(i).getNickname())){
					nickname2.setText(topUsers.get(i).getNickname());
				}

				if(!TextUtils.isEmpty(topUsers.get(i).getSegment_image_small_url())){
					grade2.setVisibility(View.VISIBLE);
					imageLoader.loadImage(topUsers.get(i).getSegment_image_small_url(),grade2,R.drawable.details_classless);
				}else {
					grade2.setVisibility(View.GONE);
				}
				if(topUsers.get(i).getSex() == 0){
					sex_bg = loadDrawable(R.drawable.shape_details_woman);
					image_sex = loadDrawable(R.drawable.icon_room_gril);
				}else{
					sex_bg = loadDrawable(R.drawable.shape_details_man);
					image_sex = loadDrawable(R.drawable.icon_room_boy);
				}
				if(!String.valueOf(topUsers.get(i).getAge()).equals("0")){
					sexLabel2.setText(topUsers.get(i).getAge() + "");
					sexLabel2.setCompoundDrawablePadding(15);
				}
				if (!TextUtils.isEmpty(topUsers.get(i).getMedal_image_url())) {
					medal2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topUsers.get(i).getMedal_image_url(), medal2);
				} else {
					medal2.setVisibility(View.GONE);
				}
				if(getRankType() == 0) {
					value2.setText(topUsers.get(i).getCharm_value_text());
				}else {
					value2.setText(topUsers.get(i).getWealth_value_text());
				}
				sexLabel2.setBackground(sex_bg);
				sexLabel2.setCompoundDrawablesWithIntrinsicBounds(image_sex, null, null, null);

				rank2Layout.setTag(topUsers.get(i).getId());
				rank2Layout.setOnClickListener(this);
				if(topUsers.size() == 2){
					break;
				}
			} else{
				rank3Layout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(topUsers.get(i).getAvatar_small_url())){
					imageLoader.displayImage(topUsers.get(i).getAvatar_small_url(), avatar3);
				}
				if(!TextUtils.isEmpty(topUsers.get(i).getNickname())){
					nickname3.setText(topUsers.get(i).getNickname());
				}

				if(!TextUtils.isEmpty(topUsers.get(i).getSegment_image_small_url())){
					grade3.setVisibility(View.VISIBLE);
					imageLoader.loadImage(topUsers.get(i).getSegment_image_small_url(),grade3,R.drawable.details_classless);
				}else {
					grade3.setVisibility(View.GONE);
				}

				if(topUsers.get(i).getSex() == 0){
					sex_bg = loadDrawable(R.drawable.shape_details_woman);
					image_sex = loadDrawable(R.drawable.icon_room_gril);
				}else{
					sex_bg = loadDrawable(R.drawable.shape_details_man);
					image_sex = loadDrawable(R.drawable.icon_room_boy);
				}
				if(!String.valueOf(topUsers.get(i).getAge()).equals("0")){
					sexLabel3.setText(topUsers.get(i).getAge() + "");
					sexLabel3.setCompoundDrawablePadding(15);
				}
				sexLabel3.setBackground(sex_bg);
				sexLabel3.setCompoundDrawablesWithIntrinsicBounds(image_sex, null, null, null);

				if (!TextUtils.isEmpty(topUsers.get(i).getMedal_image_url())) {
					medalImage3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topUsers.get(i).getMedal_image_url(), medalImage3);
				} else {
					medalImage3.setVisibility(View.GONE);
				}

				if(getRankType() == 0) {
					value3.setText(topUsers.get(i).getCharm_value_text());
				}else {
					value3.setText(topUsers.get(i).getWealth_value_text());
				}
				rank3Layout.setTag(topUsers.get(i).getId());
				rank3Layout.setOnClickListener(this);
			}
		}
	}

	/**
	 * Same split as handleWealthPage for the wealth path: pendingCharmTop gates the header, and
	 * the chosen entries go to listUsers.
	 */
	private void handleCharmPage(RankUserP data) {
		listUsers = new ArrayList<>();
		if(data.getUsers().size() > 3) {
			if(this.pendingCharmTop) {
				listUsers.addAll(data.getUsers().subList(0, 3));
				data.getUsers().removeAll(this.listUsers);
				bindTopThree(listUsers);
				pendingCharmTop = false;
			}
			view.onRankUserData(data);
		}else if(this.pendingCharmTop){
			listUsers.addAll(data.getUsers().subList(0,data.getUsers().size()));
			bindTopThree(listUsers);
			pendingCharmTop = false;
		}else{
			view.onRankUserData(data);
		}
		if(data.getCurrent_page()==1) {
			showRankChange(data.getCurrent_rank_text(), data.getChanged_rank());
		}
		topView.setVisibility(View.VISIBLE);

	}

	/**
	 * context is null until createTopView stores it, so no page may be bound before the header
	 * exists.
	 */
	private Drawable loadDrawable(int id){
		return context.getResources().getDrawable(id);
	}

	/**
	 * Used by loadCharmRank. Beyond checkCallbackData it also requires isErrorNone; a failing
	 * response skips both the page and the empty view but still ends the request. A non-empty page
	 * is stored in topPage and split by handleWealthPage.
	 */
	private void initCharmCallback(){
		charmCallback = new DataCallback<RankUserP>() {
			@Override
			public void dataCallback(RankUserP data) {
				if(checkCallbackData(data, false)) {
					if (data.isErrorNone()) {
						if (data.getUsers().size() > 0) {
							topPage = data;
							handleWealthPage(data);
						}else{
							view.getEmptyView().setVisibility(View.VISIBLE);
							topView.setVisibility(View.GONE);
						}
					}
					view.requestDataFinish();
				}else{
					view.requestDataFinish();
				}
			}
		};
	}

	/**
	 * Inflates the header with no parent, caches each slot's views in the fields bindTopThree
	 * writes, and stores context for loadDrawable. The fragment adds the returned root as the list
	 * header, while topView keeps the inner view_top that callbacks hide and show. Calling it
	 * again replaces every cached view.
	 */
	public View createTopView(Context context) {
		this.context = context;
		View topView = LayoutInflater.from(context).inflate(R.layout.item_rank_list_top,null);
		avatar1 = (CircleImageView) topView.findViewById(R.id.img_cb_avater_1);
		avatar2 = (CircleImageView) topView.findViewById(R.id.img_cb_avater_2);
		avatar3 = (CircleImageView) topView.findViewById(R.id.img_cb_avater_3);
		nickname1 = (TextView) topView.findViewById(R.id.txt_contribution_nickname_1);
		nickname2 = (TextView) topView.findViewById(R.id.txt_contribution_nickname_2);
		nickname3 = (TextView) topView.findViewById(R.id.txt_contribution_nickname_3);
		grade1 = (ImageView) topView.findViewById(R.id.img_contribution_grade_1);
		grade2 = (ImageView) topView.findViewById(R.id.img_contribution_grade_2);
		grade3 = (ImageView) topView.findViewById(R.id.img_contribution_grade_3);
		medal1 = (ImageView) topView.findViewById(R.id.img_medal_1);
		medal2 = (ImageView) topView.findViewById(R.id.img_medal_2);
		medalImage3 = (ImageView) topView.findViewById(R.id.img_medal_3);
		value1 = (TextView) topView.findViewById(R.id.txt_contribution_hb_1);
		value2 = (TextView) topView.findViewById(R.id.txt_contribution_hb_2);
		value3 = (TextView) topView.findViewById(R.id.txt_contribution_hb_3);
		sexLabel1 = (TextView) topView.findViewById(R.id.txt_contribution_sex_1);
		sexLabel2 = (TextView) topView.findViewById(R.id.txt_contribution_sex_2);
		sexLabel3 = (TextView) topView.findViewById(R.id.txt_contribution_sex_3);
		rank1Layout = topView.findViewById(R.id.layout_rank_1);
		rank2Layout = topView.findViewById(R.id.layout_rank_2);
		rank3Layout = topView.findViewById(R.id.layout_rank_3);
		this.topView = topView.findViewById(R.id.view_top);
		return topView;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void onClick(View view) {
		// The tag is the user id stored by bindTopThree; tapping one's own slot leaves
		// form.user_id at its default.
		int userId = (int) view.getTag();
		UserForm form = new UserForm();
		if(userId != getCurrentUser().getId()){
			form.user_id = userId;
		}
		ControllerFacade.getAccountController().onUserDetail(form);
	}

	private boolean isCharm = true;
	/**
	 * With refresh true it requests with no previous page and marks the next non-empty charm
	 * response to fill the header. Otherwise it pages from topPage; once topPage reaches its
	 * total, e.g. page 5 of 5, no request is sent and the handler only finishes. With topPage
	 * still null it also requests with null.
	 */
	public void loadCharmRank(boolean refresh){
		view.startRequestData();
		initCharmCallback();
		isCharm = true;
		if(refresh) {
			pendingWealthTop = true;
			service.getCharmRank(view.getRankType(), null,charmCallback);
		} else {
			if(this.topPage != null && this.topPage.getCurrent_page() >= this.topPage.getTotal_page()){
				// Posting ends the request on a later looper pass instead of inside this call;
				// handleMessage ignores the message code.
				handler.sendEmptyMessage(0);
			}else {
				service.getCharmRank(view.getRankType(), this.topPage,charmCallback);
			}
		}
	}
	
	public JsBridgeController getAccountController() { 
		return ControllerFacade.getAccountController();
	}
	
	
	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that creates the
	 * presenter.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFinish();
		}
	};

	public UserDetailP getCurrentUser() {
		return service.getUserDetail();
	}

	/**
	 * Returns the fragment's int type, unlike view.getRankType, which returns the date range
	 * string sent to the service.
	 */
	public int getRankType() {
		return view.getType();
	}

	/**
	 * Mirrors loadCharmRank for the wealth list: refresh sets pendingCharmTop, and load-more pages
	 * from listPage and stops at its total page.
	 */
	public void loadWealthRank(boolean refresh) {
		view.startRequestData();
		initWealthCallback();
		isCharm = false;
		if(refresh) {
			pendingCharmTop = true;
			service.getWealthRankList(view.getRankType(), null,wealthCallback);
		} else {
			if(this.listPage != null && this.listPage.getCurrent_page() >= this.listPage.getTotal_page()){
				handler.sendEmptyMessage(1);
			}else {
				service.getWealthRankList(view.getRankType(), this.listPage,wealthCallback);
			}
		}
	}
}
