/*
 * Shows a paged two-column grid of users; tapping one opens their skill details screen with the
 * user id and type in an OrderStatusForm. Loading follows visibility: when the fragment turns
 * visible and the presenter holds no users, the grid is hidden and the presenter refreshes.
 * showSkillUsers then reveals the grid, building a new adapter for page 1 and appending for later
 * pages. Pull-to-refresh is disabled, and both loading callbacks ask for the next page.
 * requestDataFinish stops the spinner and hides the loading bar.
 */
package app.order.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.form.OrderStatusForm;
import com.app.model.protocol.SKillUserListP;
import com.app.model.protocol.bean.SkillUserListB;
import com.app.util.Logger;
import com.jalvirio.activity.UserSkillDerailsActivity;
import com.ixbevan.app.oledu.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.SkillUserAdapter;
import app.base.BaseLazyFragment;
import app.order.contract.SkillUserView;
import app.presenter.SkillUserListPresenter;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;

public class SkillUserListFragment extends BaseLazyFragment implements SkillUserView {

    private XRecyclerView recyclerView;
    private SkillUserAdapter adapter;
    private SkillUserListPresenter presenter;
    private int selectedType = 0;

    /**
     * Loads the next page rather than restarting, and does nothing before the presenter exists.
     */
    public void refreshList() {
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    /**
     * Restarts loading through the presenter; unlike refreshList it has no null check, so it
     * dereferences the presenter directly.
     */
    public void requestUsers() {
        presenter.refresh();
    }

    /**
     * Left empty; loading starts from onVisibilityChanged instead.
     */
    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibilityChanged(final boolean visible) {
        // Loads only when the fragment turns visible with no users held, so returning to a filled
        // page keeps its rows; the grid stays invisible until showSkillUsers reveals it.
        if (visible && !presenter.hasUsers()) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            presenter.refresh();
            Logger.debugTag("", "onFragmentVisibleChange load:," + (recyclerView != null) + presenter.getPage());
        }
    }

    /**
     * Stores the type and passes the same value to the presenter's setPageSize.
     */
    public void setUserType(int type) {
        selectedType = type;
        presenter.setPageSize(type);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new SkillUserListPresenter(this);
        }
        return presenter;
    }

    /**
     * Page 1 swaps in a fresh adapter over the returned users, dropping earlier rows; later pages
     * append to the current adapter. Both paths make the grid visible again.
     */
    @Override
    public void showSkillUsers(final SKillUserListP p) {
        recyclerView.setVisibility(View.VISIBLE);
        if (p.getCurrent_page() == 1) {
            adapter = new SkillUserAdapter(getContext(), p.getUsers(), new SkillUserAdapter.OnUserClickListener() {
                @Override
                public void onUserClick(SkillUserListB user) {
                    if (getActivity() == null) {
                        return;
                    }
                    OrderStatusForm form = new OrderStatusForm();
                    form.order_receive_UserId = user.getUser_id();
                    form.type = user.getType();
                    ((CoreActivity) getActivity()).goTo(UserSkillDerailsActivity.class, form);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.appendUsers(p.getUsers());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playuserlist, container, false);
        // Stores the root view so that the findView calls below and in requestDataFinish can find
        // views inside it.
        setRootView(view);
        if (getArguments() != null) {
            // The "type" argument goes to setPage only if the presenter already exists, with 0
            // when the argument is absent.
            if (presenter != null) {
                presenter.setPage(getArguments().getInt("type", 0));
            }
        }
        recyclerView = (XRecyclerView) findView(R.id.recycleview);
        // With pull-to-refresh off, onRefresh is not expected to fire, but it too loads the next
        // page.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadNextPage();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives each cell 20 pixels below it; even layout positions get 10 left and 20
                // right, odd ones 20 left and 10 right.
                outRect.bottom = 20;
                // 设置item中间的间隔距离
                int position = parent.getChildLayoutPosition(view);
                if (position % 2 == 0) { //偶数
                    outRect.left = 10;
                    outRect.right = 20;
                } else {  //奇数
                    outRect.left = 20;
                    outRect.right = 10;
                }

            }
        });
        // This grid manager replaces the linear one set above before the adapter is attached.
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts empty; rows arrive when showSkillUsers handles page 1.
        ArrayList<SkillUserListB> userList = new ArrayList<>();//列表点击，跳转大神详情页面
        adapter = new SkillUserAdapter(getContext(), userList, new SkillUserAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(SkillUserListB user) {
                // Also checks isAdded, so a tap after the fragment has left its activity does
                // nothing.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                OrderStatusForm form = new OrderStatusForm();
                form.order_receive_UserId = user.getUser_id();
                form.type = user.getType();//技能
                ((CoreActivity) getActivity()).goTo(UserSkillDerailsActivity.class, form);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
        // Also hides the loading bar, which is looked up again on each call through the stored
        // root view.
        findView(R.id.prb_loading).setVisibility(View.GONE);
    }

}
