/*
 * Holds one ranked user's profile: id, rank, level, avatar and medal images, segment data, and
 * charm and wealth values with their texts. Equality and hashing look only at id, so collections
 * treat two entries with the same id as the same user even when their rank or values differ.
 * List.contains and HashSet lookups therefore match a refreshed entry against an older one. The
 * medal list is stored and returned by reference, so changes a caller makes to it show through
 * this object.
 */
package com.app.model.protocol.bean;

import java.util.List;
import java.util.Objects;

public class RankUserB {
    private int age;
    private String avatar_small_url;
    private String avatar_url;
    private String card_name;
    /**
     * charm_value and wealth_value are Strings kept beside their _text forms; nothing here
     * converts one into the other.
     */
    private String charm_value;
    private String charm_value_text;
    private int fans_level;
    private String hi_coin;
    private int id;
    private int level;
    private String medal_image_url;
    /**
     * Null until set; getMedal_image_urls returns it as is.
     */
    private List<String> medal_image_urls;
    private String nickname;
    /**
     * Plain data that plays no part in equals or hashCode.
     */
    private int rank;
    private String segment;
    private String segment_image_big_url;
    private String segment_image_small_url;
    private String segment_text;
    private int sex;
    private int talent_status;
    private String wealth_value;
    private String wealth_value_text;

    // Users are equal when their ids match
    public boolean equals(Object obj) {
		// The getClass comparison means a subclass instance never equals a RankUserB, even with
		// the same id. Entries with ids 7 and 7 are equal whatever their rank; ids 7 and 8 are
		// not.
		return this == obj ? true : (obj == null || getClass() != obj.getClass()) ? false : this.id == ((RankUserB) obj).id;
	}

    public int getAge() {
        return this.age;
    }

    public String getAvatar_small_url() {
        return this.avatar_small_url;
    }

    public String getAvatar_url() {
        return this.avatar_url;
    }

    public String getCard_name() {
        return this.card_name;
    }

    public String getCharm_value() {
        return this.charm_value;
    }

    public String getCharm_value_text() {
        return this.charm_value_text;
    }

    public int getFans_level() {
        return this.fans_level;
    }

    public String getHi_coin() {
        return this.hi_coin;
    }

    public int getId() {
        return this.id;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMedal_image_url() {
        return this.medal_image_url;
    }

    public List<String> getMedal_image_urls() {
        return this.medal_image_urls;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getRank() {
        return this.rank;
    }

    public String getSegment() {
        return this.segment;
    }

    public String getSegment_image_big_url() {
        return this.segment_image_big_url;
    }

    public String getSegment_image_small_url() {
        return this.segment_image_small_url;
    }

    public String getSegment_text() {
        return this.segment_text;
    }

    public int getSex() {
        return this.sex;
    }

    public int getTalent_status() {
        return this.talent_status;
    }

    public String getWealth_value() {
        return this.wealth_value;
    }

    public String getWealth_value_text() {
        return this.wealth_value_text;
    }

    public int hashCode() {
        // Must stay based on id alone to match equals. Objects.hash(7) gives 31 + 7 = 38. If id
        // changes while the object is in a HashSet or is a HashMap key, it stays filed under the
        // old hash and lookups miss it.
        return Objects.hash(this.id);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setCharm_value(String charm_value) {
        this.charm_value = charm_value;
    }

    public void setCharm_value_text(String charm_value_text) {
        this.charm_value_text = charm_value_text;
    }

    public void setFans_level(int fans_level) {
        this.fans_level = fans_level;
    }

    public void setHi_coin(String hi_coin) {
        this.hi_coin = hi_coin;
    }

    public void setId(int id) {
        // Changes identity for equals and hashCode, so remove the object from any hash collection
        // before calling this and add it back afterwards.
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setSegment_image_big_url(String segment_image_big_url) {
        this.segment_image_big_url = segment_image_big_url;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTalent_status(int talent_status) {
        this.talent_status = talent_status;
    }

    public void setWealth_value(String wealth_value) {
        this.wealth_value = wealth_value;
    }

    public void setWealth_value_text(String wealth_value_text) {
        this.wealth_value_text = wealth_value_text;
    }
}
