/*
 * Shows the user's own decorations on the same layout as MallActivity: a header with the signed-in
 * user's avatar and current ornament, a ViewPager with a CarListFragment page and an
 * OrnamentListFragment page, and an SVGA view for previews. onCreate runs initView to bind the
 * views and the one-loop SVGA callback, then initData to set the title bar, avatar and pager.
 * showOrnament records the last non-empty ornament URL. returnOrOpenMall either finishes back to a
 * MallActivity that opened this screen, or opens MallActivity with that URL and the avatar URL.
 */
package com.ixbevan.app.oledu.decorationmall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.ranking.RankPagerAdapter;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.GifLoader;
import com.app.form.UserForm;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.UserCarGift;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.widget.GiftManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.fragment.CarListFragment;
import com.ixbevan.app.oledu.decorationmall.fragment.OrnamentListFragment;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 我的装饰页
 */

public class MyDecorationsActivity extends YWBaseActivity implements View.OnClickListener {

    private CircleImageView headImage;
    private TextView carTab, decorationTab;
    private ViewPager viewPager;
    private ImageView carArrow, decorationArrow;
    ImageLoader imageLoader;
    private RankPagerAdapter pagerAdapter;
    private CarListFragment carFragment;
    private OrnamentListFragment decorationFragment;
    private TextView titleText;
    private SVGAImageView svgaView;
    private SVGACallback svgaCallback;
    private GifImageView ornamentView;
    private String ornamentUrl;



    /**
     * Position 0 styles the first tab as selected and any other position styles the second. For
     * example, 1 shows decorationArrow, makes decorationTab bold #333333 and greys carTab to
     * #999999.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            carTab.setTextColor(Color.parseColor("#333333"));
            carTab.getPaint().setFakeBoldText(true);
            decorationTab.setTextColor(Color.parseColor("#999999"));
            decorationTab.getPaint().setFakeBoldText(false);
            carArrow.setVisibility(View.VISIBLE);
            decorationArrow.setVisibility(View.GONE);
        } else {
            carTab.setTextColor(Color.parseColor("#999999"));
            carTab.getPaint().setFakeBoldText(false);
            decorationTab.setTextColor(Color.parseColor("#333333"));
            decorationTab.getPaint().setFakeBoldText(true);
            decorationArrow.setVisibility(View.VISIBLE);
            carArrow.setVisibility(View.GONE);
        }
    }

    private void initData() {
        titleText.setText("");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right icon goes through returnOrOpenMall, so this screen and MallActivity do not
        // keep stacking on top of each other.
        setRightPic(R.drawable.icon_my_decoration_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOrOpenMall();
            }
        });

        // The avatar comes from the current user's detail held by ApiServiceImpl, not from a
        // passed form. Without a non-empty avatar URL, the head view keeps whatever it shows by
        // default.
        if(!TextUtils.isEmpty(ApiServiceImpl.getInstance().getUserDetail().getAvatar_url())){
            imageLoader.displayImage( ApiServiceImpl.getInstance().getUserDetail().getAvatar_small_url(), headImage, com.ixbevan.app.oledu.R.drawable.avatar_default_round);
        }

        carFragment = new CarListFragment();
        decorationFragment = new OrnamentListFragment();
        // Page 0 is carFragment and page 1 is decorationFragment, and both onClick and updateTabs
        // use these indices.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(carFragment);
        fragmentList.add(decorationFragment);

        pagerAdapter = new RankPagerAdapter(this,
                getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager starts on page 0 without any page change, so onPageSelected never fires for it
        // and the first tab style has to be set here.
        updateTabs(0);

    }

    /**
     * Must run before initData, which uses titleText, headImage, viewPager and imageLoader
     * assigned here.
     */
    private void initView() {
        imageLoader=new ImageLoader(0);
        titleText = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_top_center);
        headImage = (CircleImageView) findViewById(com.ixbevan.app.oledu.R.id.img_head);
        headImage.setImageSize(42, 42);
        ornamentView = (GifImageView) findViewById(com.ixbevan.app.oledu.R.id.img_host_ornament);
        carArrow = (ImageView) findViewById(com.ixbevan.app.oledu.R.id.img_arrow1);
        decorationArrow = (ImageView) findViewById(com.ixbevan.app.oledu.R.id.img_arrow2);
        carTab = (TextView) findViewById(com.ixbevan.app.oledu.R.id.tv_car);
        carTab.setOnClickListener(this);
        decorationTab = (TextView) findViewById(com.ixbevan.app.oledu.R.id.tv_decoration);
        decorationTab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(com.ixbevan.app.oledu.R.id.viewPager);
        svgaView = (SVGAImageView)findViewById(R.id.imgView_SVGA);
        // With one loop, onFinished hides the SVGA view after a single play.
        svgaView.setLoops(1);

        svgaCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debugTag("","");
                svgaView.setVisibility(View.GONE);

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        };
        svgaView.setCallback(svgaCallback);
    }


    /**
     * 若传递参数的src为“mall”，则结束当前activity，否则打开个人装扮商城页
     */
    public void returnOrOpenMall(){
       // MallActivity passes src "mall" when it opens this screen, so finishing returns to it.
       // From any other caller, a new MallActivity is opened.
       UserForm param = (UserForm)getParam();
       if(param!=null && "mall".equals(param.src)){
           finish();
       }else{
           UserForm form = new UserForm();
           // ornamentUrl stays null until showOrnament gets a non-empty URL, and in that case
           // MallActivity leaves its ornament view unchanged.
           form.ornament_dynamic_image_url = ornamentUrl;
           form.avatar_url = ApiServiceImpl.getInstance().getUserDetail().getAvatar_url();
           goTo(MallActivity.class, form);
       }
    }

    /**
     * ornamentUrl changes only for non-empty input, so an empty call hides the view with INVISIBLE
     * but keeps the last URL for returnOrOpenMall.
     */
    public void showOrnament(String url){
        if(!TextUtils.isEmpty(url)){
            ornamentUrl = url;
            ornamentView.setVisibility(View.VISIBLE);
            GifLoader.displayGif(url,ornamentView);
        }else{
            ornamentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The SVGA view becomes visible at once and plays only when the render type equals
     * RENDER_TYPE_SVGA. onFinished hides it after the single loop.
     */
    public void showGift(final UserCarGift gift){
        svgaView.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gift.getRender_type()!=null && gift.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    GiftManager.getIntance().showLocalGift(svgaView, gift.getSvga_image_name(), gift.getSvga_image_url());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps only switch pages, and tab styling follows through onPageSelected. Unlike
        // MallActivity, this screen has no dot to clear.
        switch (v.getId()) {
            case R.id.tv_car:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_decoration:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixbevan.app.oledu.R.layout.activity_my_decorations);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        // Both lists reload when the activity restarts, for example after returning from a
        // MallActivity it opened.
        if (carFragment != null) {
            carFragment.refreshGifts();
        }
        if(decorationFragment!=null){
            decorationFragment.reloadOrnaments();
        }
        super.onRestart();
    }
}
