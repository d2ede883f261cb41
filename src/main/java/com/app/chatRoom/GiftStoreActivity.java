/*
 * Lets the user pick a gift from a store grid or a backpack grid and send it to the user given in
 * the launch parameter, then hands the send result back to the caller. A GiftBackpackPresenter
 * loads the data and reports through GiftView: showGiftCount fills the balances and the store
 * grid, showGiftPrice fills the backpack grid, showGift opens the GiftCircleFragment panel for the
 * chosen gift, and showGiftReturn puts the result into the activity result and finishes. The
 * panel's send callback passes the target, gift and count back to the presenter, along with the
 * source string read from the parameter. While the panel is open it covers the tab group, and both
 * the back key and the back button close the panel before they close the activity.
 */
package com.app.chatRoom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.GiftAdapter3;
import com.app.chatRoom.callback.GiftView;
import com.app.chatRoom.presenter.GiftBackpackPresenter;
import com.app.chatRoom.rank.GiftCircleFragment;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.ui.ToastManager;
import com.app.widget.DialogManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import app.base.presenter.BasePresenter2;

/**
 * @description: 礼品商店页面
 */
public class GiftStoreActivity extends YWBaseActivity implements GiftView, View.OnClickListener {

	/**
	 * Created lazily by getPresenter and shared with both adapters, so loads for either grid
	 * report back into this activity.
	 */
	private GiftBackpackPresenter presenter;
	private PullToRefreshGridView giftGrid;
	private PullToRefreshGridView backpackGrid;
	private GiftAdapter3 backpackAdapter;
	private GiftAdapter3 giftAdapter;

