package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.ChaptersRoomP;

/**
 * Hand-over of a class room to the full-screen player: the room, the page shown (curItem), the
 * progress in percent, the player state and the wanted orientation (-1: leave as is).
 */
public class PlayForm extends Form {
    public ChaptersRoomP chaptersRoomP;
    public int curItem;
    public float progress;
    public boolean isPaused;
    public boolean isPlaying;
    public int orientation = -1;

    public PlayForm(ChaptersRoomP room) {
        this.chaptersRoomP = room;
    }
}
