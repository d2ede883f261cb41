/*
 * Builds a chat input bar from its inflated children. onFinishInflate initializes ChatTextParser,
 * takes its emoji pages, and only then runs initView, which finds the child views, binds
 * listeners, and builds a ViewPager of seven-column emoji grids with a blank page at each end and
 * matching dot markers. Clicks, touches and grid taps arrive in onClick, onTouch and onItemClick,
 * which switch between the recorder, emoji, gift, game and more panels, usually calling
 * hideAllPanels and resetIcons first. Typed text, gift counts, recorder touches and camera or
 * album requests leave through OnChatInputListener, while tapped emoji become spans appended to
 * the text field.
 */
package com.app.chatinputmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.chatinputmenu.popwindow.CustomPopupWindow;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.CpMessageB;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：聊天输入面板 输入文字，表情，录音等主界面
 */

public class ChatInputMenu extends RelativeLayout implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener {
	/** 开关 键盘和录音 */
	private ImageView voice;
	/** 开关表情和键盘 */
	private ImageView face;
	/** 图文混排文本水平滚动 显示表情界面viewPage, */
	private ViewPager mViewPager;
	private View gift_view;
	private View game_view;
	/** 图文混排 文本输入框 */
	private EditText comment_content;
	private TextView gold_rest;
	private TextView diamond_rest;
	private View tv_give;
	private TextView tv_gift_size;
	private View layout_more;

	private View vg_emoji;
	/** 发送按钮. */
	private TextView send;

	private InputMethodManager inputMethodManager;

	/**
	 * 显示表情界面viewPage数据源<br>
	 * <br>
	 */
	private ArrayList<View> mPageViews;

	/**
	 * Holds the dot markers, one per pager page, added by initPageMark.
	 */
	private LinearLayout mPointLLayout;
	/** 图文混排底部标记为当前点position */
	private int mCurrentPage = 0;
	/** 顯示l录音布局. */
	private View recorder_layout;
	private View v_recorder;
	private ImageView iv_action_camera;
	private ImageView iv_action_album;
	private ImageView iv_action_gift;
	private ImageView iv_action_game;
	private View iv_action_cp;
	/**
	 * True while the recorder panel was opened by toggleVoice, which uses it to decide whether to
	 * close or open the recorder; the camera, album, face, game and keyboard actions clear it.
	 */
	private boolean isRecorder = false;
	/** 图文混排底部标记绑定图集 */
	private ArrayList<ImageView> mPoints;
	/** 图文混排ViewPager适配器数据源 */
	private List<List<EmojiItem>> listPageViews;
	/** 图文混排ViewPager适配器数据源 */
	private List<EmojiAdapter> listEmojiAdapters;

	/** 发送别人照片和普通消息聊天 */
	private OnChatInputListener chatListener;

	private OnFaceSelectListener faceListener;

	/**
	 * The most recent gift-count popup; the preset count clicks dismiss it once one has been
	 * shown.
	 */
	private CustomPopupWindow window;

	/**
	 * Supplies the URL opened when the cp action is clicked; nothing is opened while it is null or
	 * its URL is empty.
	 */
	private CpMessageB cp_messages;

	/**
	 * Flipped on every toggleVoice call and set false by showFaceInput, independently of
	 * isRecorder.
	 */
	private boolean isVoice = false;
	private Context context;

	/**
	 * Chooses between onGroupAlbumSelected and onAlbumSelected in onAlbumClick.
	 */
	private boolean isGroup;

	public ChatInputMenu(Context context) {
		super(context);
		this.context = context;
	}

	public ChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatInputMenu(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Builds a fresh popup on each call, anchored above the gift count label; bindSizeItems routes
	 * the preset rows back into onClick, which sets the count and dismisses this popup.
	 */
	private void showSizePopup() {
		window = new CustomPopupWindow(getContext());
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_choose_size, null);
		window.setContent(view);
		window.showAtAnchor(tv_gift_size, Gravity.TOP, 0.0F);
		bindSizeItems(view);
	}

