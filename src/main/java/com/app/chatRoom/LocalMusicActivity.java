/*
 * Hosts a LocalMusicFragment that fills the whole content area; all behaviour lives in that
 * fragment.
 */
package com.app.chatRoom;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.rank.LocalMusicFragment;
import com.app.chatroomwidget.R;

/**
 * 本地音乐页面
 *
 */
public class LocalMusicActivity extends YWBaseActivity {

	LocalMusicFragment musicFragment;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_localmusic);
		FragmentTransaction fragTransacion = getSupportFragmentManager().beginTransaction();
		// The fragment goes into android.R.id.content over the inflated layout, and
		// commitAllowingStateLoss lets the commit go ahead even after state has been saved.
		fragTransacion.replace(android.R.id.content, musicFragment = new LocalMusicFragment());
		fragTransacion.commitAllowingStateLoss();

		super.onCreateContent(savedInstanceState);
	}

}
