/*
 * Loads paged course messages for a category and type, and sends replies, reporting both to a
 * ReplyView. setQueryAndReload stores the query, marks the current cursor as reset by clearing its
 * messages, and requests a page. productListCallback appends each page to messages and keeps the
 * response as the cursor for loadNextPage. sendMessage posts one reply through loadMessages and
 * shows the returned message. The view reads the accumulated list, or a message-to-replies map
 * built from it.
 */
package com.ixbevan.app.oledu.presenter;

import android.content.Context;
import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.ReplyMessagesB;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.ReplyView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentQuestionsPresenter extends BasePresenter {

    public StudentQuestionsPresenter(ReplyView view) {
        super(view);
        this.view = view;
        dataManager = ControllerFacade.getCourseController();
    }

    private ReplyView view = null;
    private CourseController dataManager;
    /**
     * Starts as an empty response object rather than null, so loadNextPage and isLastPage can be
     * called before any load. A null messages list on it is the reset marker.
     */
    private ProductListP lastProtocol = new ProductListP();
    private List<MessagesB> messages = new ArrayList<>();
    private String categoryId;

    private String typeId;

    private DataCallback<ProductListP> productListCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            view.requestDataFinish();
            // The clear runs before the response is checked, so after a reload the old list is
            // emptied even when the request then fails.
            if (lastProtocol.getMessages() == null) {
                messages.clear();
            }
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    lastProtocol = object;
                    if (object.getMessages() != null && object.getMessages().size() > 0) {
                        messages.addAll(object.getMessages());
                    }
                    // clearReplies is called after every successful page, whether or not that page
                    // carried messages.
                    view.clearReplies();
                } else {
                    view.showToast(object.getError_reason());
                }
            }

        }
    };

    private DataCallback<MessagesB> messageCallback = new DataCallback<MessagesB>() {
        @Override
        public void dataCallback(MessagesB obj) {
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.getError() == 0) {
                    view.showReply(obj.getMessage());
                }
                // The error_reason text is toasted on success as well as on failure, so the server
                // message also serves as the success notice.
                view.showToast(obj.getError_reason());
            } else {
                Logger.errorTag("ct", "StudentQuestionsPresenter:checkCallbackData错误:" + obj);
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Empty overrides: the presenter does nothing on attach or destroy.
     */
    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    private void requestData() {
        view.startRequestData();
        dataManager.loadCourseMessages(categoryId, typeId, lastProtocol, productListCallback);
    }

    public List<MessagesB> getMessageList() {
        return this.messages;
    }

    /**
     * Builds a new map on each call, pairing each loaded message with its own reply list; an empty
     * message list gives an empty map.
     */
    public Map<MessagesB, List<ReplyMessagesB>> getReplyMap() {
        Map<MessagesB, List<ReplyMessagesB>> replyMap = new HashMap<>();
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                replyMap.put(messages.get(i),messages.get(i).getReply_messages());
            }
        }
        return replyMap;
    }

    public void loadNextPage() {
        if (null != lastProtocol) {
            if (!lastProtocol.isLastPaged()) {
                requestData();
            } else {
                // On the last page nothing is requested; after 222 ms the toast is shown and
                // loading ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showToast("已经是最后一页");
                        view.requestDataFinish();
                    }
                }, 222);
            }
        }
    }

    public boolean isLastPage() {
        return lastProtocol.isLastPaged();
    }

    public void sendMessage(String id, String content) {
        dataManager.loadMessages(id, content, messageCallback);
    }

    public void setQueryAndReload(String categoryId, String typeId) {
        // Clearing messages on the stored response makes the next callback replace the list. That
        // same object is still the cursor passed to loadCourseMessages.
        lastProtocol.setMessages(null);
        this.categoryId = categoryId;
        this.typeId = typeId;
        requestData();
    }

    /**
     * Returns null for an empty list; an out-of-range index on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public MessagesB getMessage(int index){
        if (messages.size()>0){
            return messages.get(index);
        }
        return null;
    }
}
