/*
 * Routes both progress calls to showProgressDialog with the same layout; they differ only in
 * cancelability, and showProgress is always cancelable.
 */
package app.base;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;

import app.view.PageView;

public abstract class ProgressDialogFragment extends TitleBarFragment
		implements PageView {

	@Override
	public void showCancelableProgress(String msg, boolean cancelable) {
		showProgressDialog(msg, R.layout.process_dialog_ios, cancelable);

	}

	/**
	 * Returns null when the fragment is not attached or the host is not a BaseActivity.
	 */
	public BaseActivity getBaseActivity() {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			return (BaseActivity) activity;
		}
		return null;
	}




	@Override
	public void showProgress(String msg) {
		showProgressDialog(msg, R.layout.process_dialog_ios, true);

	}



}
