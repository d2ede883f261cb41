/*
 * Routes feed screens to other activities. Image preview is started directly from the current
 * activity held by RuntimeData. Feed details, share info, topic and write screens go through the
 * account controller's openActivityWithForm with a MessageForm. Callers reach it through the
 * lazily created shared instance.
 */
package app.feed.api;

import android.content.Intent;

import com.app.controller.ControllerFacade;
import com.app.controller.api.JsBridgeController;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.jokes.activity.FeedsDetailsActivity;
import com.app.jokes.activity.ShareInfoActivity;
import com.app.jokes.activity.TopicMainActivity;
import com.app.jokes.activity.WriteJokesActivity;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.RuntimeData;

import java.util.ArrayList;

public class JokesNavigator {
    public static JokesNavigator instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static JokesNavigator getInstance() {
        if (instance == null)
            instance = new JokesNavigator();
        return instance;
    }

    public JsBridgeController getController() {
        return ControllerFacade.getAccountController();
    }

    public void openImagePreview(ArrayList<ImageItem> images, int position) {
        // The same current activity both builds the intent and starts it, so the preview opens
        // over whatever screen RuntimeData reports as current.
        Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(), ImagePreviewYLActivity.class);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_image_items", images);
        RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
    }

    public void openFeedDetails(FeedsB item) {
        // A null item opens nothing.
        if (item == null) {
            return;
        }
        // The form carries both the feed id and the item itself as its single list entry.
        MessageForm form = new MessageForm();
        form.setFeedId(item.getId());
        form.getList().add(item);
        // The top flag is copied only when true; otherwise the form keeps its own default.
        if (item.isTop()) {
            form.setTop(item.isTop());
        }
        getController().openActivityWithForm(FeedsDetailsActivity.class, form);
    }

    public void openShareInfo(MessageForm form) {
        getController().openActivityWithForm(ShareInfoActivity.class, form);
    }

    public void openTopicMain(MessageForm form) {
        getController().openActivityWithForm(TopicMainActivity.class, form);
    }

    public void openWriteJokes(MessageForm form) {
        // When the fans controller reports no login, the writer is not opened; saveUserPair is
        // called with two empty strings instead.
        if (!ControllerFacade.getFansController().isLoggedIn()) {
            ControllerFacade.getAccountController().saveUserPair("", "");
        } else {
            getController().openActivityWithForm(WriteJokesActivity.class, form);
        }
    }

}