	/**
	 * true hides the soft keyboard for view's window. Every caller in this class passes true.
	 * The manager is fetched once and then reused.
	 */
	private void setKeyBoard(View view, boolean openOrclose) {
		if (this.inputMethodManager == null)
			this.inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (openOrclose) {
			this.inputMethodManager.hideSoftInputFromWindow(
					view.getWindowToken(), 0);
			return;
		}
		this.inputMethodManager.showSoftInputFromInputMethod(
				view.getWindowToken(), 0);
	}

	/**
	 * initView:加载表情控件 <br>
	 * void<br>
	 */
	private void initView() {

		// findFaceView must run first because it assigns mViewPager and mPointLLayout for the
		// later steps; initViewPagerList must precede initPageMark because one dot is created per
		// entry of mPageViews.
		findFaceView();
		initViewPagerList();
		initPageMark();
		bindPageView();

	}

	/**
	 * 初始化图文混排ViewPage的适配器 <br>
	 * <br>
	 * void<br>
	 */
	private void bindPageView() {
		AdapterFacePagerChat pagerAdapter = new AdapterFacePagerChat(
				this.mPageViews);

		this.mViewPager.setAdapter(pagerAdapter);
		// ViewPager滑动监听
		this.mViewPager.setCurrentItem(1);// 设置viewPager初始值
		this.mCurrentPage = 0;// 默认为第一个

		this.mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Pager position p maps to adapter p - 1 in listEmojiAdapters, which
						// onItemClick relies on to find the tapped grid.
						mCurrentPage = position - 1;
						updateDots(position);
						// Swiping onto either blank spacer bounces back: with three emoji pages
						// the pager has five pages, so selecting 0 returns to 1 and selecting 4
						// returns to 3, and the dot of the page landed on is highlighted directly.
						if (position == ChatInputMenu.this.mPoints.size() - 1
								|| (position == 0)) {
							if (position == 0) {
								ChatInputMenu.this.mViewPager
										.setCurrentItem(position + 1);

								ChatInputMenu.this.mPoints.get(1)
										.setBackgroundResource(
												R.drawable.d2);
							} else {
								ChatInputMenu.this.mViewPager
										.setCurrentItem(position - 1);
								ChatInputMenu.this.mPoints.get(position - 1)
										.setBackgroundResource(
												R.drawable.d2);
							}
						}
					}

				});
	}

	/**
	 * 表情下面的页面标记点 <br>
	 * void<br>
	 */
	private void initPageMark() {
		// One dot per page in mPageViews, spacers included, so dot indices match pager positions
		// and updateDots can use a page number as a dot index.
		this.mPoints = new ArrayList();
		for (int i = 0;; i++) {
			if (i >= this.mPageViews.size()) {
				return;
			}
			ImageView dot = new ImageView(this.context);

			dot.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dotParams.leftMargin = 10;
			dotParams.rightMargin = 10;
			// These sizes and margins are raw pixel values, as LayoutParams fields take pixels.
			dotParams.width = 8;
			dotParams.height = 8;

			this.mPointLLayout.addView(dot, dotParams);

			// The spacer pages' dots are GONE, so only emoji pages show markers.
			if (i == 0 || i == this.mPageViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			// Dot 1 starts highlighted to match the initial pager position 1 set in bindPageView.
			if (i == 1) {
				dot.setBackgroundResource(R.drawable.d2);
			}
			this.mPoints.add(dot);
		}
	}

	/**
	 * 查找表情容器总页面控件
	 * <p>
	 * <br>
	 * void<br>
	 */
	private void findFaceView() {
		// Every lookup assumes the layout is already inflated, which holds because this is reached
		// from onFinishInflate.
		this.layout_more = findViewById(R.id.layout_more);
		this.tv_gift_size = ((TextView) findViewById(R.id.tv_choose_size));
		this.diamond_rest = ((TextView) findViewById(R.id.tv_diamond_rest));
		this.gold_rest = ((TextView) findViewById(R.id.tv_gold_rest));
		this.tv_give = findViewById(R.id.tv_give);
		this.mViewPager = ((ViewPager) findViewById(R.id.vp_face_moji_contains));
		this.comment_content = ((EditText) findViewById(R.id.edtTxt_face_moji_content));
		this.mPointLLayout = ((LinearLayout) findViewById(R.id.layout_face_moji_image));

		this.voice = ((ImageView) findViewById(R.id.imgBtn_setmode_chat));
		this.face = ((ImageView) findViewById(R.id.imgBtn_face_moji_face));

		this.vg_emoji = findViewById(R.id.layout_emoji_view);

		this.iv_action_album = ((ImageView) findViewById(R.id.iv_action_album));
		this.iv_action_camera = ((ImageView) findViewById(R.id.iv_action_camera));
		this.send = ((TextView) findViewById(R.id.tv_send));

		this.v_recorder = findViewById(R.id.v_recorder);
		this.recorder_layout = findViewById(R.id.rl_recorder);

		this.iv_action_gift = ((ImageView) findViewById(R.id.iv_action_gift));
		this.iv_action_cp = findViewById(R.id.iv_action_cp);
		this.gift_view = findViewById(R.id.layout_gift_view);
		this.iv_action_game = ((ImageView) findViewById(R.id.iv_action_game));
		this.game_view = findViewById(R.id.linear_game_view);

		// Listeners are bound only after every field is assigned, since bindListeners dereferences
		// them.
		bindListeners();
	}

	/**
	 * 图文混排加载ViewPage数据源<br>
	 * <br>
	 * void<br>
	 */
	private void initViewPagerList() {
		// Page order is spacer, one grid per entry of listPageViews, spacer; listEmojiAdapters
		// gets one entry per grid, so adapter i belongs to pager page i + 1.
		this.mPageViews = new ArrayList();
		View leadingBlankPage = new View(this.context);

		leadingBlankPage.setBackgroundColor(Color.TRANSPARENT);
		this.mPageViews.add(leadingBlankPage);

		this.listEmojiAdapters = new ArrayList();

		for (int i = 0;; i++) {
			// With an empty listPageViews the pager holds only the two spacers and
			// listEmojiAdapters stays empty.
			if (i >= this.listPageViews.size()) {
				View trailingBlankPage = new View(this.context);
				trailingBlankPage.setBackgroundColor(Color.TRANSPARENT);
				this.mPageViews.add(trailingBlankPage);

				return;
			}

			GridView emojiGridView = new GridView(this.context);
			EmojiAdapter emojiAdapter = new EmojiAdapter(
					this.context, this.listPageViews.get(i));

			emojiGridView.setAdapter(emojiAdapter);
			this.listEmojiAdapters.add(emojiAdapter);

			// Every grid shares this item listener, so onItemClick uses mCurrentPage to tell which
			// grid's adapter the tapped position belongs to.
			emojiGridView.setOnItemClickListener(this);
			emojiGridView.setNumColumns(7);
			emojiGridView.setBackgroundColor(Color.TRANSPARENT);
			emojiGridView.setHorizontalSpacing(1);
			emojiGridView.setVerticalSpacing(1);
			emojiGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			emojiGridView.setCacheColorHint(0x00000000);
			emojiGridView.setPadding(4, 0, 4, 0);
			emojiGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			emojiGridView.setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			emojiGridView.setGravity(Gravity.CENTER);
			this.mPageViews.add((View) emojiGridView);
		}
	}

	/**
	 * 集体事件绑定 <br>
	 * void<br>
	 */
	private void bindListeners() {
		this.voice.setOnClickListener(this);

		this.comment_content.setOnClickListener(this);

		this.send.setOnClickListener(this);

		this.iv_action_album.setOnClickListener(this);

		this.iv_action_camera.setOnClickListener(this);

		// The text field has both a click and a touch handler, and both end in hideAllPanels and
		// resetIcons.
		this.comment_content.setOnTouchListener(this);

		// The anonymous touch listener set further down replaces this one, because a view keeps a
		// single touch listener.
		this.v_recorder.setOnTouchListener(this);

		this.face.setOnClickListener(this);

		this.iv_action_gift.setOnClickListener(this);

		this.iv_action_game.setOnClickListener(this);

		this.iv_action_cp.setOnClickListener(this);

		this.tv_gift_size.setOnClickListener(this);
		this.tv_give.setOnClickListener(this);
		findViewById(R.id.imgBtn_more).setOnClickListener(this);
		this.comment_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 根据输入内容切换发送按钮状态.
				if (s.length() > 0) {
					// Send is enabled only while the field holds at least one character, so
					// clearing the field after sending disables it again.
					ChatInputMenu.this.send.setTextColor(getResources()
							.getColor(R.color.mainColor));
					ChatInputMenu.this.send.setEnabled(true);
					ChatInputMenu.this.send.setClickable(true);
				} else {
					ChatInputMenu.this.send.setTextColor(getResources()
							.getColor(R.color.color_send_normal));
					ChatInputMenu.this.send.setEnabled(false);
					ChatInputMenu.this.send.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		this.comment_content
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v,
							boolean hasFocus) {
						// Gaining focus in the text field closes any open panel and unhighlights
						// the icons, the same as touching it.
						if (hasFocus) {
							resetIcons();
							hideAllPanels();

						}
					}
				});
		this.v_recorder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
				// The listener's return value decides whether the recorder view consumes the
				// touch; with no listener the touch is left unhandled.
				if (ChatInputMenu.this.chatListener != null)
					return ChatInputMenu.this.chatListener.onRecorderTouch(
							v, event);
				return false;
			}
		});
	}

	private void onCameraClick() {
		resetIcons();
		// resetIcons runs first so that only the camera icon stays highlighted.
		this.iv_action_camera.setImageResource(R.drawable.img_camera_icon_press);
		if (this.chatListener != null)
			this.chatListener.onCameraClicked();
		if (this.recorder_layout.getVisibility() == View.VISIBLE)
			this.recorder_layout.setVisibility(View.GONE);
		hideAllPanels();
		this.isRecorder = false;
	}

	private void showFaceInput() {
		hideAllPanels();
		this.isVoice = false;
		this.comment_content.setVisibility(View.VISIBLE);
		// The soft keyboard is hidden so it does not cover the emoji panel.
		setKeyBoard(this.comment_content, true);
		// hideAllPanels has just hidden vg_emoji, so this toggle always takes its show branch: the
		// face button opens the emoji panel rather than closing it.
		toggleEmojiView();
		this.isRecorder = false;
	}

	private void showGameView() {
		resetIcons();
		hideAllPanels();
		this.game_view.setVisibility(View.VISIBLE);
		setKeyBoard(this.comment_content, true);
		this.isRecorder = false;
	}

	/**
	 * Unlike the panel actions, this does not hide the soft keyboard, so tapping the field can
	 * still bring it up.
	 */
	private void showKeyboardInput() {
		hideAllPanels();
		resetIcons();
		this.comment_content.setVisibility(View.VISIBLE);
		this.isRecorder = false;
	}

	private void toggleVoice() {
		boolean bool = !this.isVoice;
		this.isVoice = bool;

		// With text present, send is only recolored to its idle color; it stays enabled.
		if ((this.comment_content.getText() != null)
				&& (this.comment_content.getText().toString().length() > 0)) {
			this.send
					.setTextColor(getResources().getColor(R.color.color_send_normal));
		}
		hideAllPanels();
		setKeyBoard(this.comment_content, true);

		// isRecorder alternates the recorder panel: one call shows it and highlights the
		// microphone, the next hides it and restores the plain icon.
		if (this.isRecorder) {
			this.recorder_layout.setVisibility(View.GONE);
			this.voice.setImageResource(R.drawable.img_microphone_icon);
			this.isRecorder = false;
		} else {
			this.recorder_layout.setVisibility(View.VISIBLE);
			resetIcons();
			this.voice.setImageResource(R.drawable.img_microphone_icon_press);
			this.isRecorder = true;
		}
		if (this.chatListener != null)
			this.chatListener.onVoiceToggled();
	}

	private void onAlbumClick() {
		resetIcons();
		if (this.chatListener != null) {
			// Group chats get their own album callback.
			if (isGroup) {
				this.chatListener.onGroupAlbumSelected();
			} else
				this.chatListener.onAlbumSelected();
		}

		if (this.recorder_layout.getVisibility() == View.VISIBLE)
			this.recorder_layout.setVisibility(View.GONE);
		hideAllPanels();
		this.isRecorder = false;
	}

	private void sendMessage() {
		if (this.chatListener != null) {
			// An empty field is sent as "" rather than skipped, and the field is cleared only when
			// a listener received the text.
			this.chatListener.onSendText(TextUtils
					.isEmpty(this.comment_content.getText()) ? ""
					: this.comment_content.getText().toString());
			this.comment_content.setText("");
		}

	}

	/**
	 * Each preset row's click returns to onClick, where its view id picks the count written to
	 * tv_gift_size.
	 */
	private void bindSizeItems(View view) {
		view.findViewById(R.id.v_yixinyiyi).setOnClickListener(this);
		view.findViewById(R.id.v_wufulinmen).setOnClickListener(this);
		view.findViewById(R.id.v_shiquanshimei).setOnClickListener(this);
		view.findViewById(R.id.v_aini).setOnClickListener(this);
		view.findViewById(R.id.v_xiangni).setOnClickListener(this);
		view.findViewById(R.id.v_liuliu).setOnClickListener(this);
		view.findViewById(R.id.v_baobao).setOnClickListener(this);
		view.findViewById(R.id.v_woaini).setOnClickListener(this);
		view.findViewById(R.id.v_yishengyishi).setOnClickListener(this);
	}

	public CpMessageB getCp_messages() {
		return this.cp_messages;
	}

	public View getIv_action_cp() {
		return this.iv_action_cp;
	}

	/**
	 * 作用：切换表情输入界面 <br>
	 * void <br>
	 */
	public void toggleEmojiView() {
		// When opening, the face icon is highlighted after the reset so it is the only highlighted
		// icon.
		resetIcons();
		if (this.vg_emoji.getVisibility() == View.VISIBLE)
			this.vg_emoji.setVisibility(View.GONE);
		else {
			this.face.setImageResource(R.drawable.img_face_icon_press);
			this.vg_emoji.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 作用：恢复按钮的未选中状态 <br>
	 * void <br>
	 */
	public void resetIcons() {
		this.voice.setImageResource(R.drawable.img_microphone_icon);
		this.face.setImageResource(R.drawable.img_face_icon);
		this.iv_action_camera.setImageResource(R.drawable.img_camera_icon);
		this.iv_action_album.setImageResource(R.drawable.img_picture_icon);
		this.iv_action_gift.setImageResource(R.drawable.img_gift_icon);
	}

	/**
	 * 功能：按钮响应事件
	 */
	@SuppressLint("WrongConstant")
	public void onClick(View v) {
		if (v.getId() == R.id.imgBtn_face_moji_face) {
			showFaceInput();
		} else if (v.getId() == R.id.tv_send) {
			sendMessage();
		} else if (v.getId() == R.id.edtTxt_face_moji_content) {
			showKeyboardInput();
		} else if (v.getId() == R.id.imgBtn_setmode_chat) {
			toggleVoice();
		} else if (v.getId() == R.id.iv_action_album) {
			onAlbumClick();
		} else if (v.getId() == R.id.iv_action_camera) {
			onCameraClick();
		} else if (v.getId() == R.id.iv_action_cp) {
			// The cp action does nothing until setCp_messages supplies a message with a non-empty
			// URL.
			if ((this.cp_messages != null)
					&& (!TextUtils.isEmpty(this.cp_messages.getUrl()))) {
				ControllerFacade.getAccountController().openUrl(
						this.cp_messages.getUrl());
			}
		} else if (v.getId() == R.id.iv_action_gift) {
			showGiftView();
		} else if (v.getId() == R.id.iv_action_game) {
			showGameView();
		} else if (v.getId() == R.id.tv_choose_size) {
			showSizePopup();
		} else if (v.getId() == R.id.v_yixinyiyi) {
			// Preset rows write only digit strings to the label, which keeps the parse in the
			// tv_give branch valid.
			tv_gift_size.setText("1");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_wufulinmen) {
			tv_gift_size.setText("5");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_shiquanshimei) {
			tv_gift_size.setText("10");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_aini) {
			tv_gift_size.setText("21");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_xiangni) {
			tv_gift_size.setText("38");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_liuliu) {
			tv_gift_size.setText("66");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_baobao) {
			tv_gift_size.setText("188");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_woaini) {
			tv_gift_size.setText("520");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.v_yishengyishi) {
			tv_gift_size.setText("1314");
			if (window != null)
				window.dismiss();
		} else if (v.getId() == R.id.tv_give) {
			// Parses the label as the gift count, so "520" sends 520; this class writes only digit
			// strings to it, in the preset branches and in resetGift.
			chatListener.onGiveGift(Integer.parseInt(tv_gift_size.getText()
					.toString()));
		} else if (v.getId() == R.id.imgBtn_more) {
			// The more button toggles layout_more, and opening it first closes any other panel.
			if (layout_more.getVisibility() == View.VISIBLE) {
				hideAllPanels();
			} else {
				hideAllPanels();
				layout_more.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 功能：初始化
	 * 
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The parser is initialized before emojiPages is read, and listPageViews must be set
		// before initView because initViewPagerList iterates it.
		ChatTextParser.getInstance().init(getContext());
		this.listPageViews = ChatTextParser.getInstance().emojiPages;
		initView();
	}

	/*
	 * 功能：表情点击，删除或插入表情
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// an adapter item
		EmojiItem item = (EmojiItem) this.listEmojiAdapters.get(this.mCurrentPage)
				.getItem(position);
		// delete button
		if (item.getIconRes() == R.drawable.faceemoji_face_del_icon) {
			// Deletion works backward from the selection start, so with the cursor at 0 nothing is
			// deleted.
			int selection = this.comment_content.getSelectionStart();
			String text = this.comment_content.getText().toString();
			if (selection > 0) {
				String lastChar = text.substring(selection - 1, selection);
				// A "]" before the cursor marks an emoji token: for "hi[smile]" with the cursor at
				// 9, lastIndexOf finds "[" at 2 and the range 2 to 9 is removed, leaving "hi".
				if ("]".equals(lastChar)) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						this.comment_content.getText().delete(start, end);
						return;
					}
				}
				// Without a "[" before the "]", or for any other character, only the single
				// character before the cursor is removed.
				this.comment_content.getText().delete(selection - 1, selection);
			}

		}
		if (!TextUtils.isEmpty(item.getName())) {
			if (faceListener != null)
				faceListener.onFaceSelected(item);
			SpannableString spannable = ChatTextParser.getInstance()
					.getEmojiSpan(getContext(), item.getIconRes(),
							item.getName());
			// The span is appended at the end of the text, not inserted at the cursor.
			this.comment_content.append(spannable);
		}
	}

	/*
	 * 功能：根据事件显示不同界面
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still process the touch itself after the panels close.
		if (v.getId() == R.id.edtTxt_face_moji_content) {
			hideAllPanels();
			resetIcons();
		}
		return false;
	}

	/**
	 * Show gift section.
	 */
	public void showGiftView() {
		resetIcons();
		this.iv_action_gift.setImageResource(R.drawable.img_gift_icon_press);
		hideAllPanels();
		this.gift_view.setVisibility(View.VISIBLE);
		// The soft keyboard is hidden so it does not cover the gift panel.
		setKeyBoard(this.comment_content, true);
	}

	public void setCp_messages(CpMessageB cpMessages) {
		this.cp_messages = cpMessages;
	}

	public void setDiamonds(int diamonds) {
		this.diamond_rest.setText(String.valueOf(diamonds));
	}

	public void setGold(int gold) {
		this.gold_rest.setText(String.valueOf(gold));
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
		// Only true changes views; a later call with false does not restore the more button or
		// change the camera.
		if (isGroup) {
			this.iv_action_camera.setVisibility(View.VISIBLE);
			findViewById(R.id.imgBtn_more).setVisibility(View.GONE);
		}

	}

	/**
	 * Set the input string.
	 */
	public void setInput(String text) {
		// setText fires the text watcher, so the send button's state follows the new text.
		this.comment_content.setText(text);
	}

	/**
	 * Set the OnChatInputListener.
	 * 
	 * @param listener
	 *            OnChatInputListener.
	 */
	public void setOnChatInputListener(OnChatInputListener listener) {
		this.chatListener = listener;
	}

	/**
	 * Update the dot of the page.
	 * 
	 * @param page
	 *            Current page.
	 */
	public void updateDots(int page) {
		// Starts at 1 because dot 0 belongs to the leading spacer; the last dot also belongs to a
		// spacer but is hidden, so recoloring it has no visible effect.
		int i = 1;
		while (true) {
			if (i >= this.mPoints.size())
				return;
			if (page == i)
				this.mPoints.get(i).setBackgroundResource(R.drawable.d2);
			else
				this.mPoints.get(i)
						.setBackgroundResource(R.drawable.d1);
			i++;
		}
	}

	/**
	 * 接口监听
	 */
	public static abstract interface OnChatInputListener {
		/**
		 * 接口方法 - 赠送礼物
		 */
		public abstract void onGiveGift(int count);

		/**
		 * 是否允许按压录音功能
		 * 
		 * @param v
		 * @param event
		 * @return boolean
		 */
		public abstract boolean onRecorderTouch(View v,
				MotionEvent event);

		/*
		 * 语音
		 */
		public abstract void onVoiceToggled();

		/**
		 * 发送消息
		 */
		public abstract void onSendText(String text);

		/**
		 * 接口方法 - 调用照相功能
		 */
		public abstract void onCameraClicked();

		/**
		 * 接口方法-选择相册
		 */
		public abstract void onAlbumSelected();
		
		/**
		 * Called by onAlbumClick instead of onAlbumSelected once setGroup(true) has been called.
		 */
		void onGroupAlbumSelected();
	}

	/**
	 * 隐藏游戏入口 <br>
	 * void <br>
	 */
	public void hideGameEntry() {
		this.iv_action_game.setVisibility(View.GONE);
		this.game_view.setVisibility(View.GONE);
	}

	/**
	 * 重置礼物数量与礼物面板 <br>
	 * void <br>
	 */
	public void resetGift() {
		// Returns to the default count of one, with the gift panel closed and its icon
		// unhighlighted.
		this.tv_gift_size.setText("1");
		resetIcons();
		this.iv_action_gift.setImageResource(R.drawable.img_gift_icon);
		this.gift_view.setVisibility(View.GONE);
	}

	public void hideGiftEntry() {
		this.iv_action_gift.setVisibility(View.GONE);
		this.gift_view.setVisibility(View.GONE);
	}

	public void hideAllPanels() {
		// Every panel opened from onClick is shown right after this call, so only that panel
		// remains visible.
		this.recorder_layout.setVisibility(View.GONE);
		this.gift_view.setVisibility(View.GONE);
		this.game_view.setVisibility(View.GONE);
		this.vg_emoji.setVisibility(View.GONE);
		layout_more.setVisibility(View.GONE);
	}

	/**
	 * 功能：表情点击监听事件，call back
	 */
	public static interface OnFaceSelectListener {
		/**
		 * Called from onItemClick for each named emoji, before its span is appended to the text
		 * field.
		 */
		public void onFaceSelected(EmojiItem item);

		public void onEmojiReset();
	}

}
