/*
 * Maps one song to the ORMLite table "music", with column names kept as public constants that
 * queries can reuse. Fields marked with DatabaseField are stored as columns. download_position,
 * add, albumId and needRefreshProgress carry no annotation and live only in memory. id is the
 * primary key and also drives equals and hashCode, while compareTo orders songs by down_at
 * ascending. type takes a Type value, and state takes one of the STATE_DOWNLOAD values.
 */
package com.app.model.protocol.bean;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "music")
public class Music implements Comparable<Music> {

    public static final String COLUMNNAME_ID = "id";
    public static final String COLUMNNAME_USERID = "user_id";
    public static final String COLUMNNAME_SINGER = "singer_name";
    public static final String COLUMNNAME_MUSICNAME = "music_name";
    public static final String COLUMNNAME_TYPE = "type";
    public static final String COLUMNNAME_LOCAL_URL = "file_local_url";
    public static final String COLUMNNAME_URL = "file_url";
    public static final String COLUMNNAME_SIZE = "file_size";
    public static final String COLUMNNAME_DURATION = "duration";
    public static final String COLUMNNAME_USERNAME = "user_name";

    /**
     * Codes stored in the type column: 0 for local, 1 for online, 2 for locally added.
     */
    public interface Type {
        int LOCAL = 0;
        int ONLINE = 1;
        int LOCAL_ADD = 2;
    }

    /**
     * id = true makes this the primary key, and useGetSet = true has ORMLite read and write it
     * through getId and setId rather than the field itself.
     */
    @DatabaseField(columnName = COLUMNNAME_ID, id = true, useGetSet = true)
    private int id; // id

    @DatabaseField(columnName = COLUMNNAME_USERID)
    private int user_id; // user_id
    @DatabaseField(columnName = COLUMNNAME_SINGER)
    private String singer_name; // 歌手
    /**
     * The Java field is name but its column is music_name, so queries must use
     * COLUMNNAME_MUSICNAME.
     */
    @DatabaseField(columnName = COLUMNNAME_MUSICNAME)
    private String name; // 歌名
    @DatabaseField(columnName = COLUMNNAME_URL)
    private String file_url;

    @DatabaseField(columnName = COLUMNNAME_TYPE)
    private int type; // 见 Type

    @DatabaseField(columnName = COLUMNNAME_LOCAL_URL)
    private String file_local_url;// 文件下载位置

    @DatabaseField(columnName = COLUMNNAME_SIZE)
    private String file_size;

    @DatabaseField(columnName = COLUMNNAME_DURATION)
    private long duration; // 时长

    @DatabaseField(columnName = COLUMNNAME_USERNAME)
    private String user_name;

    /**
     * 下载状态
     */
    @DatabaseField
    private int state;

    /**
     * With no columnName, the column takes the field name down_at; compareTo sorts on this value.
     */
    @DatabaseField
    private long down_at;

    /**
     * Not annotated, so this value is not stored and resets to 0 whenever a Music is rebuilt from
     * the table.
     */
    private long download_position;
    private boolean add;
    private long albumId;

    /**
     * In memory only and starts at 0, like the three fields above it.
     */
    private long needRefreshProgress = 0;

    /**
     * state holds one of these four values; since state is a column, a paused or finished download
     * keeps its state across loads from the table.
     */
    public static int STATE_DOWNLOAD_IDLE = 0; // 默认状态
    public static int STATE_DOWNLOAD_PROGRESS = 1; // 下载中状态
    public static int STATE_DOWNLOAD_PAUSE = 2; // 下载暂停状态
    public static int STATE_DOWNLOAD_COMPLETE = 3; // 下载完成

    public Music() {
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Music music = (Music) obj;
        // Equality compares id only, matching hashCode, which returns id itself; two objects with
        // id 7 are equal and both hash to 7, whatever their names or states.
        return this.getId() == music.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDownload_position() {
        return download_position;
    }

    public void setDownload_position(long download_position) {
        this.download_position = download_position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_local_url() {
        return file_local_url;
    }

    public void setFile_local_url(String file_local_url) {
        this.file_local_url = file_local_url;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDown_at() {
        return down_at;
    }

    public void setDown_at(long down_at) {
        this.down_at = down_at;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public int compareTo(@NonNull Music o) {
        // Long.compare is negative when this song's down_at is smaller, so sorting puts the
        // earliest down_at first; equal down_at values give 0 even for different ids.
        return Long.compare(this.getDown_at(), o.down_at);
    }

    public long getNeedRefreshProgress() {
        return needRefreshProgress;
    }

    public void setNeedRefreshProgress(long needRefreshProgress) {
        this.needRefreshProgress = needRefreshProgress;
    }
}
