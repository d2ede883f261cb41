/*
 * Mutable state of one download. It holds the current URL plus a list of fallback URLs, the
 * destination, byte counts, speed, a state code and a pause flag. The column constants name
 * storage columns for these fields. Two tasks are equal by URL, and also by name and file name
 * when both are set; hashCode uses the URL alone, so equal tasks always share a hash. The fallback
 * list behaves as a stack: nextUrl pops its last element into the current URL.
 */
package com.app.download;

import java.io.Serializable;
import java.util.List;

public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = -4490292293662105870L;

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_ID_FIELD = "a";

	public static final String COLUMN_FOLDER = "b";

	public static final String COLUMN_NAME = "c";

	public static final String COLUMN_URL = "d";

	public static final String COLUMN_ETAG = "e";

	public static final String COLUMN_ERROR_CODE = "f";

	public static final String COLUMN_URLS = "g";


	/**
	 * The state values are distinct powers of two, so they can be combined as bit masks.
	 */
	public static final int STATE_NEW = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_SUCCESS = 8;
	public static final int STATE_FAILED = 16;
	public static final int STATE_CANCELED = 32;

	/**
	 * This counter is shared by every instance. Ids are assigned lazily, starting at 0, so the
	 * order of first getId calls decides them.
	 */
	private static int idCounter = -1;

	private int id = -1;
	private int errorCode = -1;// 错误码
	private String url;
	private List<String> urls;
	private String folder;
	private String name;
	private String fileName;
	private String etag;
	private boolean resumable = false;
	private long downloadedBytes = 0;
	private long totalSize = 0;
	private long speed = 0;
	private int state = STATE_NEW;
	private String mimeType;
	private boolean paused = false;

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
		// The last element is popped into url immediately, so the given list must be mutable and
		// is shortened. For example, [a, b, c] leaves url as c and the list as [a, b].
		nextUrl();
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSpeed() {
		return speed;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public DownloadInfo() {
		downloadedBytes = 0;
		totalSize = 0;
		state = STATE_NEW;
	}

	public int getId() {
		if (id == -1) {
			this.id = ++idCounter;
		}
		return id;
	}

	/**
	 * 判定基准：filename url才是唯一标识，如果filename为空或名字为空，只能比较url
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DownloadInfo)) {
			return false;
		}
		DownloadInfo info = (DownloadInfo) obj;
		// If either name or fileName is null, only URLs are compared. Both branches require a
		// non-null url on this object.
		if (name == null || fileName == null) {
			return url.equals(info.url);
		} else {
			return name.equals(info.name) && url.equals(info.url) && fileName.equals(info.fileName);
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getEtag() {
		return etag;
	}

	public String getName() {
		return name;
	}

	public String getFolder() {
		return folder;
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * 获取下一个url，取出后从列表中移除并设为当前url
	 */
	public String nextUrl() {
		// An empty string means the list is null or exhausted; url is then left unchanged, and
		// DownloadWorker treats this as having no more URLs to try.
		String url = "";
		if (!(urls == null || urls.size() <= 0)) {
			int lastIndex = urls.size() - 1;
			url = urls.get(lastIndex);
			urls.remove(lastIndex);
			this.url = url;
		}
		return url;
	}

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}

	public List<String> getUrls() {
		return urls;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isResumable() {
		return resumable;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/*************************
	 * task 没有全部写 get set 方法， 如果有需求自己添加
	 *************************/

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public void setFileName(String filePath) {
		// DownloadWorker passes the absolute path of the target file here, not a bare name.
		this.fileName = filePath;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setTotalSize(long length) {
		this.totalSize = length;
	}
	
	public void setErrorCode(int code) {
		this.errorCode = code;
	}

    public void setEtag(String etag) {
        this.etag = etag;
    }

	public void setFolder(String folder) {
		this.folder = folder;
	}
}
