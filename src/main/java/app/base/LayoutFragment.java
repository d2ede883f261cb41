/*
 * Lets subclasses supply their view from onInitContent, which onCreateView calls after saving the
 * inflater and container. If onInitContent set a content view through setContentLayout or
 * setContentView, that view becomes the root via setRootView and is returned. Otherwise the
 * superclass's onCreateView provides the view. onDestroyView clears the view, inflater and
 * container, so findView returns null until the next onCreateView.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import app.base.presenter.BasePresenter2;

public class LayoutFragment extends BaseLazyFragment {

	private Context appContext;
	private View contentView;
	protected LayoutInflater layoutInflater;
	private ViewGroup container;

	@Override
	public <T extends View> T findView(@IdRes int viewId) {
		if (contentView != null) {
			return (T) contentView.findViewById(viewId);
		}
		return null;
	}



	public Context getAppContext() {
		return appContext;
	}



	public View getContentView() {
		return contentView;
	}



	/**
	 * Needs layoutInflater, which is set only between onCreateView and onDestroyView. The layout's
	 * root must be a ViewGroup because of the cast, and it is inflated against the container
	 * without being attached.
	 */
	public void setContentLayout(int layoutResId) {
		ViewGroup view = (ViewGroup) layoutInflater.inflate(layoutResId,
				container, false);
		setContentView(view);
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext = getActivity().getApplicationContext();
		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		this.container = container;
		onInitContent(savedInstanceState);
		if (contentView == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		} else {
			setRootView(contentView);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.contentView = null;
		this.container = null;
		this.layoutInflater = null;
	}

	protected void onInitContent(Bundle savedInstanceState) {
	}

	@Override
	protected BasePresenter2 createPresenter() {
		return null;
	}

}
