/*
 * Shows rooms in a two-column grid with pull-to-refresh and paging, and leaves all loading to the
 * presenter made in createPresenter. onCreateView builds the grid, its spacing, the adapter and
 * the loading listener. The first time the fragment becomes visible, a refresh starts the
 * first-page load, and showRooms replaces or appends rows by page number. The adapter receives the
 * presenter field as it stands when onCreateView runs.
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
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.RoomListB;
import com.ixbevan.app.oledu.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.RoomListAdapter;
import app.base.BaseLazyFragment;
import app.gameorder.iview.RoomListView;
import app.presenter.RoomListPresenter;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名 ：RoomListFragment
 * @功能描述 ：房间
 */
public class RoomListFragment extends BaseLazyFragment implements RoomListView {

    private XRecyclerView recyclerView;
    private RoomListAdapter adapter;
    private RoomListPresenter presenter;
    private List<RoomListB> rooms = new ArrayList<>();

    /**
     * Starts the first load through the refresh listener; if the view is not built yet, no load
     * starts here.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    /**
     * method desc：跳转
     *
     * @param room
     */
    @Override
    public void openUserDetail(UserForm room) {
        // Delegates to the account controller, which opens the detail screen for the given user
        // form.
        ControllerFacade.getAccountController().openUserDetail(room);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new RoomListPresenter(this);
        }
        return presenter;
    }

    /**
     * An empty or missing page returns early, so a first page with no rooms leaves the old rows on
     * screen. Page 1 clears before adding: e.g. page 1 with 6 rooms shows 6, then page 2 with 6
     * more shows 12.
     */
    @Override
    public void showRooms(RoomListP p) {
        if (p.getRooms() == null || p.getRooms().size() == 0) {
            return;
        }
        if (p.getCurrent_page() == 1) {
            adapter.getRooms().clear();
        }
        adapter.addRooms(p.getRooms());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sendorder_room_list, container, false);
        recyclerView = view.findViewById(R.id.prl_view_room);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 20 pixels below it; even layout positions get 10 left and 20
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
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is given the presenter, so row actions inside it can call back into the same
        // presenter.
        adapter = new RoomListAdapter(getContext(), presenter, rooms);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, and scrolling to the end asks for
                // the next one.
                presenter.loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();

            }
        });
        return view;
    }


    @Override
    public void requestDataFinish() {
        // Stops the pull-to-refresh spinner once a request is done.
        super.requestDataFinish();
        recyclerView.refreshComplete();// 停止刷新
    }

}
