package com.app.yuewangame.widget.floatview;

import android.app.Activity;
import android.view.View;

import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CoursesBen;
import com.ixbevan.app.oledu.R;

import java.lang.ref.WeakReference;

/**
 * Keeps the main screen's {@link FloatWidget} in step with what runs in the background: the voice
 * room the user left open ({@link #setUser(UserForm)}) and the course or book playing
 * ({@link #setData(CoursesBen)}). While a room is open the bubble counts as being in the room
 * (FRuntimeData floatHasShow), so chat alerts stay silent.
 */
public class FloatWidgetManager {

    private static FloatWidgetManager instance;

    private WeakReference<Activity> activityRef;
    private UserForm user;
    private CoursesBen data;

    private FloatWidgetManager() {
    }

    public static synchronized FloatWidgetManager getInstance() {
        if (instance == null) {
            instance = new FloatWidgetManager();
        }
        return instance;
    }

    /**
     * Makes {@code activity} (whose layout holds the bubble, id floatwidgt) the screen shown on.
     */
    public void attach(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<Activity>(activity);
        update();
    }

    /**
     * The room the user has open, or null when none is.
     */
    public void setUser(UserForm user) {
        this.user = user;
        FRuntimeData.getInstance().setFloatUserForm(user);
        FRuntimeData.getInstance().setFloatHasShow(user != null);
        update();
    }

    public UserForm getUser() {
        return user;
    }

    /**
     * The course or book playing, or null when nothing plays; null also clears the room, and
     * anything playing clears a book's chapter (roomType 3), so the widget shows what plays.
     */
    public void setData(CoursesBen data) {
        this.data = data;
        if (user != null && (data == null || user.roomType == 3)) {
            setUser(null);
            return;
        }
        update();
    }

    private void update() {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.findViewById(R.id.floatwidgt);
                if (!(view instanceof FloatWidget)) {
                    return;
                }
                FloatWidget widget = (FloatWidget) view;
                if (user != null) {
                    widget.show(user.avatar_url, user.nickName);
                } else if (data != null) {
                    widget.show(data.getFilePath(), RuntimeDataBase.getInstance().getPlayAudioTitle()); // a draft keeps the picture as its path
                } else {
                    widget.hide();
                }
            }
        });
    }
}
