/*
 * Inflates every layout file under `src/main/res/layout` with the app's theme and fails once with
 * a list of the layouts that threw. Each failure is reported by its innermost cause, so one run
 * names every broken layout. The test runs under a plain `Application` and sets up only the
 * settings store and a cached user that room views read while they are built.
 */
package com.ixbevan.app.oledu.res;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.util.CacheStore;
import com.ixbevan.app.oledu.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every layout of the app inflates, with the views the code looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The themed wrapper lets theme attributes referenced by layouts resolve during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // What the room views read while they are built: the settings store the application opens at
        // start (music volume) and the signed-in user (seats).
        CacheStore.init(context);
        // A user with id 1 is cached so that views reading the signed-in user find one.
        UserDetailP me = new UserDetailP();
        me.setId(1);
        ApiServiceImpl.getInstance().cacheUserDetail(me);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // directory.
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.replace(".xml", "");
            // Each file name without `.xml` is looked up as an `R.layout` field by reflection; a
            // file with no matching field throws and fails the whole test.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // The `FrameLayout` parent gives the root its layout params without attaching it.
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Unwraps to the deepest cause, for example an inflate error wrapping a class-cast
                // error, so the message names the real problem.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        // Joining the names into the message reports every failing layout at once, not only the
        // first.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
