/*
 * Drives a live classroom screen for one course and chapter. It pages through stored room
 * messages, sends new messages, loads and leaves the chapter room, and shows pushed messages as
 * they arrive. The presenter registers itself with EventBusHelper in the constructor, and
 * onDestroy removes that registration, so onDestroy must be called when the screen goes away.
 * setCourseId and setChapterId should be called before the request methods, since every request
 * reads those fields. Paged history flows through requestMessages to productCallback, which grows
 * the shared messages list; pushed messages go straight to the view and are not added to that
 * list.
 */
package com.ixbevan.app.oledu.presenter;

import android.text.TextUtils;

import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.controller.ControllerFacade;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.MessagesB;
import com.app.msg.EventBusHelper;
import com.app.msg.MessageListener;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.MessageView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;

/**
 * 线上直播间(频道)
 */
public class ClassRoomPresenter extends BasePresenter implements MessageListener
{
    private MessageView view = null;
    /**
     * Starts as an empty page object and is replaced by each successful reply; its isLastPaged
     * flag ends paging.
     */
    private ProductListP productList = new ProductListP();
    private List<MessagesB> messages = new ArrayList();
    private CourseController dataController;
    private String courseId;
    /**
     * Empty by default; dismissChapter and message treat an empty value as no chapter selected.
     */
    private String chapterId = "";

    public ClassRoomPresenter(MessageView view)
    {
        super(view);
        this.view = view;
        this.dataController = ControllerFacade.getCourseController();
        EventBusHelper.getInstance().addListener(this);
    }

    private void requestMessages()
    {
        this.dataController.loadRoomMessages(this.productList, this.courseId, this.chapterId, this.productCallback);
    }

    public void refresh()
    {
        this.view.startRequestData();
        // Clearing both lists makes the reload start empty. The null messages on the page object
        // also tell productCallback to clear again when the reply arrives.
        this.productList.setMessages(null);
        this.messages.clear();
        requestMessages();
    }

    public String getChapterId()
    {
        return this.chapterId;
    }

    public List<MessagesB> getMessages()
    {
        return this.messages;
    }

