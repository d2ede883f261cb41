/*
 * Callback that reports the result of one file upload: object name, URL, index and an error
 * reason.
 */
package app.callback;

public interface FileUploadCallback {
    void onFileUploaded(String objectName, String url, int index, String errorReason);
}
