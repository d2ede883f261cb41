/*
 * Recharge screen offering six preset amounts, a free-form amount field and a choice between
 * WeChat and Alipay payment. onCreateContent binds the views and addViewAction then attaches the
 * click listeners, sets the defaults and adds a text watcher. A preset click selects only that
 * amount and writes it into the field. The watcher keeps the confirm label showing the typed
 * amount and trims over-long input. Confirm opens PayCoursesActivity.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.ixbevan.app.oledu.R;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private TextView ten;// 10元
	private TextView fifty;// 50元
	private TextView hundred;// 100元
	private TextView twohundred;// 200元
	private TextView fivehundred;// 500元
	private TextView thousand;// 1000元
	private EditText moneyNum;// 输入的钱数
	private TextView getmoneyNum;// 确认充值
	private TextView wechat;// 微信支付
	private TextView alipay;// 支付宝支付
	/**
	 * Holds the sequence handed to beforeTextChanged, read in afterTextChanged for the length
	 * check.
	 */
	private CharSequence temp;// 变化监听前的字符
	private int selectionStart;// 光标的起始位置
	private int selectionEnd;// 光标的结束位置

	@Override
	protected void addViewAction() {
		super.addViewAction();

		// titleView设置
		setTitle(getString(R.string.recharge_title));
		// The back image uses this activity as its listener, so onClick's top-left cases finish
		// the screen.
		setLeftPic(R.mipmap.icon_title_back, this);

		ten.setOnClickListener(this);
		fifty.setOnClickListener(this);
		hundred.setOnClickListener(this);
		twohundred.setOnClickListener(this);
		fivehundred.setOnClickListener(this);
		thousand.setOnClickListener(this);
		getmoneyNum.setOnClickListener(this);
		wechat.setOnClickListener(this);
		alipay.setOnClickListener(this);

		// 默认微信支付设置为true
		wechat.setSelected(true);
		alipay.setSelected(false);
		// 默认不选中金额
		ten.setSelected(false);
		fifty.setSelected(false);
		hundred.setSelected(false);
		twohundred.setSelected(false);
		fivehundred.setSelected(false);
		thousand.setSelected(false);

		// 对输入框内容进行监听
		moneyNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// For example, typing 88 makes the button read 确认充值88元.
				getmoneyNum.setText("确认充值" + moneyNum.getText().toString().trim() + "元");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = moneyNum.getSelectionStart();
				selectionEnd = moneyNum.getSelectionEnd();
				// When temp holds more than 5 characters, the text from the character before the
				// cursor up to the selection end is deleted, the text is set back and the cursor
				// is moved to the end.
				if (temp.length() > 5) {// 限制输入充值金额
					s.delete(selectionStart - 1, selectionEnd);
					moneyNum.setText(s);
					moneyNum.setSelection(s.length());
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		// Each preset selects its own tab, clears the other five and fills the field; setting the
		// text also fires the watcher, which writes the same confirm label.
		switch (v.getId()) {
			case R.id.view_top_left:
			case R.id.iv_top_left:// 返回
				finish();
				break;
			case R.id.txt_recharge_rmb_ten:// 10元
				ten.setSelected(true);
				fifty.setSelected(false);
				hundred.setSelected(false);
				twohundred.setSelected(false);
				fivehundred.setSelected(false);
				thousand.setSelected(false);
				moneyNum.setText("10");
				getmoneyNum.setText("确认充值" + 10 + "元");
				break;
			case R.id.txt_recharge_rmb_fifty:// 50元
				ten.setSelected(false);
				fifty.setSelected(true);
				hundred.setSelected(false);
				twohundred.setSelected(false);
				fivehundred.setSelected(false);
				thousand.setSelected(false);
				moneyNum.setText("50");
				getmoneyNum.setText("确认充值" + 50 + "元");
				break;
			case R.id.txt_recharge_rmb_hundred:// 100元
				ten.setSelected(false);
				fifty.setSelected(false);
				hundred.setSelected(true);
				twohundred.setSelected(false);
				fivehundred.setSelected(false);
				thousand.setSelected(false);
				moneyNum.setText("100");
				getmoneyNum.setText("确认充值" + 100 + "元");
				break;
			case R.id.txt_recharge_rmb_twohundred:// 200元
				ten.setSelected(false);
				fifty.setSelected(false);
				hundred.setSelected(false);
				twohundred.setSelected(true);
				fivehundred.setSelected(false);
				thousand.setSelected(false);
				moneyNum.setText("200");
				getmoneyNum.setText("确认充值" + 200 + "元");
				break;
			case R.id.txt_recharge_rmb_fivehundred:// 500元
				ten.setSelected(false);
				fifty.setSelected(false);
				hundred.setSelected(false);
				twohundred.setSelected(false);
				fivehundred.setSelected(true);
				thousand.setSelected(false);
				moneyNum.setText("500");
				getmoneyNum.setText("确认充值" + 500 + "元");
				break;
			case R.id.txt_recharge_rmb_thousand:// 1000元
				ten.setSelected(false);
				fifty.setSelected(false);
				hundred.setSelected(false);
				twohundred.setSelected(false);
				fivehundred.setSelected(false);
				thousand.setSelected(true);
				moneyNum.setText("1000");
				getmoneyNum.setText("确认充值" + 1000 + "元");
				break;
			// The payment tabs are exclusive and change only their selected state.
			case R.id.txt_recharge_wechat:// 微信支付
				wechat.setSelected(true);
				alipay.setSelected(false);
				break;
			case R.id.txt_recharge_alipay:// 支付宝支付
				wechat.setSelected(false);
				alipay.setSelected(true);
				break;
			// Opens PayCoursesActivity; nothing shown here passes the amount or the payment method
			// to it.
			case R.id.txt_recharge_confirm:// 确认充值
				goTo(PayCoursesActivity.class);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout must be set before the views are looked up, and before addViewAction touches
		// them.
		setContentView(R.layout.activity_recharge);
		super.onCreateContent(savedInstanceState);

		ten = (TextView) findViewById(R.id.txt_recharge_rmb_ten);// 10元
		fifty = (TextView) findViewById(R.id.txt_recharge_rmb_fifty);// 50元
		hundred = (TextView) findViewById(R.id.txt_recharge_rmb_hundred);// 100元
		twohundred = (TextView) findViewById(R.id.txt_recharge_rmb_twohundred);// 200元
		fivehundred = (TextView) findViewById(R.id.txt_recharge_rmb_fivehundred);// 500元
		thousand = (TextView) findViewById(R.id.txt_recharge_rmb_thousand);// 1000元
		moneyNum = (EditText) findViewById(R.id.edt_recharge_moneynum);// 输入的钱数
		getmoneyNum = (TextView) findViewById(R.id.txt_recharge_confirm);// 确认充值
		wechat = (TextView) findViewById(R.id.txt_recharge_wechat);// 微信支付
		alipay = (TextView) findViewById(R.id.txt_recharge_alipay);// 支付宝支付
	}

}
