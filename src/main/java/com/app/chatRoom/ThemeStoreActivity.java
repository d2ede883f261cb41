/*
 * Theme store screen for a chat room. It shows a grid of themes fed by ThemeStoreAdapter and
 * ThemePresenter, along with a help overlay and a diamond balance. onCreateContent reads the
 * UserForm parameter, passes the room id to the presenter, builds the views, wires the listeners
 * and asks the adapter for the first load. The presenter reports back through the ThemeView
 * methods: applyTheme updates the balance and the grid, showThemeDetail opens a dialog with the
 * pay URL, and showThemeList handles a completed purchase by announcing the theme on the room's
 * channel and closing with RESULT_OK.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.ThemeStoreAdapter;
import com.app.chatRoom.callback.ThemeView;
import com.app.chatRoom.presenter.ThemePresenter;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.utils.GifUtils;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.io.agoralib.AgoraHelper;

import app.base.presenter.BasePresenter2;

import pl.droidsonroids.gif.GifImageView;

public class ThemeStoreActivity extends YWBaseActivity implements View.OnClickListener, ThemeView {

    private ImageView backButton;
    private RelativeLayout loadingLayout;
    private GifImageView loadingGif;
    private ImageView rightButton;
    private TextView rightText;
    private TextView shopText;
    private View helpView;
    private PullToRefreshGridView refreshView;
    private ThemePresenter presenter;
    private ThemeStoreAdapter themeAdapter;
    /**
     * Room parameters taken from getParam. Its channel_name is the channel that a bought theme is
     * announced on.
     */
    UserForm userForm;

    /**
     * Uses backButton, refreshView, rightButton and shopText, which initView assigns, so this must
     * run after initView.
     */
    private void initListeners() {
        findViewById(R.id.txt_help_ok).setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pull down reloads from the start and pull up asks for more items. Both go through the
        // adapter.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                themeAdapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                themeAdapter.loadMore();
            }
        });
        rightButton.setOnClickListener(this);
        shopText.setOnClickListener(this);
    }

    private void initView() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findViewById(R.id.giftView_loading);
        GifUtils.showLoadingGif(getActivity(), loadingGif);

        backButton = (ImageView) findViewById(R.id.iv_top_left);
        rightButton = (ImageView) findViewById(R.id.iv_top_right);
        rightText = (TextView) findViewById(R.id.txt_top_right);
        shopText = (TextView) findViewById(R.id.txt_shop);

        refreshView = (PullToRefreshGridView) findViewById(R.id.prl_themeshop);
        // Pull gestures start disabled, so this refresh listener fires only if the mode is
        // changed.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter receives the presenter and the inner GridView.
        themeAdapter = new ThemeStoreAdapter(this, presenter, refreshView.getRefreshableView());
        refreshView.setAdapter(themeAdapter);

        //add theme help view
        ViewGroup rootView = getRootView();
        // The help layout is inflated against the root so it gets layout params. It is added on
        // top of the content and stays hidden until the top-right button is pressed.
        helpView = LayoutInflater.from(this).inflate(R.layout.activity_theme_store_help, rootView, false);
        rootView.addView(helpView);
        helpView.setVisibility(View.GONE);
    }

    @Override
    public void showThemeDetail(ThemeP p) {
        DialogManager.getInstance().showNoPowerDialog(getActivity(), "diamond", p.getPay_url());
    }

    @Override
    public void applyTheme(ThemeP p) {
        // The balance label keeps its old text when the response has no diamond value.
        if (!TextUtils.isEmpty(p.getDiamond()))
            rightText.setText(p.getDiamond());
        themeAdapter.showThemes();
    }

    @Override
    public void showThemeList(ThemeP p) {
        showToast("购买成功！");
        // Sends the bought theme's image URLs as JSON with action ROOMTHEME on the room's channel,
        // so that receivers in the channel get the new theme images.
        AgroaMsg message = new AgroaMsg();
        message.action = AgroaMsg.ActionType.ROOMTHEME.getVelue();
        message.themeUrl = p.getRoom_theme().getTheme_image_url();
        message.title_background_image_url = p.getRoom_theme().getTitle_background_image_url();
        message.avatar_background_image_url = p.getRoom_theme().getAvatar_background_image_url();
        message.seat_background_image_small_url = p.getRoom_theme().getSeat_background_image_small_url();
        AgoraHelper.getInstance().sendMessage(userForm.channel_name, new Gson().toJson(message));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created lazily here. This is the only place where presenter is assigned, so calls such
        // as setThemeType and loadBuyThemes need this method to have run first.
        if (presenter == null) {
            presenter = new ThemePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK on back as well as after a purchase.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_right) {
            helpView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.txt_shop) {
            presenter.loadBuyThemes();
        } else if (v.getId() == R.id.txt_help_ok) {
            helpView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_theme_store);
        super.onCreateContent(savedInstanceState);
        UserForm form = (UserForm) getParam();
        this.userForm = form;
        // Without a UserForm the screen calls finish. With one, the room id is passed to the
        // presenter as the theme type.
        if (form != null) {
            presenter.setThemeType(form.room_id);
        } else {
            finish();
        }
        initView();
        initListeners();
        // The first load uses the same adapter path as a pull-down refresh.
        themeAdapter.refresh();
    }

    @Override
    public void requestDataFail(final String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        // Clears the progress dialog, the pull-refresh state and the first-load GIF overlay, and
        // it also removes the GIF drawable from its view.
        hideProgress();
        refreshView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
    }


    @Override
    public void startRequestData() {
        showProgress(getString(R.string.txt_progress), true);
    }
}
