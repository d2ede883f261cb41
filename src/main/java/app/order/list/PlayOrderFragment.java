package app.order.list;

import android.os.Bundle;

import com.app.yuewangame.fragment.ExtraFragment;

/**
 * The play-with hall as a home tab: the play-order room page (ExtraFragment) opened on its first
 * skill, since the tab names no skill type.
 */
public class PlayOrderFragment extends ExtraFragment {

    public PlayOrderFragment() {
        Bundle args = new Bundle();
        args.putString("type", "0");
        setArguments(args);
    }
}
