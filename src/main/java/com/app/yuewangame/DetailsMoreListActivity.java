/*
 * Shows one of four grids, medals, ornaments, car gifts or album photos, chosen by info_type of a
 * DetailsMoreListInfo read from the app controller's temp data. The UserForm passed as the screen
 * parameter supplies the user_id for every load. For the three store types, onResume and load-more
 * ask StorePresenter for data, and the show callbacks replace the grid on page 1 and append on
 * later pages. Album photos come straight from info and are never paged. Tapping a medal opens a
 * full-screen popup that is built once and reused. From that popup the visible card can be
 * captured as a bitmap and shared through ThirdManager.
 */
package com.app.yuewangame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.BaseController;
import com.app.form.UserForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.model.FRuntimeData;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.MedalsInfoP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.DetailsMoreListInfo;
import com.app.model.protocol.bean.MedalsInfoB;
import com.app.utils.BitmapUtils;
import com.app.yuewangame.adapter.PhotoGridAdapter;
import com.app.yuewangame.presenter.StorePresenter;
import com.app.yuewangame.view.ProfileDecorView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.CarGiftAdapter;
import com.ixbevan.app.oledu.adapter.MedalsAdapter;
import com.ixbevan.app.oledu.adapter.OrnamentAdapter;
import com.ixbevan.app.oledu.decorationmall.MallActivity;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.image.loader.ImageLoader;

import java.util.ArrayList;

/**
 * 佩戴详情页面更多门-勋章，装饰，座驾
 */
