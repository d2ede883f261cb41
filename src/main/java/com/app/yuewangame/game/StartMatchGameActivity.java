/*
 * Declares an activity subclass of YWBaseActivity that adds no members of its own.
 */
package com.app.yuewangame.game;

import com.app.activity.YWBaseActivity;

public class StartMatchGameActivity extends YWBaseActivity {
}
