/*
 * Lets the user pick one of several accounts returned by a user search and then log in as that
 * account. The header views show the chosen account, selectedId holds its id, and AccountAdapter
 * draws each search result with a check mark on the row whose id equals selectedId. Tapping a row
 * changes selectedId and the header. Tapping the go button asks the presenter for that account's
 * details, and showUser then opens the main screen or an error URL and closes this screen.
 */
package com.app.yuewangame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.UserSearchB;
import com.app.yuewangame.presenter.UserSearchPresenter;
import com.app.yuewangame.view.UserView;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.umeng.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

public class MultipleAccountLoginActivity extends YWBaseActivity implements UserView, View.OnClickListener {

    private UserSearchPresenter presenter = null;
    /**
     * Id of the account shown in the header and checked in the list. It is compared with
     * UserSearchB.getId(), not getUid(), and is what fetchUserDetail receives when go is tapped.
     */
    private int selectedId;

    private ListView accountList;
    private AccountAdapter adapter;

    /**
     * One loader serves both the header avatar and every list row.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * The header views are assigned in onCreateContent and then written by addViewAction and by
     * the adapter's row click handler.
     */
    private TextView idView, nameView;
    private ImageView avatarView;

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.app_name);
        setLeftPic(com.ixbevan.app.oledu.R.drawable.icon_return_arrow, this);

        // The results are read right after this call, so the header and the selection below use
        // whatever list the presenter holds at that point.
        presenter.refreshSearch();
        // With at least one result the first is preselected: results [A, B] put A's avatar,
        // nickname and uid in the header and set selectedId to A's id. With none, the main screen
        // is opened in a new, cleared task.
        if (presenter.getSearchResults() != null && presenter.getSearchResults().size() > 0) {
            UserSearchB item = presenter.getSearchResults().get(0);
            if (!TextUtils.isEmpty(item.getAvatar_small_url()))
                imageLoader.displayImage(item.getAvatar_small_url(), avatarView);
            // Concatenating with an empty string turns a null nickname into the text "null" rather
            // than passing null to setText.
            nameView.setText(item.getNickname() + "");
            idView.setText("ID：" + item.getUid());
            selectedId = item.getId();
        } else {
            goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The adapter is built after selectedId is set, so its first draw already checks the
        // preselected row.
        adapter = new AccountAdapter(this);
        accountList.setAdapter(adapter);

        findViewById(com.ixbevan.app.oledu.R.id.txt_go).setOnClickListener(this);
    }

    /**
     * Creates the presenter once and returns the same instance afterwards. addViewAction and the
     * adapter read the field directly, so it has to be created here before they run.
     */
    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null)
            presenter = new UserSearchPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(com.ixbevan.app.oledu.R.layout.activity_multipleaccountlogin);
        super.onCreateContent(savedInstanceState);

        accountList = (ListView) findViewById(com.ixbevan.app.oledu.R.id.listView);
        idView = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_id);
        nameView = (TextView) findViewById(com.example.agoralib.R.id.txt_name);
        avatarView = (ImageView) findViewById(com.ixbevan.app.oledu.R.id.imgView_avatar);
    }

    /**
     * Receives the details fetched for selectedId. An empty error URL lets the login go on: a
     * positive register room id opens the main screen with a UserForm marked "register" for that
     * room, otherwise the main screen opens plainly. A non-empty error URL is opened instead. In
     * every case the result is RESULT_OK and the screen closes.
     */
    @Override
    public void showUser(UserDetailP p) {
        if (TextUtils.isEmpty(p.getError_url())) {
            if (p.getRegister_room_id() > 0) {
                UserForm form = new UserForm();
                form.room_id = p.getRegister_room_id();
                form.click_from = "register";
                goTo(MainActivity.class, form);
            } else {
                goTo(MainActivity.class);
            }
        } else {
            ControllerFacade.getAccountController().openUrl(p.getError_url());
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showEmpty() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The go button shows request progress and fetches details for selectedId, which leads to
     * showUser. The top-left view stores "action_type" = "login" as temp data in the app
     * controller before closing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.ixbevan.app.oledu.R.id.txt_go) {
            startRequestData();
            presenter.fetchUserDetail(selectedId);
        } else if (id == com.app.chat.R.id.view_top_left) {
            presenter.getAppController().putTempData("action_type", "login");
            finish();
        }
    }

    /**
     * Reads the presenter's search results on every call instead of holding its own list, so
     * notifyDataSetChanged redraws from the list the presenter currently has. It also serves as
     * the click listener for every row.
     */
    public class AccountAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private Context context;

        public AccountAdapter(Context c) {
            this.context = c;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getSearchResults().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getSearchResults().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserSearchB item = presenter.getSearchResults().get(position);
            AccountViewHolder holder;
            // A recycled row is reused only when it carries a holder tag. Otherwise a new row is
            // inflated, and its child views are looked up once and kept in the holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (AccountViewHolder) convertView.getTag();
            } else {
                holder = new AccountViewHolder();
                convertView = inflater
                        .inflate(com.ixbevan.app.oledu.R.layout.activity_multipleaccountlogin_item,parent,false);
                convertView.setTag(null);
                holder.nameText = (TextView) convertView.findViewById(com.example.agoralib.R.id.txt_name);
                holder.avatarImage = (ImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.imgView_avatar);
                holder.idText = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_id);
                holder.checkImage = (ImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.imgView_check);
                convertView.setTag(holder);
            }

            holder.nameText.setText(item.getNickname() + "");
            if (!TextUtils.isEmpty(item.getAvatar_small_url()))
                imageLoader.displayImage(item.getAvatar_small_url(), holder.avatarImage);
            holder.idText.setText("ID：" + item.getUid());

            // Only the row whose account id equals selectedId gets the checked image; every other
            // row is reset to unchecked, which matters when rows are recycled.
            if (item.getId() == selectedId) {
                holder.checkImage.setImageResource(com.ixbevan.app.oledu.R.drawable.activity_multipleaccountlogin_item_check);
            } else {
                holder.checkImage.setImageResource(com.ixbevan.app.oledu.R.drawable.activity_multipleaccountlogin_item_uncheck);
            }

            // the row's account is kept under the item layout id for the click handler
            convertView.setTag(com.ixbevan.app.oledu.R.layout.activity_multipleaccountlogin_item, item);
            convertView.setOnClickListener(this);

            return convertView;
        }

        /**
         * Takes the account stored on the row, makes it the selection, mirrors it in the header
         * and redraws the list so the check mark moves to this row. A row without that tag is
         * ignored.
         */
        @Override
        public void onClick(View v) {
            UserSearchB item = (UserSearchB) v.getTag(com.ixbevan.app.oledu.R.layout.activity_multipleaccountlogin_item);
            if (item != null) {
                selectedId = item.getId();
                if (!TextUtils.isEmpty(item.getAvatar_small_url()))
                    imageLoader.displayImage(item.getAvatar_small_url(), avatarView);
                nameView.setText(item.getNickname() + "");
                idView.setText("ID：" + item.getUid());
                notifyDataSetChanged();
            }
        }

        private class AccountViewHolder {
            private TextView nameText;
            private ImageView avatarImage, checkImage;
            private TextView idText;
        }
    }

}
