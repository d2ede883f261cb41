/*
 * Lists the cars a user owns and toggles which one is marked in use. checkedStates maps a row
 * position to in-use. setCheckedStates can seed it, and taps on the in-use text change it. Each
 * such tap calls the presenter to equip or unequip that car's gift id. When a row is being
 * switched on, another checked entry is cleared first, and then the tapped row's flag is flipped.
 * Taps on the purchase text and the container go to OnCarGiftActionListener with the car's pay
 * type.
 */
package com.ixbevan.app.oledu.decorationmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.UserCarGift;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.presenter.CarGiftPresenter;

import common.image.loader.ImageLoader;

import java.util.List;

public class UserCarGiftAdapter extends BaseAdapter {

    Context context; //上下文
    List<UserCarGift> gifts; //Gift数据的集合
    /**
     * Keyed by row position rather than gift id. A key that was never set reads as false.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    CarGiftPresenter presenter;

    ImageLoader imageLoader;

    /**
     * Merges into the existing map instead of replacing it, so keys absent from the argument keep
     * their values. For example, existing {0:true} merged with {2:true} gives {0:true, 2:true}.
     */
    public void setCheckedStates(SparseBooleanArray checkedStates) {
        for (int i = 0; i < checkedStates.size(); i++) {
            this.checkedStates.put(checkedStates.keyAt(i), checkedStates.valueAt(i));
        }
    }

    OnCarGiftActionListener listener;

    public UserCarGiftAdapter(Context context, List<UserCarGift> gifts, CarGiftPresenter presenter) {
        this.context = context;
        this.gifts = gifts;
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.drawable.img_car_default);
    }

    public void setListener(OnCarGiftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        final UserCarGift gift = gifts.get(position);

        CarGiftViewHolder holder;
        View view;
        /*倘若convertView为null
         * 表示不可复用，则解析资源文件*/
        if (convertView == null) {
            /*获取listview的每一个item并得到对应的控件*/
            holder = new CarGiftViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_myauto, null);
            holder.image = (ImageView) view.findViewById(R.id.img_auto_shop);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_autoshop_test);
            holder.nameText = (TextView) view.findViewById(R.id.txt_autoshop_name);
            holder.validityText = (TextView) view.findViewById(R.id.txt_autoshop_validity);
            holder.purchaseText = (TextView) view.findViewById(R.id.tv_autoshop_purchase);
            holder.unusedText = (TextView) view.findViewById(R.id.txt_auto_unused);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_myauto);

            /*代表将一个ViewHolder对象与view对象进行绑定*/
            view.setTag(holder);
        } else {
            /*倘若convertView不为null，则表示可复用，无需再次解析*/
            /*直接获取已经与view对象进行绑定的holder*/
            view = convertView;
            holder = (CarGiftViewHolder) view.getTag();
        }

        if (!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.loadImage(gift.getImage_url(), holder.image, R.drawable.img_car_default);
        }
        if (!TextUtils.isEmpty(gift.getName())) {
            holder.nameText.setText(gift.getName());
        }

        if (!TextUtils.isEmpty(gift.getName())) {
            holder.nameText.setText(gift.getName());
        }
        // The days count alone is shown: an expire_day of 30 gives "30天".
        holder.validityText.setText(gift.getExpire_day() + "天");

        holder.purchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCarGiftAction(v, gift, gift.getPay_type());
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCarGiftAction(v, gift, gift.getPay_type());
            }
        });

        // Only cars with a positive expire_day get a toggle. Otherwise the handler is removed so a
        // recycled row does not keep one bound to an earlier car.
        if (gift.getExpire_day() > 0) {
            holder.unusedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This state is read before anything changes. It decides both the presenter
                    // call and the final flipped value.
                    boolean isChecked = checkedStates.get(position);
                    if (isChecked) { //选中
                        presenter.unequipCar(gift.getGift_id());
                    } else {
                        presenter.equipCar(gift.getGift_id());
                    }

                    // When this row is being switched on, the first entry found checked among the
                    // stored keys is cleared.
                    if (!checkedStates.get(position)) {
                        // The tapped position is not yet checked here, so this loop can only hit
                        // another row. For example, with {1:true}, tapping row 3 sets key 1 to
                        // false and then stores 3 as true, which leaves only row 3 in use.
                        for (int i = 0; i < checkedStates.size(); i++) {
                            if (checkedStates.valueAt(i)) {
                                checkedStates.put(checkedStates.keyAt(i), false);
                                break;
                            }
                        }
                    }

                    // Flips the tapped row: true becomes false, and false becomes true.
                    checkedStates.put(position, !isChecked);

                }
            });
        } else {
            holder.unusedText.setOnClickListener(null);
        }

        // The 使用中 label appears only on a checked row. Unchecked rows set it to GONE, which also
        // resets a recycled row.
        if (checkedStates.get(position)) {
            holder.unusedText.setText("使用中");
            holder.unusedText.setVisibility(View.VISIBLE);
        } else {
            holder.unusedText.setVisibility(View.GONE);
        }

        return view;
    }

    private class CarGiftViewHolder {
        private ImageView image;
        private LinearLayout container;
        private TextView nameText;
        private TextView validityText;
        private TextView purchaseText;
        private TextView unusedText;
        private RelativeLayout rootLayout;
    }

    /**
     * Receives the tapped view, the owned car and its pay type string.
     */
    public interface OnCarGiftActionListener {
        void onCarGiftAction(View view, UserCarGift userCarGift, String payType);
    }

}
