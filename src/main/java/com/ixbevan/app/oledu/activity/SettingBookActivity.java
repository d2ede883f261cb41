/*
 * Drives the settings screen: it measures and clears a cache directory, shows the app version and
 * a service phone, offers a dial or clipboard action, opens an about page and signs out.
 * onCreateContent sizes the directory with calculateSize and formatSize, then asks HomePresenter
 * to check for updates and load channels. The presenter answers through showUpdate and
 * showChannel, which fill updateInfo, hasNewVersion and channels for onClick to read later.
 * Clearing the cache runs deleteFile behind a confirmation dialog. The loading indicator opened in
 * onCreateContent is closed in requestDataFinish.
 */
package com.ixbevan.app.oledu.activity;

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
import com.ixbevan.app.oledu.presenter.HomePresenter;
import com.ixbevan.app.oledu.view.ChannelView;

import app.base.presenter.BasePresenter2;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置列表
 */
public class SettingBookActivity extends BaseActivity implements View.OnClickListener, ChannelView {
    /**
     * Set in onCreateContent from FileUtils.getPresentDir(); the size shown and the clear-cache
     * action both work on this directory.
     */
    private File cacheDir;
    private HomePresenter presenter;

    private RelativeLayout clearCacheLayout, contactUsLayout;
    private LinearLayout aboutUsLayout;
    private TextView clearCacheText;
    private TextView versionText;
    private TextView signOutText;
    private TextView contactUsText, updateText;
    /**
     * Null until showChannel runs; the contact row checks for that, but the about row passes it on
     * as it is.
     */
    private Channels channels;

    private UpdateP updateInfo = null;

    /**
     * Only showUpdate sets this, and only to true; nothing shown resets it.
     */
    private boolean hasNewVersion = false;

    /**
     * Sums file lengths, recursing into subdirectories. If listFiles returns null, as for a plain
     * file or an unreadable path, the resulting exception is caught and the total gathered so far
     * at that level is returned, so a failing subdirectory adds what it had counted while its
     * siblings are still counted.
     */
    public static long calculateSize(File file) {
        long size = 0;
        try {
            File[] flist = file.listFiles();

            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + calculateSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double size) {
        // Divides by 1024 step by step and stops at the first unit where the value is at least 1,
        // rounding half-up to two places through the double's decimal string. Below 1024 the raw
        // double is printed, so 512 bytes shows as "512.0B"; 3145728 bytes gives 3072 KB, then 3.0
        // MB, shown as "3.00MB".
        double kiloByte = size / 1024.0D;
        if (kiloByte < 1.0D) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024.0D;
        if (megaByte < 1.0D) {
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            // For example, 1536 bytes is 1.5 KB and shows as "1.50KB".
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024.0D;
        if (gigaByte < 1.0D) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024.0D;
        if (teraBytes < 1.0D) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // From a terabyte up the unit stays TB, so 2^50 bytes gives teraBytes 1024 and shows as
        // "1024.00TB".
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Must run after setContentView, since each lookup searches the inflated layout;
        // onCreateContent calls it right after super.onCreateContent.
        clearCacheLayout = (RelativeLayout) this.findViewById(R.id.rl_setting_clear_cache);
        contactUsLayout = (RelativeLayout) this.findViewById(R.id.rl_setting_contact_us);
        aboutUsLayout = (LinearLayout) this.findViewById(R.id.rl_setting_about_us);
        clearCacheText = (TextView) this.findViewById(R.id.txt_setting_clear_cache);
        contactUsText = (TextView) this.findViewById(R.id.txt_setting_contact_us);
        versionText = (TextView) this.findViewById(R.id.txt_setting_version);
        updateText = (TextView) this.findViewById(R.id.txt_setting_update);
        signOutText = (TextView) this.findViewById(R.id.txt_setting_signout);
    }

    // 缓存大小(String格式)
    private String cacheSizeText = "0.0KB";

    /**
     * 递归删除目录下的文件，deleteThisPath为true时连同该路径本身一起删除
     */
    public void deleteFile(String filePath, boolean deleteThisPath) {

        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);

                // 判断是否是目录
                if (file.isDirectory()) {
                    // 递规的方式删除文件夹
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Each child is removed with deleteThisPath true, so contents are cleared
                        // bottom-up before their parent directory is tested for emptiness.
                        deleteFile(files[i].getAbsolutePath(), true);// 递规的方式删除文件夹
                    }
                }

                // With deleteThisPath false, as the clear-cache action passes, the root is kept
                // and only its contents go.
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        // A directory is removed only if it ended up empty; if any child could not
                        // be deleted, the directory stays.
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the rest of this call but is only printed, so the caller gets
                // no sign of a partial deletion.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showUpdate(UpdateP updateP) {
        // updateInfo is stored even when it is null or reports no new version; the hint and
        // hasNewVersion change only for a reported new version.
        updateInfo = updateP;
        if (updateInfo != null && updateInfo.has_new_version) {
            updateText.setVisibility(View.VISIBLE);
            hasNewVersion = true;
        }
    }

