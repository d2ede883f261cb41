/*
 * Shows a paged, pull-to-refresh list of rooms of the type given in the arguments, with an
 * optional title bar. onCreateView reads "type" and "needtitle". onViewCreated hands the type to
 * the presenter, wires the list and calls refresh, which triggers the first load. Pull-to-refresh
 * asks the presenter for the first page and load-more asks for the next one. The presenter appends
 * each page through showRooms and ends both spinners through requestDataFinish.
 */
package app.roomlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.foundwidget.R;
import com.app.mainTab.RoomListAdapter;
import com.app.model.protocol.bean.RoomListB;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.List;

public class CommonRoomFragment extends BaseLazyFragment implements CommonRoomView {

    /**
     * Created once by createPresenter and used from onViewCreated on, which requires
     * createPresenter to have run before the view is created.
     */
    private CommonRoomPresenter presenter;

    private Context context;

    private String roomType;
    private boolean needTitle;
    private View titleView;
    private XRecyclerView roomList;
    RoomListAdapter adapter;

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new CommonRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showRooms(List<RoomListB> rooms) {
        adapter.appendRooms(rooms);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != roomList)
            roomList.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = findView(R.id.title_top_base);
        if (needTitle) {
            titleView.setVisibility(View.VISIBLE);
            setTitleText("热门房间");
            setTopLeftIcon(R.drawable.icon_back_finish, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        // Must run before refresh() at the end, because the presenter picks its API by this type.
        presenter.setRoomType(roomType);
        roomList = findView(R.id.x_recyclerView);
        roomList.setLayoutManager(new LinearLayoutManager(context));
        roomList.setPullRefreshEnabled(true);

        // The adapter is created with "new" whatever roomType is.
        adapter = new RoomListAdapter(context, "new");
        roomList.setAdapter(adapter);
        roomList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                adapter.setRefreshing(true);
                //下拉刷新
                presenter.loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                adapter.setRefreshing(false);
                presenter.loadNextPage();
            }
        });
        roomList.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commonroom, container, false);
        setRootView(view);
        // The arguments must exist and carry "type"; a missing "needtitle" reads as false.
        roomType = getArguments().getString("type");
        needTitle = getArguments().getBoolean("needtitle");
        return view;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends both the refresh and load-more indicators, because the same callback serves both
        // kinds of request.
        if (roomList != null) {
            roomList.refreshComplete();
            roomList.loadMoreComplete();
        }
    }
}
