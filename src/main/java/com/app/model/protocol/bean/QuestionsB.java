/*
 * Holds one question with its title, creation times, like count, answered flag, and first and
 * second label data, on top of what BaseProtocol provides. The answer is held as a JSON string in
 * answer, and getAnswerB turns it into an AnswerB with Gson on every call. Because each call
 * parses again, edits made to a returned AnswerB are not kept. To change what getAnswerB yields,
 * set a new answer string.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.google.gson.Gson;

public class QuestionsB extends BaseProtocol {
    private String answer;
    private AnswerB answerB;
    private String created_at;
    private String created_at_text;
    private String id;
    /**
     * Stored apart from answer; setting an answer does not change this flag.
     */
    private boolean is_answered;
    private String label_id;
    private String label_image_url;
    private String label_name;
    /**
     * Kept as a String, so the count is not parsed or compared as a number here.
     */
    private String like_nums;
    private String second_label_id;
    private String second_label_image_url;
    private String second_label_name;
    private String title;

    public String getAnswer() {
        return this.answer;
    }

    /** Parses the JSON held in {@code answer}; the stored {@code answerB} field is not consulted. */
    public AnswerB getAnswerB() {
        // Gson returns null when answer is null and throws JsonSyntaxException when the string is
        // not valid JSON for AnswerB; a new Gson instance is built on each call.
        return new Gson().fromJson(this.answer, AnswerB.class);
    }

    public String getCreated_at() {
        return this.created_at;
    }

    public String getCreated_at_text() {
        return this.created_at_text;
    }

    public String getId() {
        return this.id;
    }

    public boolean isIs_answered() {
        return this.is_answered;
    }

    public String getLabel_id() {
        return this.label_id;
    }

    public String getLabel_image_url() {
        return this.label_image_url;
    }

    public String getLabel_name() {
        return this.label_name;
    }

    public String getLike_nums() {
        return this.like_nums;
    }

    public String getSecond_label_id() {
        return this.second_label_id;
    }

    public String getSecond_label_image_url() {
        return this.second_label_image_url;
    }

    public String getSecond_label_name() {
        return this.second_label_name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * To change what getAnswerB returns, pass the JSON string to setAnswer.
     */
    public void setAnswerB(AnswerB answerB) {
        this.answerB = answerB;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_answered(boolean is_answered) {
        this.is_answered = is_answered;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public void setLabel_image_url(String label_image_url) {
        this.label_image_url = label_image_url;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setLike_nums(String like_nums) {
        this.like_nums = like_nums;
    }

    public void setSecond_label_id(String second_label_id) {
        this.second_label_id = second_label_id;
    }

    public void setSecond_label_image_url(String second_label_image_url) {
        this.second_label_image_url = second_label_image_url;
    }

    public void setSecond_label_name(String second_label_name) {
        this.second_label_name = second_label_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
