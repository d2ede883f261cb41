package app.audio;

/**
 * Error codes are either a negative AudioRecord result or the byte count of a failed write.
 */
public interface RecorderCallback {
    /**
     * 创建完录音文件回调
     * @param path
     */
    void onRecordingFinished(String path);

    /**
     * 权限检查完成回调
     */
    void onPermissionCheckDone();

    /**
     * 出现异常，录音暂停，之后需要调用resume
     * @param code
     */
    void onRecordingError(int code);

}
