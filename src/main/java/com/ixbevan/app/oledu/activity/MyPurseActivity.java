/*
 * Shows the user's balance and frozen balance and routes four rows to recharge, withdrawal, the
 * recharge and withdrawal record, and spending details. UserProfilePresenter.loadUser runs on
 * every onResume and delivers the profile to showUserProfile, so the figures refresh after
 * returning from any of those screens.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserP;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.UserView;
import com.ixbevan.app.oledu.presenter.UserProfilePresenter;

import app.base.presenter.BasePresenter2;

import java.text.DecimalFormat;

/**
 * 我的钱包
 *
 */
public class MyPurseActivity extends BaseActivity implements
		View.OnClickListener, UserView {
	private RelativeLayout rechargeLayout;
	private RelativeLayout takeMoneyLayout;
	private RelativeLayout recordLayout;
	private RelativeLayout spendLayout;
	private TextView balanceText;
	private TextView frozenBalanceText;
	private UserProfilePresenter presenter;

	private void initViews() {
		rechargeLayout = (RelativeLayout) findViewById(R.id.rl_recharge);
		takeMoneyLayout = (RelativeLayout) findViewById(R.id.rl_take_money);
		recordLayout = (RelativeLayout) findViewById(R.id.rl_recharge_take_record);
		spendLayout = (RelativeLayout) findViewById(R.id.rl_spend);
		balanceText = (TextView) findViewById(R.id.txt_balance_num);
		frozenBalanceText = (TextView) findViewById(R.id.txt_balance_num_freeze);

		rechargeLayout.setOnClickListener(this);
		takeMoneyLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		spendLayout.setOnClickListener(this);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("我的钱包");
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPurseActivity.this.finish();
			}
		});
	}

	@Override
	public void showUserProfile(UserP user) {
		// The balance is shown as sent. The frozen balance is parsed and reformatted to two
		// decimals, so "12.5" becomes 12.50 and "3" becomes 3.00; a null or non-numeric value
		// throws from parseDouble.
		balanceText.setText(user.getBalance());
		DecimalFormat df = new DecimalFormat("0.00");
		frozenBalanceText.setText(df.format(Double.parseDouble(user.getLock_balance())));
	}

	@Override
	protected BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new UserProfilePresenter(this);
		}
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Recharge and withdrawal hand a route string to AppUtils.submitRequest, while the two
		// detail rows open activities directly.
		case R.id.rl_recharge:
			AppUtils.submitRequest("url://km/money_histories/recharge");
			break;

		case R.id.rl_take_money:
			AppUtils.submitRequest("url://km/money_histories/withdraw");
			break;

		case R.id.rl_recharge_take_record:
			goTo(SaveTakeParticularsActivity.class);
			break;

		case R.id.rl_spend:
			goTo(SpendDetailActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before initViews looks up and wires the rows.
		setContentView(R.layout.activity_my_purse);
		super.onCreateContent(savedInstanceState);
		initViews();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the presenter field directly, so getPresenter must already have created it by the
        // first resume.
        presenter.loadUser();
    }
}
