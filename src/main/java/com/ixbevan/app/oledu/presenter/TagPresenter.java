/*
 * Loads the user's tags as a map from key to display name, and saves a selection by turning the
 * chosen names back into keys. loadTags must succeed first, because saveTags does nothing while
 * tagMap is null. The saved keys are sent under the "profile" type. Both callbacks call
 * requestDataFinish and show the error reason as a toast when the response reports an error.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.UserTagsP;
import com.ixbevan.app.oledu.view.UserTagsView;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagPresenter extends BasePresenter {
    private UserTagsView view = null;
    /**
     * Maps tag key to display name. It is set only by a successful loadTags.
     */
    private androidx.collection.ArrayMap<String, String> tagMap;

    private ApiService dataManager;

    public TagPresenter(UserTagsView view) {
        super(view);
        this.view = view;
        this.dataManager = ControllerFacade.getFansController();
    }

    public void loadTags() {
        dataManager.getUserTags(new DataCallback<UserTagsP>() {
            @Override
            public void dataCallback(UserTagsP userTagsP) {
                view.requestDataFinish();
                if (!checkCallbackData(userTagsP, true)) {
                    return;
                }
               if(userTagsP.getError()==0) {
                    tagMap = userTagsP.getTags();
                    view.showUserTags(userTagsP);
                }else{
                   view.showToast(userTagsP.getError_reason());
               }
            }
        });
    }

    public void saveTags(List<String> customTags) {
        // Before a successful loadTags, no request is made and the view is not called.
        if (null == tagMap) {
            return;
        }
        // Map the selected tag names back to their keys
        List<String> list = new ArrayList<>();
        // Each matched name is removed from the caller's customTags, so each name yields at most
        // one key. For example, with {a:"Music", b:"Art", c:"Music"} and ["Music"], whichever
        // Music entry comes first in the map's iteration order is added; the list is then empty
        // and the loop stops.
        for (Map.Entry<String, String> entry : tagMap.entrySet()) {
            String tag = entry.getValue();
            for (int i = 0; i < customTags.size(); i++) {
                if (tag.equals(customTags.get(i))) {
                    list.add(entry.getKey());
                    // break follows the removal at once, so the index loop never skips an element.
                    customTags.remove(i);
                    break;
                }
            }
            // The loop stops once every name is matched. Names that match no value stay in
            // customTags and are not sent.
            if (customTags.size() <= 0) break;
        }

        dataManager.saveUserTags("profile", list, new DataCallback<UserTagsP>() {
            @Override
            public void dataCallback(UserTagsP userTagsP) {
                view.requestDataFinish();
                if (!checkCallbackData(userTagsP, true)) {
                    return;
                }
                if(userTagsP.getError()==0) {
                    view.showUserTagsResult(userTagsP);
                }else{
                    view.showToast(userTagsP.getError_reason());
                }
            }
        });
    }
}
