package com.app.model.protocol.bean;

/**
 * A course or book kept on the device (greenDAO entity): the play id it belongs to (course, chapter,
 * book or room id), the courseware and position reached (progress), the user it belongs to, its type
 * ("0" a saved position, "1" the draft of what plays now, which the home screen's play bubble reopens)
 * and its rid, what the play id names ("" a course, "book", "liveroom"). A draft keeps its cover in filePath.
 */
public class CoursesBen {
    private Long id;
    private String name;
    private String courseWaresId;
    private String playAudioID;
    private long progress;
    private String uid;
    private String type;
    private String filePath;
    private String rid;

    public CoursesBen(Long id, String playAudioID, String name, String courseWaresId, long progress,
                      String uid, String type, String filePath, String rid) {
        this.id = id;
        this.name = name;
        this.courseWaresId = courseWaresId;
        this.playAudioID = playAudioID;
        this.progress = progress;
        this.uid = uid;
        this.type = type;
        this.filePath = filePath;
        this.rid = rid;
    }

    public CoursesBen() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseWaresId() {
        return courseWaresId;
    }

    public void setCourseWaresId(String courseWaresId) {
        this.courseWaresId = courseWaresId;
    }

    public String getPlayAudioID() {
        return playAudioID;
    }

    public void setPlayAudioID(String playAudioID) {
        this.playAudioID = playAudioID;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
