package com.app.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks on a small thread pool (DownloadConfig.getThreadCount threads), one
 * DownloadWorker per task, and hands every state change of a task to the listener given with it.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final DownloadConfig config;
    private final ExecutorService executor;
    private final Map<DownloadInfo, DownloadWorker> workers = new ConcurrentHashMap<>();
    private final Map<DownloadInfo, DownloadListener2> listeners = new ConcurrentHashMap<>();

    private DownloadManager() {
        config = DownloadConfig.create(this);
        executor = Executors.newFixedThreadPool(Math.max(1, config.getThreadCount()));
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    /**
     * Starts the task unless the same task (DownloadInfo.equals) is already running; the listener
     * then gets the task's events from the worker thread.
     */
    public void download(DownloadInfo task, DownloadListener2 listener) {
        if (task == null || workers.containsKey(task)) {
            return;
        }
        if (listener != null) {
            listeners.put(task, listener);
        }
        DownloadWorker worker = new DownloadWorker(this, task);
        workers.put(task, worker);
        executor.execute(worker);
    }

    /**
     * Forgets a task (its worker and listener); its worker, queued or running, is cancelled first.
     */
    public void remove(DownloadInfo task) {
        if (task == null) {
            return;
        }
        DownloadWorker worker = workers.remove(task);
        if (worker != null) {
            worker.cancel();
        }
        listeners.remove(task);
    }

    /**
     * Same as remove: called by listeners once a task has ended.
     */
    public void removeTask(DownloadInfo task) {
        remove(task);
    }

    void notifyStart(DownloadInfo task) {
        DownloadListener2 l = listeners.get(task);
        if (l != null) {
            l.onDownloadStart(task);
        }
    }

    void notifyUpdated(DownloadInfo task) {
        DownloadListener2 l = listeners.get(task);
        if (l != null) {
            l.onDownloadUpdated(task);
        }
    }

    void notifyPaused(DownloadInfo task) {
        task.setState(DownloadInfo.STATE_PAUSED);
        DownloadListener2 l = listeners.get(task);
        if (l != null) {
            l.onDownloadPaused(task);
        }
    }

    void notifyResumed(DownloadInfo task) {
        task.setState(DownloadInfo.STATE_DOWNLOADING);
        DownloadListener2 l = listeners.get(task);
        if (l != null) {
            l.onDownloadResumed(task);
        }
    }

    void notifyCanceled(DownloadInfo task) {
        task.setState(DownloadInfo.STATE_CANCELED);
        DownloadListener2 l = listeners.get(task);
        workers.remove(task);
        if (l != null) {
            l.onDownloadCanceled(task);
        }
    }

    void notifySuccess(DownloadInfo task) {
        task.setState(DownloadInfo.STATE_SUCCESS);
        DownloadListener2 l = listeners.get(task);
        workers.remove(task);
        if (l != null) {
            l.onDownloadSuccessed(task);
        }
    }

    void notifyFailed(DownloadInfo task) {
        task.setState(DownloadInfo.STATE_FAILED);
        DownloadListener2 l = listeners.get(task);
        workers.remove(task);
        if (l != null) {
            l.onDownloadFailed(task);
        }
    }
}
