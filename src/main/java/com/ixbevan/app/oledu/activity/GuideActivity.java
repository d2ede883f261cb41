/*
 * Runs a four-page video tour built from GuideFragments in a ViewPager, with the sound tied to
 * whether a wired or Bluetooth headset is connected. onCreateContent fixes the order: the receiver
 * is registered first so headsetConnected is known, then the views, the page data and the pager
 * are set up. The headsetConnected flag is shared by the receiver, the volume checkbox and
 * updateAudioState, and they act on currentFragment, the page now selected. Without a headset, a
 * tips dialog starts the first video. With one, the first fragment is unmuted at once. Stepping
 * past the last page writes IS_SHOW_GUIDE false to MMKV, opens ThirdAuthActivity and finishes.
 */
package com.ixbevan.app.oledu.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.dialog.GuideTipsDialog;
import com.ixbevan.app.oledu.fragment.GuideFragment;
import com.app.activity.YWBaseActivity;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页
 *
 */
public class GuideActivity extends YWBaseActivity {

    /**
     * 引导页数据
     */
    private List<com.app.model.GuideModel> guideModels;

    /**
     * 引导页的视图
     */
    private List<GuideFragment> fragments;

    private ViewPager viewPager;
    private CheckBox volumeCheckBox;
    private View nextStepView;

    /**
     * Registered in registerHeadsetReceiver and unregistered in onDestroy.
     */
    private HeadsetReceiver headsetReceiver;

    /**
     * 当前耳机状态
     */
    private boolean headsetConnected = false;

    /**
     * 当前播放视频的位置
     */
    private int currentPosition;

    /**
     * 当前播放的片段
     */
    private GuideFragment currentFragment;
    /**
     * previousImage is hidden on the first page; nextImage forwards to the next-step button.
     */
    private ImageView nextImage,previousImage;

    /**
     * 配置pager
     */
    private void setupPager() {
        // 初始化各页的fragment
        fragments = new ArrayList<>();
        for (int i=0;i<guideModels.size();i++){
            com.app.model.GuideModel guideModel = guideModels.get(i);
            // The position stored in each model equals its index in the pager.
            guideModel.setPosition(i);
            // 创建fragment
            GuideFragment fragment = GuideFragment.newInstance(guideModel);
            fragments.add(fragment);
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition=i;
                // Volume changes only affect the fragment stored here.
                currentFragment=fragments.get(i);
                if(i==0){
                    previousImage.setVisibility(View.GONE);
                }else {
                    previousImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A limit equal to the page count, 4 here, keeps every fragment alive while the guide is
        // open.
        viewPager.setOffscreenPageLimit(guideModels.size());
        viewPager.setAdapter(adapter);
    }

    private void onNextClick(View view) {
        // currentPosition is updated here and also in onPageSelected, so swipes and button taps
        // stay in step. With 4 pages, a tap on index 3 makes 4 and the guide ends.
        currentPosition++;
        if (currentPosition < fragments.size()) {
            viewPager.setCurrentItem(currentPosition);
        } else {
            // 完成引导
            MMKV.defaultMMKV().putBoolean("IS_SHOW_GUIDE", false);
            goTo(ThirdAuthActivity.class);
            finish();
        }
    }

    private void onVolumeChanged(CompoundButton compoundButton, boolean volumeOpen) {
        // A manual toggle of the checkbox also overwrites the headset flag.
        headsetConnected = volumeOpen;
        // Before any page is selected or the dialog closes, only the flag changes.
        if (currentFragment != null) {
            if (volumeOpen) {
                currentFragment.openVolume();
            } else {
                currentFragment.muteVolume();
            }
        }
    }
    private void onPreviousClick(View view){
        if(viewPager!=null&&viewPager.getCurrentItem()>0){
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        }
    }
    private void onNextImageClick(View view){
        // Reuses the next-step logic so both controls behave the same way.
        nextStepView.performClick();//模拟点击事件
    }
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string is the value of Intent.ACTION_HEADSET_PLUG, which the receiver
        // checks.
        intentFilter.addAction("android.intent.action.HEADSET_PLUG"); // 监听有线耳机
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);// 监听蓝牙耳机
        registerReceiver(headsetReceiver, intentFilter);
        // The starting state is read once here; after that only broadcasts change it.
        headsetConnected = hasHeadsetConnected();
    }

    private void showTipsDialog() {
        GuideTipsDialog dialog = new GuideTipsDialog();
        dialog.setCallback(new GuideTipsDialog.Callback() {
            @Override
            public void onDismiss() {
                // Closing the dialog plays the first page with the sound as it was, muted unless
                // the checkbox was turned on.
                currentFragment = fragments.get(0);
                currentFragment.play();
            }

            @Override
            public void onVolumeClick() {
                // Checking the box runs onVolumeChanged first, which sets the flag to true before
                // the first page is unmuted and played.
                volumeCheckBox.setChecked(true);
                currentFragment = fragments.get(0);
                currentFragment.openVolume();
                currentFragment.play();
            }
        });
        dialog.show(getSupportFragmentManager(), "GuideTipsDialog");
    }

