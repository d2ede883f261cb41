/*
 * Shows the room's play-with players as a list of cards built from the RoomPlayerListDetailsP
 * passed in by the host. Each card shows the player's avatars, seat, score, order count, price and
 * a horizontal row of game-type tags. It also offers an order button, which hands an
 * OrderStatusForm to the account controller, and a tip action, which asks the LiveRoomPresenter to
 * send a gift or a system message before notifying OnActionCompleteListener. Details, presenter
 * and listener all come in through setters, and the details must be set before the view is
 * created, because onCreateView reads them at once.
 */
package com.app.chatRoom.rank;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.OrderStatusForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.app.model.protocol.bean.RoomPlayerItemInfoB;
import com.app.views.CircleImageView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;
import image.request.ImageRequests;

import java.util.List;

public class RoomRuleFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private RoomPlayerListDetailsP details;
    private LiveRoomPresenter presenter;

    private OnActionCompleteListener listener;

    /**
     * Runs from onCreateView once the root view is set, so that findView can resolve the list.
     * When the player list is null, no adapter is attached and the list stays empty.
     */
    private void setupPlayerList() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (details.getPlay_with_user_list() != null) {
            recyclerView.setAdapter(
                    new PlayerInfoAdapter(
                            getContext(),
                            details.getPlay_with_user_list(),
                            R.layout.layout_item_room_player_list_info));
        }
    }

    public void setActionListener(OnActionCompleteListener listener) {
        this.listener = listener;
    }

    public void setPresenter(LiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    public void setDetails(RoomPlayerListDetailsP details) {
        this.details = details;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView =
                inflater.inflate(R.layout.fragment_room_player_info, container, false);
        // The root has to be registered before setupPlayerList runs, because findView looks up
        // views under it.
        setRootView(contentView);
        setupPlayerList();
        return contentView;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Returns no presenter of its own; the LiveRoomPresenter used for actions is supplied by
        // the host through setPresenter.
        return null;
    }

    /**
     * Called after a tip action has gone out through the presenter.
     */
    public interface OnActionCompleteListener {
        void onActionComplete();
    }

    /**
     * Renders game-type tags; only the first tag is marked selected and given the warm colour, and
     * every other tag is grey.
     */
    public class GameTypeAdapter extends RecyclerListAdapter<String> {

        public GameTypeAdapter(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final int position) {
            TextView tagView = (TextView) holder.findView(R.id.tv_tag);
            String bean = getItem(position);
            tagView.setText(bean);
            tagView.setSelected(position == 0);
            tagView.setTextColor(position == 0 ? 0xFFD68169 : 0xFF969696);
        }
    }

    class PlayerInfoAdapter extends RecyclerListAdapter<RoomPlayerItemInfoB> {

        public PlayerInfoAdapter(Context context, List<RoomPlayerItemInfoB> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final int position) {
            RoomPlayerItemInfoB bean = getItem(position);
            CircleImageView avatarView = (CircleImageView) holder.findView(R.id.img_avatar);
            CircleImageView desAvatarView = (CircleImageView) holder.findView(R.id.img_des_avatar);
            TextView seatView = (TextView) holder.findView(R.id.tv_seat_index);
            TextView nicknameView = (TextView) holder.findView(R.id.tv_name);
            TextView levelView = (TextView) holder.findView(R.id.tv_star);
            TextView orderNumView = (TextView) holder.findView(R.id.tv_order_num);
            TextView tipView = (TextView) holder.findView(R.id.tv_tip);
            TextView desPriseTipView = (TextView) holder.findView(R.id.tv_prise_des);
            TextView sendOrderView = (TextView) holder.findView(R.id.tv_send_order);
            TextView priceView = (TextView) holder.findView(R.id.tv_price);
            RecyclerView gameTypesRecyclerView =
                    (RecyclerView) holder.findView(R.id.recyclerView_typs);

            gameTypesRecyclerView.setLayoutManager(
                    new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The tag row is hidden when the type list is null or empty. A new adapter is set on
            // each bind, so a recycled row never keeps tags from a previous player.
            if (bean.getPlay_with_types() != null && bean.getPlay_with_types().size() > 0) {
                gameTypesRecyclerView.setAdapter(
                        new GameTypeAdapter(
                                context, bean.getPlay_with_types(), R.layout.item_room_player_game_types));
                gameTypesRecyclerView.setVisibility(View.VISIBLE);
            } else {
                gameTypesRecyclerView.setVisibility(View.GONE);
            }

            ImageRequests.with(context)
                    .load(RuntimeData.getInstance().getURL(bean.getAvatar_100x100_url()))
                    .into(avatarView);

            ImageRequests.with(context)
                    .load(RuntimeData.getInstance().getURL(bean.getDes_icon_url()))
                    .into(desAvatarView);

            // The bean's rank value is shown as the seat number followed by the seat label.
            seatView.setText(bean.getRank() + "麦位");
            nicknameView.setText(bean.getNickname());
            levelView.setText(String.valueOf(bean.getScore()));

            // INVISIBLE rather than GONE keeps the card layout the same size when there are no
            // orders or no price. The price and the order button appear together only when price
            // is above zero.
            orderNumView.setVisibility(bean.getTotal_order_num() > 0 ? View.VISIBLE : View.INVISIBLE);
            priceView.setVisibility(bean.getPrice() > 0 ? View.VISIBLE : View.INVISIBLE);
            sendOrderView.setVisibility(bean.getPrice() > 0 ? View.VISIBLE : View.INVISIBLE);

            orderNumView.setText("接单量：" + bean.getTotal_order_num());
            tipView.setText(bean.getDes());
            desPriseTipView.setText(bean.getDes_price_text());
            // The price is shown directly followed by the unit text, for example a price of 20 and
            // a unit text "/hr" give "20/hr".
            priceView.setText(bean.getPrice() + bean.getPrice_unit_text());

            sendOrderView.setOnClickListener(
                    v -> {
                        OrderStatusForm form = new OrderStatusForm();
                        // The form carries the player's user id and small avatar for the order
                        // page.
                        form.order_receive_UserId = bean.getUser_id();
                        form.receive_user_avatar = bean.getAvatar_small_url();

                        ControllerFacade.getAccountController().onOrderStatus(form);
                    });
            tipView.setOnClickListener(
                    v -> {
                        onActionClick(bean, v);
                    });
        }

        private void onActionClick(RoomPlayerItemInfoB bean, View view) {
            // Without a presenter nothing is sent, and the listener is not notified either.
            if (presenter == null) return;

            // A status of 1 sends a play-with gift to the player; any other status sends a system
            // message instead. In both cases the listener is then told the action is complete.
            if (bean.getStatus() == 1) {
                presenter.sendPlayWithGift(bean.getUser_id());
            } else {
                presenter.sendSystemMessage(bean.getUser_id());
            }

            if (listener != null) {
                listener.onActionComplete();
            }
        }
    }
}