    public void loadMore()
    {
        if (this.productList == null) return;
        if (this.productList.isLastPaged())
        {
            // Past the last page no request is made; after 222 ms a toast is shown and loading
            // ends.
            new android.os.Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    ClassRoomPresenter.this.view.showToast("已经是最后一页了");
                    ClassRoomPresenter.this.view.requestDataFinish();
                }
            },222L);
            return;
        }

        requestMessages();
    }

    public void dismissChapter()
    {
        // With no chapter set there is no room to leave, so no request is sent.
        if (TextUtils.isEmpty(this.chapterId)) return;
        this.dataController.leaveChapterRoom(this.chapterId, new DataCallback<GeneralResultP>()
       {
        public void dataCallback(GeneralResultP result)
        {
        ClassRoomPresenter.this.view.requestDataFinish();
        if (!ClassRoomPresenter.this.checkCallbackData(result, true)) return;
        // A successful leave needs no UI update; only an error reason is shown.
        if (result.getError() == 0) return;
            ClassRoomPresenter.this.view.showToast(result.getError_reason());
          }
       });
    }

    public void setCourseId(String courseId)
    {
    this.courseId = courseId;
    }

    public void setChapterId(String chapterId)
    {
    this.chapterId = chapterId;
    }

    public void enterRoom(String teacherId)
    {
    this.view.startRequestData();
    this.dataController.followTeacher(teacherId, new DataCallback<GeneralResultP>()
        {
            public void dataCallback(GeneralResultP result)
            {
            ClassRoomPresenter.this.view.requestDataFinish();
            super.dataCallback(result);
            if (!ClassRoomPresenter.this.checkCallbackData(result, false)) return;
            if (result.getError() != 0) return;
            ClassRoomPresenter.this.view.showMessageError(result.getError_reason());
            }
    });
    }

    /**
     * Receives the reply to loadMessages; on success the returned message is appended to the view
     * with addMessage.
     */
    private DataCallback<MessagesB> messageCallback = new DataCallback<MessagesB>()
    {
    public void dataCallback(MessagesB result)
    {
        ClassRoomPresenter.this.view.requestDataFinish();
        if (!ClassRoomPresenter.this.checkCallbackData(result, true)) return;
        if (result.getError() == 0){
            ClassRoomPresenter.this.view.addMessage(result);
        }else {
            ClassRoomPresenter.this.view.showToast(result.getError_reason());
        }
    }
    };

    @Override
    public void onDestroy()
    {
        // Undoes the listener registration made in the constructor.
        EventBusHelper.getInstance().removeListener(this);
    }

    private DataCallback<ProductListP> productCallback = new DataCallback<ProductListP>()
   {
    public void dataCallback(ProductListP result)
    {
        ClassRoomPresenter.this.view.requestDataFinish();
        if (!ClassRoomPresenter.this.checkCallbackData(result, true)) return;
        if (result.getError() == 0)
        {
            // This is read before productList is replaced: a null message list on the old page
            // means a refresh or first load, so the list starts over.
            if (ClassRoomPresenter.this.productList.getMessages() == null) ClassRoomPresenter.this.messages.clear();
            ClassRoomPresenter.this.productList = result;
            if (result.getMessages() != null)
            {
                ClassRoomPresenter.this.messages.addAll(result.getMessages());
                // showProductPanel gets the whole reply, but only when the reply carries messages.
                ClassRoomPresenter.this.view.showProductPanel(result);
            }
            return;
        }
        ClassRoomPresenter.this.view.showToast(result.getError_reason());
    }
    };

    public void message(Object payload)
    {

        Logger.debugTag("XX", "直播间收到消息!");

        // Raw byte payloads are parsed from JSON into PushP with fastjson, using the platform
        // default charset. Any other payload is cast to PushP, so an unrelated type throws
        // ClassCastException.
        if (payload instanceof byte[]) payload = com.alibaba.fastjson.JSON.parseObject(new String((byte[])payload), PushP.class);

        payload = (PushP)payload;

        // Only pushes whose model is room and whose action is show are handled; all others are
        // ignored.
        if (!((PushP)payload).getModel().equals("room")) return;
        if (!((PushP)payload).getAction().equals("show")) return;

        payload = ((PushP)payload).getBody(MessagesB.class);

        // Pushed messages are dropped until setChapterId has given a non-empty chapter.
        if (TextUtils.isEmpty(this.chapterId))
        {
            Logger.warnTag("XX", "ClassRoomPresenter:章节号为空");
            return;
        }

        // Only messages for the current chapter reach the view; mismatches are logged with both
        // chapter ids.
        if ((((MessagesB)payload).getChapter_id().equals(this.chapterId)))
        {
            this.view.showMessage((MessagesB)payload);
            return;
        }

        Logger.warnTag("XX","ClassRoomPresenter:章节号不一样:"+this.chapterId+","+((MessagesB)payload).getChapter_id());

    }

    public void cid(String paramString1, String paramString2)
    {

    }

    public void loadMessages(String content)
    {
        // Sends the text for the current chapter; the reply goes to messageCallback.
        this.dataController.sendMailMessage(content, this.chapterId, this.messageCallback);
    }

    public void loadChapterRoom()
    {
        this.dataController.loadChapterRoom(this.chapterId, this.courseId,null, new DataCallback<ChaptersRoomP>()
        {
      public void dataCallback(ChaptersRoomP result)
      {
        ClassRoomPresenter.this.view.requestDataFinish();
        if (!ClassRoomPresenter.this.checkCallbackData(result, true)) return;
        if (result.getError() == 0)
        {
            // On success the room is shown, and its id is stored as the room chapter id in the
            // RuntimeDataBase singleton.
            ClassRoomPresenter.this.view.showChatRoom(result);
            RuntimeDataBase.getInstance().setRoomChapterId(result.getId());
            return;
        }

        ClassRoomPresenter.this.view.showToast(result.getError_reason());
          }
    });
    }

    public String getCourseId()
    {
    return this.courseId;
    }
}