    @Override
    public void dismissUpdate() {
        // Reopens MainActivity with isOpenNewTask set, then closes this screen.
        Form form = new BaseForm();
        form.isOpenNewTask = true;
        goTo(MainActivity.class, form);
        finish();
    }

    @Override
    public void showUpdateMessage(String s) {
        // The incoming message is not shown; a fixed failure text is used.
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
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showChannel(Channels pChannel) {
        channels = pChannel;
        // Assumes pChannel is not null; the contact row later reads the phone value stored here.
        contactUsText.setText(channels.getService_phone());
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created once and cached, so onCreateContent, onClick and the base class all work on the
        // same HomePresenter.
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关于我们
            case R.id.rl_setting_about_us:
                // Without a pending update the hint is hidden and AboutMeActivity opens with
                // channels, which may still be null if channel data has not arrived; with one,
                // only the app controller's silent flag is set and no page opens.
                if (!hasNewVersion) {
                    updateText.setVisibility(View.GONE);
                    goTo(AboutMeActivity.class, channels);
                } else
                    BaseController.getAppController().setSilent(true);
                break;
            //联系我们
            case R.id.rl_setting_contact_us:
                // Nothing happens until channel data with a phone value has arrived.
                if (channels == null || channels.getService_phone() == null) {
                    return;
                }
                // Only an all-digit value is dialled: "12345" opens the dialer on tel:12345, while
                // "ab12345" is copied as "12345"; a non-digit value of two characters or fewer
                // does nothing.
                if (channels.getService_phone().matches("[0-9]+")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + channels.getService_phone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // 非纯数字时去掉前两个字符后复制到剪切板
                    if (channels.getService_phone().length() > 2) {
                        ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        c.setText(channels.getService_phone().substring(2));
                        showToast("已复制到剪切板");
                    }
                }
                break;
            //清除缓存
            case R.id.rl_setting_clear_cache:
                showMessageDialog("清除缓存", "确定清除缓存么？", "确定", "取消", this, new DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only button index 0 deletes; the label is then set to "0.0KB" without
                        // measuring again, so files that could not be deleted are not counted.
                        if (which == 0) {
                            deleteFile(String.valueOf(cacheDir), false);
                            clearCacheText.setText("0.0KB");
                            showToast("清除成功");
                        }
                    }
                });
                break;
            //退出登录
            case R.id.txt_setting_signout:
                // Relies on presenter already being set through getPresenter; the sign-out work
                // itself is done by the presenter.
                presenter.switchSession();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle arg0) {
        // The layout is set before super.onCreateContent and initViews so the view lookups find
        // their targets.
        setContentView(R.layout.activity_setting_book);
        super.onCreateContent(arg0);
        initViews();
        // cacheDir is assigned inside this expression, and the clear-cache dialog later deletes
        // the contents of this same directory.
        cacheSizeText = formatSize(calculateSize(cacheDir = new File(FileUtils.getPresentDir())));//显示缓存大小
        clearCacheText.setText(cacheSizeText);

        // The progress opened here is closed in requestDataFinish; both requests go through the
        // same presenter.
        showProgress("正在加载", true);
        presenter.checkUpdate();
        presenter.loadChannels();

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }
}
