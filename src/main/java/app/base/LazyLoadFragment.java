/*
 * Defers a fragment's real content until it first becomes visible, showing an optional placeholder
 * inside a FrameLayout until then. onInitContent decides whether to load at once or install the
 * placeholder. setUserVisibleHint later triggers onLazyLoad, once the content view exists. The
 * loaded flag gates the onLazy hooks called from pause, resume, start, stop and destroy-view, and
 * started keeps onLazyShow and onLazyHide paired. Subclasses use these hooks because the lifecycle
 * overrides are final, and the LAZY_LOAD_EXTRA argument can turn deferral off.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyLoadFragment extends LayoutFragment {

	/**
	 * The visibleHint states: UNSET means setUserVisibleHint was never called, so onInitContent
	 * falls back to getUserVisibleHint.
	 */
	private static final int STATE_UNSET = -1;
	private static final int STATE_VISIBLE = 1;
	private static final int STATE_HIDDEN = 0;

	public static final String LAZY_LOAD_EXTRA = "intent_boolean_lazyLoad";

	/**
	 * Kept so that a load triggered later by setUserVisibleHint still receives the bundle seen at
	 * content init.
	 */
	private Bundle savedState;

	/**
	 * Non-null only when content was deferred; after that, setContentLayout and setContentView
	 * fill this frame instead of replacing the content view.
	 */
	private FrameLayout contentFrame;
	private boolean loaded = false;
	private boolean lazyLoad = true;

	private int visibleHint = STATE_UNSET;

	private boolean started = false;
	/**
	 * Example: lazyLoad is true, no hint has been set and getUserVisibleHint is false, so the
	 * placeholder frame is installed and loaded stays false; a later setUserVisibleHint(true) then
	 * performs the load.
	 */
	@Override
	@Deprecated
	final protected void onInitContent(Bundle savedInstanceState) {
		super.onInitContent(savedInstanceState);

		savedState = savedInstanceState;

		Bundle arguments = getArguments();
		if (arguments != null) {
			lazyLoad = arguments.getBoolean(LAZY_LOAD_EXTRA, lazyLoad);
		}
		boolean visible = visibleHint == STATE_UNSET ? getUserVisibleHint() : visibleHint == STATE_VISIBLE;
		if (lazyLoad) {
			if (visible && !loaded) {
				loaded = true;
				onLazyLoad(savedInstanceState);
			} else {
				// layoutInflater can be null at this point, so an inflater from the application
				// context is used instead.
				LayoutInflater inflater = layoutInflater;
				if (inflater == null) {
					inflater = LayoutInflater.from(getAppContext());
				}
				contentFrame = new FrameLayout(inflater.getContext());

				View newLazyView = createLazyView(inflater, contentFrame);
				if (newLazyView != null) {
					contentFrame.addView(newLazyView);
				}
				contentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// Calls super so the frame becomes the content view itself, rather than going
				// through the override that would add content into the frame.
				super.setContentView(contentFrame);

			}
		} else {
			loaded = true;
			onLazyLoad(savedInstanceState);
		}

	}

	@Override
	public void setContentLayout(int resId) {
		// Content is put inside the frame only when the frame is the attached content view;
		// otherwise the parent's handling replaces the content view.
		if (lazyLoad && contentFrame != null && getContentView() != null && getContentView().getParent() != null) {
			contentFrame.removeAllViews();
			View view = layoutInflater.inflate(resId, contentFrame, false);
			contentFrame.addView(view);
		} else {
			super.setContentLayout(resId);
		}
	}

	@Override
	public void setContentView(View view) {
		if (lazyLoad && contentFrame != null && getContentView() != null && getContentView().getParent() != null) {
			contentFrame.removeAllViews();
			contentFrame.addView(view);
		} else {
			super.setContentView(view);
		}
	}

	@Override
	@Deprecated
	public final void onDestroyView() {
		// Resetting loaded sends a recreated view through the lazy decision again and keeps
		// onLazyDestroy from running twice.
		super.onDestroyView();

		if (loaded) {
			onLazyDestroy();
		}
		loaded = false;
	}

	@Override
	@Deprecated
	final public void onPause() {
		super.onPause();

		if (loaded) {
			onLazyPause();
		}
	}

	@Override
	@Deprecated
	final public void onResume() {
		super.onResume();

		if (loaded) {
			onLazyResume();
		}
	}

	@Override
	@Deprecated
	final public void onStart() {
		super.onStart();

		// started stops a second onLazyShow when setUserVisibleHint has already shown the content.
		if (loaded && !started && getUserVisibleHint()) {
			started = true;
			onLazyShow();
		}
	}

	@Override
	@Deprecated
	final public void onStop() {
		super.onStop();

		if (loaded && started && getUserVisibleHint()) {
			started = false;
			onLazyHide();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		visibleHint = isVisibleToUser ? STATE_VISIBLE : STATE_HIDDEN;

		if (isVisibleToUser && !loaded && getContentView() != null) {
			loaded = true;
			onLazyLoad(savedState);
			onLazyResume();
		}

		if (loaded && getContentView() != null) {
			if (isVisibleToUser) {
				started = true;
				onLazyShow();
			} else {
				started = false;
				onLazyHide();
			}
		}
	}

	protected View createLazyView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	protected void onLazyLoad(Bundle savedInstanceState) {

	}

	protected void onLazyDestroy() {

	}

	protected void onLazyShow() {

	}

	protected void onLazyHide() {

	}

	protected void onLazyPause() {

	}

	protected void onLazyResume() {

	}
}