    /**
     * 更新音量状态
     */
    private void updateAudioState() {
        if (currentFragment != null) {
            // The sound follows the cached flag. Setting the checkbox afterwards runs
            // onVolumeChanged again with the same value.
            if (!isHeadsetPlugged()) {
                currentFragment.muteVolume();
            } else {
                currentFragment.openVolume();
            }
        }
        if (volumeCheckBox != null) {
            volumeCheckBox.setChecked(isHeadsetPlugged());
        }
    }

    private void initData(){
        guideModels = new ArrayList<>();
        // Builds the four fixed pages, each with a title, a subtitle and a video asset name.
        for (int i=0;i<4;i++){
            com.app.model.GuideModel guideModel = new com.app.model.GuideModel();
            switch (i) {
                case 0:
                    // 聊天室扩列
                    guideModel.setTitleRes("聊天室扩列");
                    guideModel.setSubTitleText("有趣的灵魂聊到深夜");
                    guideModel.setVideoSourcePath("guide2.mp4");
                    break;
                case 1:
                    // 速配
                    guideModel.setTitleRes("速配私聊");
                    guideModel.setSubTitleText("独立空间聊到脸红心跳");
                    guideModel.setVideoSourcePath("guide3.mp4");
                    break;
                case 2:
                    // 真人闹钟
                    guideModel.setTitleRes("真人闹钟");
                    guideModel.setSubTitleText("温柔的小姐姐叫你起床  ");
                    guideModel.setVideoSourcePath("guide1.mp4");
                    break;
                case 3:
                    // 互动聊天
                    guideModel.setTitleRes("互动聊天");
                    guideModel.setSubTitleText("和小姐姐说点悄悄话吧！");
                    guideModel.setVideoSourcePath("guide4.mp4");
                    break;
                // Cannot be reached, because i only runs from 0 to 3.
                default:
                    break;
            }
            guideModels.add(guideModel);
        }
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        volumeCheckBox = findViewById(R.id.cbVolume);
        nextStepView = findViewById(R.id.tvNextStep);
        nextImage = findViewById(R.id.img_next);
        previousImage = findViewById(R.id.img_previous);

        nextStepView.setOnClickListener(this::onNextClick);
        volumeCheckBox.setOnCheckedChangeListener(this::onVolumeChanged);
        // The flag here was already set by registerHeadsetReceiver, which runs before initView.
        volumeCheckBox.setChecked(headsetConnected);
        previousImage.setOnClickListener(this::onPreviousClick);
        nextImage.setOnClickListener(this::onNextImageClick);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTransparentStatusbar();
        setContentView(R.layout.activity_guide);
        registerHeadsetReceiver();
        initView();
        initData();
        setupPager();
        // 初始化时如果插入了耳机，则开启播放，没插入，则弹出提示弹窗
        if (!headsetConnected) {
            //未检测到耳机插入，显示提示弹窗
            showTipsDialog();
        } else {
            //检测到耳机插入
            volumeCheckBox.setChecked(true);
            // No dialog is shown in this branch, so the first fragment is set up directly instead
            // of through play().
            currentFragment = fragments.get(0);
            currentFragment.openVolume();
            currentFragment.setPauseOnReady(false);
        }
    }

    /**
     * 判断是否有耳机插入
     *
     * @return 有线耳机或蓝牙插入，返回true
     */
    public boolean hasHeadsetConnected() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A wired headset wins. Otherwise Bluetooth counts only if an adapter exists, is enabled,
        // and reports HEADSET, A2DP or HEALTH as connected.
        if (audioManager.isWiredHeadsetOn()) {
            return true;
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            } else {
                if (!adapter.isEnabled()) {
                    return false;
                } else {
                    int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    int headphone = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                    //获取健康设备协议的连接情况
                    int health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
                    int isConnectionBlue;
                    if (headset == BluetoothProfile.STATE_CONNECTED) {
                        isConnectionBlue = headset;
                    } else if (headphone == BluetoothProfile.STATE_CONNECTED) {
                        isConnectionBlue = headphone;
                    } else if (health == BluetoothProfile.STATE_CONNECTED) {
                        isConnectionBlue = health;
                    } else {
                        isConnectionBlue = -1;
                    }
                    // isConnectionBlue holds either STATE_CONNECTED or -1, so only the comparison
                    // with -1 matters.
                    return isConnectionBlue != -1;
                }
            }
        }
    }

    public boolean isHeadsetPlugged() {
        // Returns the cached flag and does not query the hardware again.
        return headsetConnected;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
            // 销毁所有的fragment
            for (int i = 0; fragments != null && i < fragments.size(); i++) {
                if (fragments.get(i) != null){
                    fragments.get(i).onDetach();
                }
            }
        }
    }

    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Only the HEADSET profile of the default adapter is checked. Any state other than
                // DISCONNECTED, such as connecting, counts as connected.
                if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                    headsetConnected = false;
                    updateAudioState();
                } else {
                    headsetConnected = true;
                    updateAudioState();
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A wired event without a "state" extra, or with a value other than 0 or 1, leaves
                // the flag as it was.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        headsetConnected = false;
                        updateAudioState();
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        headsetConnected = true;
                        updateAudioState();
                    }
                }
            }
        }
    }

    /**
     * Hands the pager the fragments built in setupPager, by index.
     */
    private final class GuidePagerAdapter extends FragmentPagerAdapter{

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
