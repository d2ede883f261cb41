/*
 * Shows a two-page music library with a shared player panel and a "more" popup offering upload
 * help and local music. The pager adapter returns the two fragment fields created in initView. The
 * MusicPlayerPanel reports playback through MusicPlayerListener, and this activity copies each
 * start, pause or track change to both fragments' playing flags. playMusic forwards a chosen track
 * to the page-1 fragment, and stopMusic brings up the player. The channel's official website is
 * fetched asynchronously and appended to the upload tip.
 */
package com.app.chatRoom;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.MusicPlayerCallback;
import com.app.chatRoom.callback.MusicPlayerListener;
import com.app.chatRoom.controllers.MusicPlayerPanel;
import com.app.chatRoom.rank.MusicLibFragment;
import com.app.chatRoom.rank.HotMusicFragment;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.bean.Music;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库页面
 *
 */
public class MusicLibraryActivity extends YWBaseActivity implements View.OnClickListener, MusicPlayerCallback,
		MusicPlayerListener {
	private TabLayout tabLayout;
	// 音乐
	private ViewPager viewPager;
	// 音乐返回
	private ImageView backButton;
	// 音乐管理
	private ImageView moreButton;

	// pop界面
	private View popupView;

	private View playView;
	private PopupWindow popupWindow;
	// 上传音乐
	private LinearLayout uploadMusicLayout;
	// 本地音乐
	private LinearLayout localMusicLayout;

	/**
	 * Titles in pager order, index 0 for my music and index 1 for hot music; getPageTitle reads
	 * them from here.
	 */
	private List<String> tabTitles = new ArrayList<String>();
	/**
	 * Page 0 of the pager; refreshMyMusic and the playback flags act on it.
	 */
	private HotMusicFragment myMusicFragment;
	/**
	 * Page 1 of the pager; it is the only page that receives tracks from playMusic.
	 */
	private MusicLibFragment hotMusicFragment;
	private MusicPlayerPanel playerPresenter;
	/**
	 * Empty until loadChannelDetail succeeds; until then the upload dialog shows the tip with
	 * nothing appended.
	 */
	private String officialWebsite = "";

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.activity_musiclibrary);
		initView();
	}

	private void loadOfficialWebsite() {
		ControllerFacade.getFansController().loadChannelDetail(new DataCallback<ProductChannelsDetailP>() {
			@Override
			public void dataCallback(ProductChannelsDetailP result) {
				// Only a non-null, error-free result updates the website, so a failed request
				// leaves the previous value in place.
				if (result != null && result.isErrorNone()) {
					officialWebsite = result.getOfficial_website();
				}
			}
		});
	}

	private void initView() {
		loadOfficialWebsite();
		tabLayout = (TabLayout) findViewById(R.id.tabs_music_lib);
		playView = findViewById(R.id.view_music_play);
		viewPager = (ViewPager) findViewById(R.id.view_pager_music);

		backButton = (ImageView) findViewById(R.id.img_music_lib_back);
		moreButton = (ImageView) findViewById(R.id.img_music_lib_more);

		myMusicFragment = new HotMusicFragment();
		hotMusicFragment = new MusicLibFragment();
		// The panel gets the application context and this activity as its listener, so its
		// callbacks land in the MusicPlayerListener methods below.
		playerPresenter = new MusicPlayerPanel(getApplicationContext(), playView);
		playerPresenter.setListener(this);

		// The popup content is inflated once, with no parent, so addViewAction can wire its two
		// rows before the popup is first shown.
		popupView = LayoutInflater.from(this).inflate(R.layout.item_popup_music, null, false);
		// 上传音乐
		uploadMusicLayout = (LinearLayout) popupView.findViewById(R.id.layout_pop_upload_music);
		// 本地音乐
		localMusicLayout = (LinearLayout) popupView.findViewById(R.id.layout_pop_local_music);

		tabTitles.add(getString(R.string.string_my_music));
		tabTitles.add(getString(R.string.string_hot_music));
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
		MusicPagerAdapter adapter = new MusicPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// setupWithViewPager builds the tabs from the adapter's page titles, and those titles come
		// from tabTitles.
		tabLayout.setupWithViewPager(viewPager);
	}

	public void refreshMyMusic() {
		if (myMusicFragment != null) {
			myMusicFragment.refreshMusics();
		}
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Reads TabLayout's private "mTabStrip" field by reflection and converts the dp margins to
	 * pixels using the system display metrics, so 10 dp at density 2.0 becomes 20 px. Each tab
	 * then gets zero padding, equal weight and those margins.
	 */
	public void setTabStripMargins(TabLayout tabLayout, int marginLeft, int marginRight) {
		Field mTabStrip = null;
		try {
			mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		mTabStrip.setAccessible(true);
		LinearLayout mTabStripLinearLayout = null;
		try {
			mTabStripLinearLayout = (LinearLayout) mTabStrip.get(tabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, Resources.getSystem()
				.getDisplayMetrics());
		marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight, Resources.getSystem()
				.getDisplayMetrics());
		for (int i = 0; i < mTabStripLinearLayout.getChildCount(); i++) {
			View tabView = mTabStripLinearLayout.getChildAt(i);
			tabView.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			layoutParams.leftMargin = marginLeft;
			layoutParams.rightMargin = marginRight;
			tabView.setLayoutParams(layoutParams);
			tabView.invalidate();
		}
	}

	public void showPopup() {
		// The popup is built on first use and reused after that; it is focusable, so it takes
		// touches while it is open.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
		}
		// A popup that is already showing is dismissed first and then shown again, anchored below
		// the more button and shifted 20 px to the right.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// A fully transparent background drawable, set just before the popup is shown.
		ColorDrawable dw = new ColorDrawable(0x00);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.showAsDropDown(moreButton, 20, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		{
			getWindow().setAttributes(lp);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				getWindow().setAttributes(lp);
			}
		});

	}

	@Override
	public void playMusic(Music info) {
		// Only the page-1 fragment receives the selection.
		if (hotMusicFragment != null) {
			hotMusicFragment.onMusicSelected(info);
		}
	}

	@Override
	public void onMusicChanged(Music music) {
		// A track change clears the playing flag on both fragments.
		hotMusicFragment.setPlaying(false);
		myMusicFragment.setPlaying(false);
	}

	@Override
	public void onProgress(int position) {
		showToast(position);
	}

	@Override
	public void onPlayerStart() {
		// Start sets the playing flag on both pages and pause clears it on both, so both lists
		// follow the one shared player.
		hotMusicFragment.setPlaying(true);
		myMusicFragment.setPlaying(true);
	}

	@Override
	public void onPlayerPause() {
		hotMusicFragment.setPlaying(false);
		myMusicFragment.setPlaying(false);
	}

	@Override
	public void stopMusic() {
		// Delegates to the panel's showPlayer.
		playerPresenter.showPlayer();
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		// The header buttons and the popup rows all route into this activity's onClick.
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		localMusicLayout.setOnClickListener(this);
		uploadMusicLayout.setOnClickListener(this);

	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		playerPresenter.resume();
	}

	@Override
	public void onBackPressed() {
		// The player is released before the default back handling; the header back button calls
		// this too, so both paths release it.
		playerPresenter.release();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_music_lib_back) {
			onBackPressed();
		} else if (id == R.id.img_music_lib_more) {
			showPopup();
		} else if (id == R.id.layout_pop_upload_music) {
			// The upload row shows the tip followed by the website, with an OK button that only
			// cancels the dialog. Both popup rows dismiss the popup after acting.
			String content = getResString(R.string.string_music_upload_tip_message) + officialWebsite;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(content).setPositiveButton(R.string.txt_determine,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			dismissPopup();
		} else if (id == R.id.layout_pop_local_music) {
			goTo(LocalMusicActivity.class);
			dismissPopup();
		}
	}

	/**
	 * A pager with a fixed count of two pages; getItem returns the fragment instances created in
	 * initView instead of building new ones.
	 */
	class MusicPagerAdapter extends FragmentPagerAdapter {

		public MusicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = myMusicFragment;
			} else if (position == 1) {
				fragment = hotMusicFragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