	private UserForm userForm;
	private int diamondCount = 0;
	private int userId;
	/**
	 * Empty until showGiftCount receives a non-empty pay URL; it is then used by the recharge link
	 * and by the dialog in hideGiftPanel.
	 */
	private String payUrl = "";
	private TextView fillDiamondText;
	private TextView diamondBottomText;
	private RadioButton giftRadio;
	private RadioButton backpackRadio;
	private RadioGroup tabGroup;
	private LinearLayout emptyLayout;
	private View backpackLayout;
	private TextView totalMoneyText;
	/**
	 * Last gift passed to showGift, tagged "gift" or "backpack" by whichever tab was checked at
	 * that moment; read through getSelectedGift.
	 */
	private GiftB selectedGift;
	private ImageView backButton;
	/**
	 * Defaults to "room", but initView overwrites it with userForm.src, and that value is sent
	 * with every gift.
	 */
	private String source = "room";
	private String nickName = "";
	private TextView centerTitleText;
	/**
	 * Set by the panel's send callback so that hideGiftPanel can pass the same text to its dialog.
	 */
	private String shareText = "";
	private GiftCircleFragment giftFragment;
	/**
	 * Last backpack response; null until the first showGiftPrice call, and while it is null the
	 * backpack tab shows the grid rather than the empty layout.
	 */
	private GiftInfoP giftInfo = null;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before super.onCreateContent. initGiftFragment must run before
		// bindListeners, because bindListeners registers a send listener on giftFragment.
		setContentView(R.layout.activity_giftstore);
		super.onCreateContent(savedInstanceState);
		MobclickAgent.onEvent(this, "giftshop");
		initView();
		initGiftFragment();
		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the gift panel is showing, a press only closes it; the activity finishes only
				// when the panel is not visible.
				if (giftFragment != null && giftFragment.isVisible()) {
					switchGiftFragment(false);
				} else {
					finish();
				}

			}
		});
		giftGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Store grid paging: pulling down reloads from the start and pulling up fetches
				// the next page.
				giftAdapter.refresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				giftAdapter.loadMore();
			}
		});

		backpackGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The backpack grid does not page: pull-down restarts its loading and pull-up
				// stops it.
				backpackAdapter.startLoading();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				backpackAdapter.stopLoading();

			}
		});
		giftFragment.setGiftSendListener(new GiftCircleFragment.GiftSendListener() {
			@Override
			public void send(int userId, int giftId, String shareText, String count) {
				// The panel's user id goes first and this page's userId third; shareText is kept
				// so that a later hideGiftPanel call can show it.
				GiftStoreActivity.this.shareText = shareText;
				presenter.sendGift(userId, giftId, GiftStoreActivity.this.userId, source, count);
			}
		});
		totalMoneyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControllerFacade.getAccountController().openRecharge();
			}

		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The gift tab shows only the store grid. The backpack tab decides from the cached
				// giftInfo: a response with a null or empty backpack list shows emptyLayout, while
				// any other case, including no response yet, shows the grid.
				if (checkedId == giftRadio.getId()) {
					giftGrid.setVisibility(View.VISIBLE);
					backpackLayout.setVisibility(View.GONE);
				} else {
					giftGrid.setVisibility(View.GONE);
					backpackLayout.setVisibility(View.VISIBLE);
					if (giftInfo != null
							&& (giftInfo.getBackpacks() == null || giftInfo.getBackpacks().size() == 0)) {
						backpackGrid.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						backpackGrid.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	private void initGiftFragment() {
		giftFragment = new GiftCircleFragment();

	}

	private void switchGiftFragment(boolean isShow) {
		FragmentTransaction fragTransacion = getSupportFragmentManager().beginTransaction();
		// Showing replaces whatever is in fragment_cirlce with the panel and hides the tabs;
		// hiding removes the panel and brings the tabs back.
		if (isShow) {
			tabGroup.setVisibility(View.GONE);
			fragTransacion.replace(R.id.fragment_cirlce, giftFragment);
		} else {
			tabGroup.setVisibility(View.VISIBLE);
			fragTransacion.remove(giftFragment);
		}
		fragTransacion.commit();
	}

	private void initView() {
		// Precondition: the launch parameter is a UserForm. Its src, nickName and user_id
		// configure this page.
		if (getParam() != null) {
			userForm = (UserForm) getParam();
		}
		source = userForm.src;
		// The presenter is called without a null check here, so it must already exist when
		// initView runs.
		presenter.setGiftType(source);
		if (!TextUtils.isEmpty(userForm.nickName)) {
			nickName = userForm.nickName;
		}
		backButton = (ImageView) findViewById(R.id.icon_back);
		userId = userForm.user_id;
		if (presenter != null) {
			presenter.setGiftNumber(userId);
		}
		totalMoneyText = (TextView) findViewById(R.id.txt_total_money);
		diamondBottomText = (TextView) findViewById(R.id.txt_diamond_bottom_nums);
		fillDiamondText = (TextView) findViewById(R.id.txt_filling_diamond);
		giftRadio = (RadioButton) findViewById(R.id.rbtn_top_gift);
		backpackRadio = (RadioButton) findViewById(R.id.rbtn_top_backpack);
		tabGroup = (RadioGroup) findViewById(R.id.rgroup);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_gift_empty);
		backpackLayout = findViewById(R.id.ll_gift_backpack);
		centerTitleText = (TextView) findViewById(R.id.txt_center_top);

		giftGrid = (PullToRefreshGridView) findViewById(R.id.prl_view_gift);
		giftGrid.setMode(PullToRefreshBase.Mode.BOTH);
		// The last constructor argument selects the list kind: 0 for the store grid here, 1 for
		// the backpack grid below. Both adapters share the presenter.
		giftAdapter = new GiftAdapter3(this, presenter, giftGrid.getRefreshableView(), 0);
		giftGrid.setAdapter(giftAdapter);

		backpackGrid = (PullToRefreshGridView) findViewById(R.id.prl_view_backpack);
		backpackGrid.setMode(PullToRefreshBase.Mode.BOTH);
		backpackAdapter = new GiftAdapter3(this, presenter, backpackGrid.getRefreshableView(), 1);
		backpackGrid.setAdapter(backpackAdapter);
	}

	@Override
	public void showGift(GiftB gift) {
		// Ignored while the panel is visible, so a second gift cannot replace the one being sent;
		// the tag records which tab it came from.
		if (!giftFragment.isVisible()) {
			if (giftRadio.isChecked()) {
				gift.setGift_type("gift");
			} else {
				gift.setGift_type("backpack");
			}
			selectedGift = gift;
			switchGiftFragment(true);
		}

	}

	@Override
	public void hideGiftPanel() {
		// Opens the no-power dialog with the last share text and the pay URL; the URL is empty if
		// showGiftCount has not yet supplied one.
		DialogManager.getInstance().showNoPowerDialog(this, shareText, payUrl);
	}

	@Override
	public void showGiftPrice(GiftInfoP info) {
		// Cached so that switching tabs can choose between the grid and the empty state without a
		// new request.
		this.giftInfo = info;
		if (info.getBackpacks() == null || info.getBackpacks().size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			backpackGrid.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			backpackGrid.setVisibility(View.VISIBLE);
			backpackAdapter.showBackpacks(info);
		}
	}

	public GiftB getSelectedGift() {
		return selectedGift;
	}

	@Override
	public void showGiftReturn(GiftBackP result) {
		Intent intent = new Intent();
		// The sender and receiver positions are copied from the launch form, and the pay type,
		// total amount and effect image from the response, into the payload. That payload goes
		// back under "data" with RESULT_OK.
		if (userForm != null) {
			result.getData().send_position = userForm.send_position;
			result.getData().receive_position = userForm.receive_position;
			result.getData().setPay_type(result.getPay_type());
			result.getData().setTotal_amount(result.getTotal_amount());
			result.getData().setGift_effect_image_url(result.getGift_effect_image_url());
		}
		intent.putExtra("data", result.getData());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new GiftBackpackPresenter(this);
		}
		return presenter;
	}

	@Override
	public void showGiftCount(GiftInfoP result) {
		// Gold goes to the top total and diamonds to the bottom counter. The recharge link becomes
		// clickable only when a non-empty pay URL arrives; that URL is also stored as the link's
		// tag.
		diamondCount = result.getDiamond();
		totalMoneyText.setText(result.getGold() + "");
		diamondBottomText.setText(result.getDiamond() + "");
		if (!TextUtils.isEmpty(result.getPay_url())) {
			payUrl = result.getPay_url();
			fillDiamondText.setTag(result.getPay_url());
			fillDiamondText.setOnClickListener(this);
		}
		giftAdapter.showGifts(result);
		// Stops the refresh indicators on both grids, whichever one started loading.
		requestDataFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "giftshop");
	}

	@Override
	public void onClick(View v) {
		// Only the recharge link is routed to this listener; it opens the stored payUrl as a web
		// page.
		if (v.getId() == R.id.txt_filling_diamond) {
			ControllerFacade.getAccountController().openWebPage(payUrl, true);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes an open gift panel and consumes the event; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && giftFragment.isVisible()) {
			switchGiftFragment(false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both grids reload each time the activity comes back to the foreground, which also runs
		// on first start.
		giftAdapter.refresh();
		backpackAdapter.startLoading();
	}

	@Override
	public void requestDataFail(String error) {
		ToastManager.getInstance().showCentered(getApplication(), error);
	}

	@Override
	public void requestDataFinish() {
		giftGrid.onRefreshComplete();
		backpackGrid.onRefreshComplete();
	}

}
