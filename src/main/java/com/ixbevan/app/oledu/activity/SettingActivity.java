/*
 * Runs the settings screen: cache size and clearing, a service contact action, an about/update
 * entry and sign out. onCreateContent measures the cache folder on the spot and then starts two
 * presenter requests, checkUpdate and loadChannels. Their results come back through showUpdate and
 * showChannel, which set the update flag and the channel data that the click handlers read later.
 * requestDataFinish hides the loading dialog shown at start.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseController;
import com.app.form.BaseForm;
import com.app.model.form.Form;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Channels;
import com.app.ui.DialogButtonListener;
import com.app.util.FileUtils;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ChannelView;
import com.ixbevan.app.oledu.presenter.HomePresenter;

import app.base.presenter.BasePresenter2;

import java.io.File;
import java.math.BigDecimal;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ChannelView {

    private RelativeLayout clearCacheLayout;
    private RelativeLayout contactUsLayout;
    private LinearLayout aboutUsLayout;
    private TextView clearCacheText;
    private TextView contactUsText;
    private TextView versionText;
    private TextView updateText;
    private TextView signOutText;
    private HomePresenter presenter;
    /**
     * Stays null until showChannel runs, so the contact and about handlers must cope with it not
     * having arrived yet.
     */
    private Channels channels;
    private boolean hasNewVersion = false;
    private UpdateP updateInfo =  null;
    private String cacheSize = "0.0KB";

    private File cacheDir;
    /**
     * Sums file lengths depth-first, e.g. a folder with a 1000-byte file and a subfolder holding a
     * 24-byte file gives 1024. File.listFiles returns null for a path that is not a readable
     * directory, and the catch then returns the total counted so far, which is 0 at the top level.
     */
    public static long getDirSize(File dir) {
        long dirSize = 0;
        try{
            final File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                dirSize += files[i].isDirectory() ? getDirSize(files[i]) : files[i].length();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * Divides by 1024 until the value falls below one unit and rounds half-up to two decimals. For
     * example, 1536 gives "1.50KB" and 3145728 gives "3.00MB". Below 1024 bytes the raw double is
     * printed, so 500 gives "500.0B".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString( kiloByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString( megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString( gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    private void initViews(){
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_setting_clear_cache);
        contactUsLayout = (RelativeLayout) findViewById(R.id.rl_setting_contact_us);
        aboutUsLayout = (LinearLayout) findViewById(R.id.rl_setting_about_us);
        clearCacheText = (TextView) findViewById(R.id.txt_setting_clear_cache);
        contactUsText = (TextView) findViewById(R.id.txt_setting_contact_us);
        versionText = (TextView) findViewById(R.id.txt_setting_version);
        updateText = (TextView) findViewById(R.id.txt_setting_update);
        signOutText = (TextView) findViewById(R.id.txt_setting_signout);
    }

    /**
     * Deletes depth-first so each folder's contents go before the folder itself, and a folder is
     * removed only if it is empty afterwards. With isRecurive false the top-level path survives
     * and only its contents are removed, which is how the cache folder itself is kept.
     */
    public void deleteRecursive(String name,boolean isRecurive){
        if(!TextUtils.isEmpty(name)){
            try{
                File file = new File(name);
                if(file.isDirectory()){
                    File[] files = file.listFiles();
                    for(int i=0;i<files.length;i++)
                    {
                        deleteRecursive(files[i].getAbsolutePath(),true);
                    }
                }
                if(isRecurive){
                    if(!file.isDirectory()){
                        file.delete();
                    }
                    else{
                        if(file.listFiles().length==0)
                            file.delete();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showUpdate(UpdateP updateInfo) {
        this.updateInfo = updateInfo;
        // Only a non-null result that reports a new version shows the update label. Nothing here
        // sets the flag back to false.
        if(updateInfo != null && updateInfo.has_new_version){
            updateText.setVisibility(View.VISIBLE);
            hasNewVersion = true;
        }
    }

    @Override
    public void dismissUpdate() {
        // Opens the main screen as a new task and closes this one.
        Form form = new BaseForm();
        form.isOpenNewTask = true;
        goTo(MainActivity.class,form);
        finish();
    }

    @Override
    public void showUpdateMessage(String error) {
        showToast("更新失败");
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("设置");
        versionText.setText(ScreenUtil.getVersionName(this));
        clearCacheLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        signOutText.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showChannel(Channels channels) {
        this.channels = channels;
        contactUsText.setText(channels.getService_phone());
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if(presenter == null){
            presenter = new HomePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_setting_clear_cache:
                showMessageDialog("清除缓存", "确定清除缓存么？",
                        "确定", "取消",SettingActivity.this,
                        new DialogButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only button index 0 clears the cache. The label is then set to
                                // the same text as an empty size instead of measuring the folder
                                // again.
                                if(which == 0){
                                    deleteRecursive(cacheDir+"",false);
                                    clearCacheText.setText("0.0KB");
                                    showToast("清除成功");
                                }
                            }
                });
                break;
            case R.id.rl_setting_contact_us:
                if(this.channels != null && this.channels.getService_phone() != null){
                    // A value made of digits only opens the dialer with that number. Any other
                    // value longer than two characters is copied from its third character on, e.g.
                    // "ab123" copies "123".
                    if(this.channels.getService_phone().matches("[0-9]+")){
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:"+this.channels.getService_phone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if(channels.getService_phone().length()>2){
                            copy.setText(channels.getService_phone().substring(2));
                            showToast("已复制到剪切板");
                        }
                    }

                } else {
                    return;
                }
                break;
            case R.id.rl_setting_about_us:
                // With no new version reported, the about screen opens with the current channel
                // data, which may still be null. Once an update has been reported, the click only
                // sets the app controller's silent flag.
                if(!hasNewVersion){
                    updateText.setVisibility(View.GONE);
                    goTo(AboutMeActivity.class,channels);
                } else {
                    BaseController.getAppController().setSilent(true);
                }
                break;
            case R.id.txt_setting_signout:
                presenter.switchSession();
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before the base setup and initViews, and the presenter used below
        // comes from getPresenter.
        setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);
        initViews();
        cacheDir = new File(FileUtils.getPresentDir());
        // The cache folder is walked and sized on this thread before the two requests start.
        cacheSize = formatSize(getDirSize(cacheDir));
        clearCacheText.setText(cacheSize);
        this.showProgress("正在加载", true);
        presenter.checkUpdate();
        presenter.loadChannels();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }
}