public class DetailsMoreListActivity extends YWBaseActivity
		implements View.OnClickListener, ProfileDecorView {

	public static final int REQUEST_IMAGE_PREVIEW = 101;
	private SmartRefreshLayout refreshLayout;
	private GridView gridView;
	private MedalsAdapter medalAdapter;
	private OrnamentAdapter ornamentAdapter;
	private CarGiftAdapter carAdapter;
    private PhotoGridAdapter photoAdapter;

	UserForm userForm;

	private DetailsMoreListInfo info;
	private StorePresenter presenter;

	/**
	 * Stays null until the first medal tap; every popup view field below is also null until
	 * showBigImagePopup fills it, and onClick relies on them existing.
	 */
	private PopupWindow popupWindow = null;
	private TextView bigGradeView;
	private TextView expireDayView;
	private TextView describeView;
	private ImageView bigGradeImage;
	private TextView gradeNameView;
	private TextView gradeMoreView;
	private LinearLayout giftLayout;
	private TextView giftNameView;
	private TextView giftMoneyView;
	private ImageView gradeCloseButton;
	private TextView gradeShareButton;
	private LinearLayout shareLayout;
	private LinearLayout titleLayout;
	private ImageView qrCodeImage;

	private RelativeLayout bigImgLayout;
	private RelativeLayout bigImgShareLayout;
	private ImageLoader imageLoader = new ImageLoader(0);
	/**
	 * Latest captured share image, kept so onDestroy can recycle it.
	 */
	private Bitmap shareBitmap = null;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_details_morelist);
		super.onCreateContent(savedInstanceState);
		setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userForm = (UserForm) getParam();

		gridView = (GridView) findViewById(R.id.grid_details_more);
		info = (DetailsMoreListInfo) BaseController.getAppController().getTempData("details_more_list", false);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(true);

		MaterialHeader header = new MaterialHeader(this);
		refreshLayout.setRefreshHeader(header);

		// Returning before adapters and listeners exist is why onResume checks info for null
		// before loading.
		if (info == null) {
			finish();
			return;
		}

		// Only the adapter for the chosen type is created and the others stay null, so each show
		// callback must only arrive for its own type; store grids use 4 columns and the album uses
		// 3.
		if (info.info_type == info.PAGE_GOTO_MEDAL) {
			setTitle("勋章");
			gridView.setNumColumns(4);
			medalAdapter = new MedalsAdapter(this, new ArrayList<>());
			gridView.setAdapter(medalAdapter);
		} else if (info.info_type ==info.PAGE_GOTO_DECORATION) {
			setTitle("装饰");
			gridView.setNumColumns(4);
			ornamentAdapter = new OrnamentAdapter(this, info.uid, new ArrayList<>());
			gridView.setAdapter(ornamentAdapter);
		} else if (info.info_type == info.PAGE_GOTO_GIRT) {
			setTitle("座驾");
			gridView.setNumColumns(4);
			carAdapter = new CarGiftAdapter(this, info.uid, new ArrayList<>());
			gridView.setAdapter(carAdapter);
		} else if(info.info_type == info.PAGE_GOTO_ALBUM){
			setTitle("相册");
			gridView.setNumColumns(3);
			photoAdapter = new PhotoGridAdapter(this,info.phototInfoBList,0,1000);
			gridView.setAdapter(photoAdapter);
			// Overrides the setEnableLoadMore(true) above. Album photos come from info, and loadPageByType has no
			// album branch.
			refreshLayout.setEnableLoadMore(false);
		}

		refreshLayout.setOnLoadMoreListener(refreshlayout -> {
			loadPageByType(refreshlayout);
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (info.info_type == info.PAGE_GOTO_MEDAL) {  //勋章
					// Because the popup is built once, every field below is set again on each tap,
					// including empty text in the else branches, so a previous medal's values
					// never remain.
					showBigImagePopup();
					titleLayout.setVisibility(View.GONE);
					expireDayView.setVisibility(View.VISIBLE);
					describeView.setVisibility(View.VISIBLE);
					gradeShareButton.setVisibility(View.VISIBLE);
					gradeCloseButton.setVisibility(View.GONE);
					bigGradeView.setText("");
					giftLayout.setVisibility(View.GONE);
					gradeNameView.setVisibility(View.VISIBLE);
					MedalsInfoB medal = (MedalsInfoB) medalAdapter.getItem(position);
					// Name and segment text are joined with four spaces: name "A" and segment "B"
					// give "A    B", and either part alone is shown by itself.
					StringBuffer buffer = new StringBuffer();
					if(!TextUtils.isEmpty(medal.getName())){
						buffer.append(medal.getName());
					}
					// 如果segment_text有内容，则拼接显示
					if (!TextUtils.isEmpty(medal.getSegment_text())) {
						buffer.append("    " + medal.getSegment_text());
					}
					if (!TextUtils.isEmpty(buffer.toString())) {
						gradeNameView.setText(buffer.toString());
					} else {
						gradeNameView.setText("");
					}

					// 如果有描述文案
					if (!TextUtils.isEmpty(medal.getRemark())) {
						describeView.setText(medal.getRemark());
					} else {
						describeView.setText("");
					}

					gradeMoreView.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(medal.getBig_image_url())) {
						bigGradeImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(medal.getBig_image_url(), bigGradeImage
								, R.drawable.img_load_default);
					} else {
						bigGradeImage.setVisibility(View.GONE);
					}

					// -1 clears the text, since the popup is reused. 0 shows
					// the permanent label, and 7 shows a remaining time of 7 days.
					if (medal.getExpire_day() != -1) {
						if (medal.getExpire_day() == 0) {
							expireDayView.setText("永久点亮");
						} else {
							expireDayView.setText("剩余有效时间：" + medal.getExpire_day() + "天");
						}
					} else {
						expireDayView.setText("");
					}

					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

				}else if(info.info_type == info.PAGE_GOTO_DECORATION){//装饰
					// Only the first cell, and only when uid is nonzero, leads to MallActivity and
					// closes this screen; other taps do nothing.
					if(info.uid != 0 && position == 0){
						goTo(MallActivity.class,userForm);
						finish();
					}

				}else if(info.info_type == info.PAGE_GOTO_GIRT){//座驾
					if(info.uid != 0 && position == 0){
						goTo(MallActivity.class,userForm);
						finish();
					}

				}else if(info.info_type == info.PAGE_GOTO_ALBUM){//相册
					ArrayList<ImageItem> images = new ArrayList<>();
					// The preview's starting index comes from the adapter's item id for the tapped
					// cell, not directly from position.
					int selectedPosition =(int) gridView.getItemIdAtPosition(position);

					images.clear();
					// One ImageItem per photo URL, in list order, so the preview pages through the
					// whole album.
					for(int i =0;i<info.phototInfoBList.size();i++){
						ImageItem item = new ImageItem(info.phototInfoBList.get(i).getImage_url());
						images.add(item);
					}

					Intent intent = new Intent(DetailsMoreListActivity.this,ImagePreviewYLActivity.class);
					intent.putExtra("extra_image_items",images);
					intent.putExtra("selected_image_position",selectedPosition);
					startActivityForResult(intent,REQUEST_IMAGE_PREVIEW);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks avoid touching a bitmap that was never captured or was
		// already freed.
		if(null != shareBitmap && !shareBitmap.isRecycled()){
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so the store grids are requested again;
		// startRequestData comes first and requestDataFinish later ends the load-more state. The
		// album type loads nothing here.
		if (info != null && info.info_type == info.PAGE_GOTO_GIRT) {
			startRequestData();
			presenter.loadGifts(userForm.user_id);
		}else if(info != null && info.info_type ==info.PAGE_GOTO_DECORATION) {
			startRequestData();
			presenter.loadOrnaments(userForm.user_id);
		}else if(info != null && info.info_type ==info.PAGE_GOTO_MEDAL) {
			startRequestData();
			presenter.loadMedals(userForm.user_id);
		}
	}

	/**
	 * The load-more path makes the same presenter calls without startRequestData; which page comes
	 * back is decided by the presenter and reported through current_page.
	 */
	private void loadPageByType(RefreshLayout refreshLayout) {
		if (info.info_type == info.PAGE_GOTO_GIRT) {
			presenter.loadGifts(userForm.user_id);
		}else if(info.info_type ==info.PAGE_GOTO_DECORATION) {
			presenter.loadOrnaments(userForm.user_id);
		}else if(info.info_type ==info.PAGE_GOTO_MEDAL) {
			presenter.loadMedals(userForm.user_id);
		}
	}

	@Override
	public StorePresenter getPresenter() {
		if (presenter == null) {
			presenter = new StorePresenter(this);
		}
		return presenter;
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Stops both indicators after each request, since this screen cannot tell which one
		// started it.
		refreshLayout.finishLoadMore();
		refreshLayout.finishRefresh();
	}

	@Override
	public void showGifts(GiftInfoP giftInfoP) {
		// Page 1 replaces the car list through setGifts; later pages append through addGifts, so
		// page 2 follows page 1's items.
		if (giftInfoP.getCurrent_page() == 1) {
			carAdapter.setGifts(giftInfoP.getUser_car_gifts());
		} else {
			carAdapter.addGifts(giftInfoP.getUser_car_gifts());
		}
	}

	@Override
	public void showOrnaments(OrnamentInfoP ornamentInfoP) {
		if (ornamentInfoP.getCurrent_page() == 1) {
			ornamentAdapter.setOrnaments(ornamentInfoP.getUser_ornaments());
		} else {
			ornamentAdapter.addOrnaments(ornamentInfoP.getUser_ornaments());
		}
	}

	@Override
	public void showMedals(MedalsInfoP medalsInfoP) {
		if(medalsInfoP.getCurrent_page()==1){
			medalAdapter.setMedals(medalsInfoP.getUser_medals());
		}else{
			medalAdapter.addMedals(medalsInfoP.getUser_medals());
		}
	}




	/**
	 * Builds the medal popup and binds its views once; the early return makes later calls cheap
	 * and keeps the same view objects in use.
	 */
	public void showBigImagePopup() {
		if (popupWindow != null) {
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.pop_big_img, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT, true);
		gradeCloseButton = view.findViewById(R.id.img_pop_grade_close);
		gradeShareButton = view.findViewById(R.id.txt_pop_grade_share);
		bigImgLayout = view.findViewById(R.id.rl_big_img_pop);
		bigImgShareLayout = view.findViewById(R.id.rl_big_img_pop_share);
		gradeMoreView = view.findViewById(R.id.txt_pop_grade_more);
		bigGradeImage = view.findViewById(R.id.img_pop_big_grade);
		gradeNameView = view.findViewById(R.id.txt_pop_grade_name);
		giftLayout = view.findViewById(R.id.ll_pop_big_gift);
		giftNameView = view.findViewById(R.id.txt_pop_gift_name);
		giftMoneyView = view.findViewById(R.id.txt_pop_gift_money);
		bigGradeView = view.findViewById(R.id.txt_pop_big_grade);
		shareLayout = view.findViewById(R.id.ll_pop_share);
		titleLayout = view.findViewById(R.id.ll_pop_title);
		qrCodeImage = view.findViewById(R.id.iv_pop_code);
		expireDayView = view.findViewById(R.id.txt_pop_expire_day);
		describeView = view.findViewById(R.id.txt_madel_describe);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());


		// All five share targets route to onClick, which maps each to a SHARE_MEDIA value.
		view.findViewById(R.id.tv_wxcirle).setOnClickListener(this);
		view.findViewById(R.id.tv_wechat).setOnClickListener(this);
		view.findViewById(R.id.tv_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_qzone).setOnClickListener(this);
		view.findViewById(R.id.tv_sina).setOnClickListener(this);

		gradeCloseButton.setOnClickListener(this);
		gradeShareButton.setOnClickListener(this);
		bigImgLayout.setOnClickListener(this);
		gradeMoreView.setOnClickListener(this);

		//获取二维码
		if(!TextUtils.isEmpty(FRuntimeData.getInstance().getQr_code_image_url())){
			imageLoader.displayImage(FRuntimeData.getInstance().getQr_code_image_url()
					,qrCodeImage,R.drawable.img_load_default);
		}
	}

	@Override
	public void onClick(View view) {
		// Only views registered in showBigImagePopup reach here.
		switch (view.getId()) {
			case R.id.img_pop_grade_close:
				popupWindow.dismiss();
				break;
			case R.id.txt_pop_grade_share:
				// Reveals the QR code and share buttons; tapping the background hides both again,
				// so the next popup opens without them.
				qrCodeImage.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_big_img_pop:
				popupWindow.dismiss();
				shareLayout.setVisibility(View.GONE);
				qrCodeImage.setVisibility(View.GONE);
				break;
			case R.id.txt_pop_grade_more:
				popupWindow.dismiss();
				break;
			case R.id.tv_wxcirle:
				shareImage(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.tv_wechat:
				shareImage(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.tv_qq:
				shareImage(SHARE_MEDIA.QQ);
				break;
			case R.id.tv_qzone:
				shareImage(SHARE_MEDIA.QZONE);
				break;
			case R.id.tv_sina:
				shareImage(SHARE_MEDIA.SINA);
				break;
			default:
				break;

		}
	}

	/**
	 * Hides the share buttons, captures bigImgShareLayout into shareBitmap, and sends it only if
	 * the target app is installed and the capture succeeded; otherwise a toast is shown or nothing
	 * is sent. The QR code is hidden afterwards in every case.
	 */
	public void shareImage(SHARE_MEDIA shareMedia){
		shareLayout.setVisibility(View.GONE);
		shareBitmap = BitmapUtils.captureView(bigImgShareLayout);
		if(!ThirdManager.getInstance().installApp(this,shareMedia)){
			showToast("请先安装此app!");
		}else{
			if(null != shareBitmap){
				ThirdManager.getInstance().shareImg(DetailsMoreListActivity.this
						,shareMedia,shareBitmap);
			}
		}
		qrCodeImage.setVisibility(View.GONE);
	}
}
