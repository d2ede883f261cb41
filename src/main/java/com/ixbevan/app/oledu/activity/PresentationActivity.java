/*
 * Withdrawal-request screen where the user chooses WeChat or Alipay and enters an amount, a name
 * and an account. onCreateContent inflates the layout and binds the views, which addViewAction
 * then wires to listeners, so it must run first. The tab clicks change the selection, the account
 * label and isAlipay. Each edit to the amount re-posts pendingAction on the handler after an 800
 * ms delay.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.yuewangame.SearchModuleActivity;
import com.ixbevan.app.oledu.R;

/**
 * 申请提现
 *
 */
public class PresentationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 微信支付
	 */
	private TextView wxPayTab;

	/**
	 * 支付宝支付
	 */
	private TextView alipayTab;

	/**
	 * 支付类型
	 */
	private TextView payTypeText;

	/***
	 * 提现数额
	 */
	private EditText moneyInput;

	/**
	 * 姓名
	 */
	private EditText nameInput;

	/**
	 * 账号输入
	 */
	private EditText accountInput;

	/**
	 * 全部提现
	 */
	private Button allMoneyButton;

	/**
	 * 提现
	 */
	private Button withdrawButton;

	/**
	 * False means WeChat, matching the default tab selected in onCreateContent.
	 */
	private boolean isAlipay = false;
	/**
	 * Posted 800 ms after the latest edit to the amount; its body is empty.
	 */
	private Runnable pendingAction = new Runnable() {

		@Override
		public void run() {
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message what 1 shows the prompt to enter a valid amount; other codes are ignored.
			if (msg.what == 1) {
				showToast("请输入正确的金额");
			}
		}
	};

	@Override
	protected void addViewAction() {
		super.addViewAction();

		// These views are non-null only because onCreateContent bound them earlier.
		wxPayTab.setOnClickListener(this);
		alipayTab.setOnClickListener(this);
		allMoneyButton.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);

		setTitle("申请提现");
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right-hand text shows a toast; the right-hand image added below routes through
		// onClick to the search screen.
		setRightText("明细", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("明细");
			}
		});

		this.moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debounces input: each edit removes the pending post before re-posting it, so it
				// runs 800 ms after the last keystroke only.
				if (PresentationActivity.this.pendingAction != null) {
					PresentationActivity.this.handler
							.removeCallbacks(PresentationActivity.this.pendingAction);
				}

				TextUtils.isEmpty(s.toString().trim());

				PresentationActivity.this.handler
						.postDelayed(PresentationActivity.this.pendingAction, 800);

				TextUtils.isEmpty(s.toString());
			}
		});
		setRightPic(R.drawable.icon_search_big, this);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before super.onCreateContent, so the base activity can find its
		// title-bar views in it.
		setContentView(R.layout.activity_presentation);
		super.onCreateContent(savedInstanceState);

		wxPayTab = (TextView) findViewById(R.id.txt_presentation_wxpay);
		alipayTab = (TextView) findViewById(R.id.txt_presentation_zhifubaopay);
		moneyInput = (EditText) findViewById(R.id.edit_presentation_money);
		allMoneyButton = (Button) findViewById(R.id.bnt_presentation_all_money);
		nameInput = (EditText) findViewById(R.id.edit_presentation_name);
		payTypeText = (TextView) findViewById(R.id.txt_presentation_pay_type);
		accountInput = (EditText) findViewById(R.id.edit_presentation_account_number);
		withdrawButton = (Button) findViewById(R.id.bnt_presentation_get_money);


		// 默认微信支付
		wxPayTab.setSelected(true);
		alipayTab.setSelected(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The two tabs are exclusive; each click also relabels the account field for that
			// payment service.
			case R.id.txt_presentation_wxpay:
				wxPayTab.setSelected(true);
				alipayTab.setSelected(false);
				payTypeText.setText("提现人微信号");
				isAlipay = false;
				break;
			case R.id.txt_presentation_zhifubaopay:
				wxPayTab.setSelected(false);
				alipayTab.setSelected(true);
				payTypeText.setText("提现人支付宝账号");
				isAlipay = true;
				break;

			// Any of the three right title-bar views opens SearchModuleActivity.
			case R.id.view_top_right:
			case R.id.iv_top_right:
			case R.id.btn_top_right:
				goTo(SearchModuleActivity.class);
				break;
			default:
				break;
		}
	}

}
