package com.alibaba.security.biometrics.service.build;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine running on its own thread. States are added with their parent; a
 * message goes to the current state first and then up its parents until one handles it. A
 * transition exits the states up to the common parent and enters those down to the target.
 */
public class StateMachine {

    public final String name;

    public final HandlerThread thread;

    public final Handler handler;

    /** Each added state and its parent (null for a root). */
    public final Map<BaseHandler, BaseHandler> parents = new HashMap<>();

    public volatile BaseHandler currentState;

    public StateMachine(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchToStates(msg);
            }
        };
    }

    public final void addState(BaseHandler state) {
        addState(state, null);
    }

    public final void addState(BaseHandler state, BaseHandler parent) {
        synchronized (parents) {
            parents.put(state, parent);
        }
    }

    public final BaseHandler getCurrentState() {
        return currentState;
    }

    /**
     * Queues a copy of the message; it is handled by whichever state is current when its turn
     * comes.
     */
    public final void processMessage(Message message) {
        Message copy = handler.obtainMessage();
        copy.copyFrom(message);
        handler.sendMessage(copy);
    }

    public final void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    public final void sendCode(int what) {
        sendMessage(what, null);
    }

    public final void sendMessageCode(int what) {
        sendCode(what);
    }

    /**
     * Ends the current step; its code is the message that moves the flow on.
     */
    public final void finishStep(int code) {
        sendCode(code);
    }

    /**
     * Switches to the state the event names. Off the machine's thread the switch is queued after
     * the messages already sent.
     */
    public final void dispatchEvent(StateEvent event) {
        if (event instanceof BaseHandler) {
            transitionTo((BaseHandler) event);
        }
    }

    public final void transitionTo(final BaseHandler target) {
        if (Looper.myLooper() == handler.getLooper()) {
            performTransition(target);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    performTransition(target);
                }
            });
        }
    }

    /**
     * Drops the messages still queued.
     */
    public final void clear() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the machine's thread once the queued messages are handled.
     */
    public final void quit() {
        thread.quitSafely();
    }

    private List<BaseHandler> pathToRoot(BaseHandler state) {
        List<BaseHandler> path = new ArrayList<>();
        synchronized (parents) {
            for (BaseHandler s = state; s != null && !path.contains(s); s = parents.get(s)) {
                path.add(s);
            }
        }
        return path;
    }

    /**
     * A transition to the current state exits and enters it again.
     */
    private void performTransition(BaseHandler target) {
        List<BaseHandler> from = pathToRoot(currentState);
        List<BaseHandler> to = pathToRoot(target);
        BaseHandler common = null;
        if (target != currentState) {
            for (BaseHandler s : from) {
                if (to.contains(s)) {
                    common = s;
                    break;
                }
            }
        } else if (target != null) {
            synchronized (parents) {
                common = parents.get(target);
            }
        }
        for (BaseHandler s : from) {
            if (s == common) {
                break;
            }
            s.exit();
        }
        int commonIndex = common == null ? to.size() : to.indexOf(common);
        currentState = target;
        for (int i = commonIndex - 1; i >= 0; i--) {
            to.get(i).enter();
            to.get(i).onEnter();
        }
    }

    private void dispatchToStates(Message msg) {
        for (BaseHandler s : pathToRoot(currentState)) {
            if (s.handleMessage(msg)) {
                return;
            }
        }
    }
}
