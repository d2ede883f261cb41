/*
 * RecyclerView holder that keeps its item view as rootView and caches child lookups by id. create
 * inflates a layout into a holder. createSquare does the same but resizes the root into a square
 * cell sized from the screen width. findView resolves each child once with findViewById and stores
 * it in a SparseArray, and every setter helper finds its target through findView.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.ScreenUtil;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

	private View rootView;

	private SparseArray<View> views;

	public RecyclerViewHolder(View itemView) {
		super(itemView);
		rootView = itemView;
		views = new SparseArray<>();
	}

	public static RecyclerViewHolder create(Context context,
                                            ViewGroup parent, int layoutId) {
        // Inflating against parent without attaching gives the view layout params from the parent.
        // RecyclerView attaches the view itself later.
        View view = LayoutInflater.from(context).inflate(
                layoutId, parent, false);
        return new RecyclerViewHolder(view);
	}

	public static RecyclerViewHolder createSquare(Context context,
                                                  ViewGroup parent, int layoutId, int n, int padding) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // These params exist because the view was inflated with a parent. Width and height are
        // then overwritten with the same value.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // padding is subtracted once from the whole width, then split over n cells. For example,
        // with width 1080, padding 60 and n 3, (1080 - 60) / 3 = 340. Integer division drops any
        // remainder, and n = 0 throws ArithmeticException.
        params.width = (ScreenUtil.getScreenWidth(context) - padding) / n;
        params.height = (ScreenUtil.getScreenWidth(context) - padding) / n;
        view.setLayoutParams(params);
        return new RecyclerViewHolder(view);
	}

	public View getRootView() {
		return rootView;
	}

	@SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // A missing id stores null, so later calls for it search again.
            views.put(id, view);
        }
        // The cast is unchecked. A wrong widget type fails with a ClassCastException at the
        // caller's assignment.
        return (T) view;
	}

	public void setEnabled2(@IdRes int viewId, boolean enabled) {
        View view = findView(viewId);
        view.setEnabled(enabled);
    }

    public void setImageResource2(@IdRes int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
    }

    public void setOnClickListener2(@IdRes int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
    }

    public void setText3(@IdRes int viewId, @StringRes int textId) {
        TextView view = findView(viewId);
        view.setText(textId);
    }

    public void setText2(@IdRes int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
    }

    public void setVisibility2(@IdRes int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
    }

    public void setVisible(@IdRes int viewId, boolean visibility) {
        View view = findView(viewId);
        // false maps to GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
