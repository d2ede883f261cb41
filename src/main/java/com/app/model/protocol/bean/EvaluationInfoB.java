/*
 * Read-only record of one evaluation: who wrote it, an int score, a display-ready time text, the
 * content and a name. Unset fields stay null or 0.
 */
package com.app.model.protocol.bean;

public class EvaluationInfoB {
    private String nickname;
    private int score;
    private String created_at_text;
    private String content;
    private String name;

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
}
