/*
 * Base Fragment that forwards its lifecycle, key and new-intent events to a set of CoreWidget
 * instances and to a BasePresenter2, and offers helpers for progress dialogs, toasts and starting
 * activities with a serializable Form stored under the "param" extra. The Activity reference is
 * captured in onAttach and used by the navigation, dialog and toast helpers, so those need the
 * fragment attached. onCreate sets the presenter through initPresenter. onActivityCreated then
 * builds the optional header widget, registers it and replaces the presenter with the widget's
 * one. Resume, pause and hide/show changes also report page start and end to an analytics agent
 * under getPageName.
 */
package app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.core.R;
import com.app.model.form.Form;
import com.app.ui.ToastManager;
import com.app.util.Logger;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import app.base.presenter.BasePresenter2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set by createPresenter in onCreate, then replaced by the header widget's presenter when a
	 * widget exists. Resume and pause forward to it, and onDestroy destroys it and clears the
	 * field.
	 */
	private BasePresenter2 presenter = null;

	/**
	 * Holds at most one dialog, because showProgressDialog hides any previous dialog before it
	 * builds a new one.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Assigned in onAttach; the helpers dereference it without a null check, so calling them
	 * before attach throws.
	 */
	protected Activity activity = null;

	private CoreWidget headerWidget = null;

	/**
	 * Created lazily by addWidget, so every dispatch checks for null first; being a HashSet,
	 * iteration order is not registration order.
	 */
	private Set<CoreWidget> widgets = null;
	/**
	 * 由继承类实现具体的逻辑
	 */
	protected abstract BasePresenter2 createPresenter();
	/**
	 * Reads the Serializable stored under "param" in the hosting activity's launch intent and
	 * returns null when it is absent.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getIntentParam() {
		Intent intent = activity.getIntent();
		return getParam2(intent);
	}
	public void showCancelableProgress(String msg, boolean cancelable) {
		showProgressDialog(msg, -1, cancelable);
	}
	/**
	 * Every widget receives the key, even after another has consumed it, and the result is true if
	 * any widget returned true. For example, if widget A returns true and widget B returns false,
	 * both are called and true is returned.
	 */
	public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (widgets == null) {
			return result;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				if (result) {
					w.onKeyDown(keyCode, event);
					continue;
				}
				result = w.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
	protected void showProgressRes(int prompt) {
		showProgress(resolveString(prompt));
	}
	/**
	 * Follows the same rule as dispatchKeyDown for key-up events: all widgets are called and any
	 * true wins.
	 */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (widgets == null) {
			return result;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				if (result) {
					w.onKeyUp(keyCode, event);
					continue;
				}
				result = w.onKeyUp(keyCode, event);
			}
		}
		return result;
	}

	public void goToActivity(Class<? extends Activity> clazz) {
		goTo(clazz, null);
	}
	/**
	 * Returns null when the intent has no extras or no "param" entry; a value of the wrong type
	 * surfaces as a ClassCastException at the caller's assignment, not here.
	 */
	public <T> T getParam2(Intent intent) {
		Bundle data = intent.getExtras();

		if (data != null) {
			Object obj = data.getSerializable("param");
			if (obj != null) {
				return (T) obj;
			}
		}

		return null;
	}
	/**
	 * A negative flags value such as -1 leaves the intent's flags alone, while any value of 0 or
	 * more replaces them through setFlags rather than adding to them. A non-null Form goes under
	 * "param", so the started screen can read it with getParam2.
	 */
	public void goToWithFlags(Class<? extends Activity> clazz, Form param, int flags) {
		Intent intent = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}

		if (flags > -1) {
			intent.setFlags(flags);
		}

		intent.setClass(activity, clazz);
		startActivity(intent);
	}
	/**
	 * Hands the new intent to each registered widget; the presenter is not told.
	 */
	public void dispatchNewIntent(Intent intent) {
		if (widgets == null) {
			return;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				w.onNewIntent(intent);
			}
		}
	}
	
	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}
	public void goTo(Class<? extends Activity> clazz, Form param) {
		goToWithFlags(clazz, param, -1);
	}

	/**
	 * 继承类如需启动调用
	 * 
	 * @param clazz
	 * @param param
	 * @param requestCode
	 */
	public void goToForResult(Class<? extends Activity> clazz, Form param, int requestCode) {
		// The result returns through this fragment's onActivityResult, keyed by requestCode.
		Intent intent = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}
		intent.setClass(activity, clazz);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The dialog is dismissed only while the activity is not finishing, but the reference is
	 * dropped in every case so the next show starts fresh. An exception from dismiss is printed
	 * only when Logger.enabled is set.
	 */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				if (!(activity.isFinishing())) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				if (Logger.enabled) {
					e.printStackTrace();
				}
			}
		}
		progressDialog = null;
	}

	/**
	 * Runs from onActivityCreated, after onCreate has called initPresenter, so the header widget's
	 * presenter overrides the createPresenter result. initViews runs last, once the widgets exist.
	 */
	protected void initWidgets(Bundle savedInstanceState) {
		headerWidget = createWidget();
		addWidget(headerWidget);
		
		if(headerWidget!=null){
			headerWidget.onCreate(getActivity().getIntent());
			presenter = headerWidget.getPresenter();
		}
		
		initViews();
	}

	/**
	 * When called from onCreate, headerWidget has not yet been built by initWidgets, so the
	 * createPresenter result stays until initWidgets replaces it.
	 */
	protected void initPresenter(Bundle savedInstanceState) {
		presenter = createPresenter();

		if (headerWidget != null) {
			presenter = headerWidget.getPresenter();
		}

	}
	/**
	 * Ignores null and widgets already in the set, so a widget never receives the same callback
	 * twice.
	 */
	protected void addWidget(CoreWidget widget) {
		if (widgets == null) {
			widgets = new HashSet<CoreWidget>();
		}
		if (widget != null && !widgets.contains(widget)) {
			widgets.add(widget);
		}
	}
	/**
	 * Override to supply a header widget; the default null means no widget is registered and the
	 * presenter comes only from createPresenter.
	 */
	protected CoreWidget createWidget() {
		return null;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidgets(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPresenter(savedInstanceState);
	}
	/**
	 * Destroys and clears the presenter first, then calls release on every widget through
	 * destroyWidgets, and after that calls onDestroy on each widget; the set itself is kept.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();



		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
		destroyWidgets();
		if (widgets != null) {
			Iterator<CoreWidget> iterable = widgets.iterator();
			if (iterable != null) {
				while (iterable.hasNext()) {
					CoreWidget w = iterable.next();
					w.onDestroy();
				}
			}
		}
	}
	/**
	 * Hiding or showing through a fragment transaction does not trigger pause or resume, so the
	 * analytics page end and start are reported here instead.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			// hide
			MobclickAgent.onPageEnd(getPageName());

		} else {
			// show
			MobclickAgent.onPageStart(getPageName());
		}
	}
	/**
	 * 子类覆盖
	 */
	protected void initViews() {
	}
	/**
	 * The toast is cancelled and the presenter and analytics calls run before the early return for
	 * a missing widget set, so they happen even with no widgets.
	 */
	@Override
	public void onPause() {
		super.onPause();



		cancelToast();
		if (presenter != null) {
			presenter.onPause();
		}
		MobclickAgent.onPageEnd(getPageName());
		if (widgets == null) {
			return;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				w.onPause();
			}
		}
	}
	/**
	 * Mirrors onPause: presenter and analytics first, then widgets only when the set exists.
	 */
	@Override
	public void onResume() {
		super.onResume();



		if (presenter != null) {
			presenter.onResume();
		}
		MobclickAgent.onPageStart(getPageName());
		if (widgets == null) {
			return;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				w.onResume();
			}
		}
	}
	/**
	 * Only widgets get start and stop; the presenter has no such hook here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (widgets == null) {
			return;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				w.onStart();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (widgets == null) {
			return;
		}
		Iterator<CoreWidget> iterable = widgets.iterator();
		if (iterable != null) {
			while (iterable.hasNext()) {
				CoreWidget w = iterable.next();
				w.onStop();
			}
		}
	}
	protected void showCancelableProgressRes(int prompt, boolean cancelable) {
		showCancelableProgress(resolveString(prompt), cancelable);
	}
	/**
	 * Calls release on each widget without removing it from the set.
	 */
	public void destroyWidgets() {
		if (widgets != null) {
			Iterator<CoreWidget> iterable = widgets.iterator();
			if (iterable != null) {
				while (iterable.hasNext()) {
					CoreWidget w = iterable.next();
					w.release();
				}
			}
		}

	}
	public void requestDataFinish() {
		hideProgress();
	}

	private ActivityProvider activityProvider = null;

	public void setActivityProvider(ActivityProvider activityProvider) {
		this.activityProvider = activityProvider;
	}
	public void showToast(int resId) {
		showToast(resolveString(resId));
	}
	protected void cancelToast() {
		ToastManager.getInstance().cancel();
	}
	/**
	 * Does nothing once the activity is finishing. A viewResId of -1 keeps the standard dialog;
	 * any other value swaps in that layout after show, clears the window background, and writes a
	 * non-empty prompt into the layout's R.id.message TextView, which must exist.
	 */
	public void showProgressDialog(String prompt, int viewResId, boolean cancleable) {
		if (!activity.isFinishing()) {
			hideProgress();
		}else{
			return;
		}
		progressDialog = new ProgressDialog(activity,R.style.customProgreesDialog);
		progressDialog.setMessage(prompt);
		progressDialog.setCancelable(cancleable);
		progressDialog.show();
		if (viewResId != -1) {
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			progressDialog.setContentView(viewResId);
			if (!TextUtils.isEmpty(prompt)) {
				TextView textView = (TextView) progressDialog.findViewById(R.id.message);
				textView.setText(prompt);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}
	protected String resolveString(int resId) {
		return getString(resId);
	}
	/**
	 * Uses the fully qualified name of the concrete subclass, so each screen reports under its own
	 * analytics key.
	 */
	public String getPageName() {
		return this.getClass().getName();
	}
	public void showProgress(String prompt) {
		showProgressDialog(prompt, -1, false);
	}
	/**
	 * Shows a centered toast through the shared ToastManager; TitleBarFragment overrides both
	 * overloads.
	 */
	public void showToast(String content) {
		ToastManager.getInstance().showCentered(activity, content);
	}
}
