/*
 * Collects many optional lists and values that a listing response may fill: courses, chapters,
 * sale zones, micro trainings, questions, answers, categories, room types, messages, histories,
 * followed teachers, collections, wares, money histories, banners, comments, play histories,
 * report types and labels, plus a title, an avatar, a nickname, keywords and counts. Each getter
 * returns the stored reference and each setter replaces it, with no copying or checks, so any list
 * that was never set stays null. A caller reads only the fields that matter to it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AnswerB;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.CollectionB;
import com.app.model.protocol.bean.CourseCommentsB;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.FollowB;
import com.app.model.protocol.bean.HistoriesB;
import com.app.model.protocol.bean.InterestsB;
import com.app.model.protocol.bean.ListenHistoriesB;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.MicroB;
import com.app.model.protocol.bean.MoneyHistorie;
import com.app.model.protocol.bean.QuestionsB;
import com.app.model.protocol.bean.ReportB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.model.protocol.bean.SaleZonesB;

import java.util.List;

public class ProductListP extends BaseListProtocol {

	/**
	 * courses and chapters share the element type CoursesB, so one item class serves both lists,
	 * and each is set on its own.
	 */
	private List<CoursesB> courses;
	private List<SaleZonesB> sale_zones;
	private List<MicroB> micro_trainings;
	private List<CoursesB> chapters;
	private List<QuestionsB> questions;
	private List<AnswerB> answers;
	private List<CategoriesB> categories;
	/**
	 * play_with_types and match_rooms both hold RoomsTypeB; only the field a list sits in tells
	 * the two apart.
	 */
	private List<RoomsTypeB> play_with_types;
	private List<RoomsTypeB> match_rooms;
	private List<MessagesB> messages;
	/**
	 * spell_courses and buy_histories both use HistoriesB, so code that handles one list's items
	 * can handle the other's.
	 */
	private List<HistoriesB> spell_courses;
	private List<HistoriesB> buy_histories;
	private List<FollowB> follow_teachers;
	private List<CollectionB> course_collections;
	private List<CourseWaresB> course_wares;
	private List<MoneyHistorie> money_histories;
	private List<BannerB> banners;
	private List<CourseCommentsB> course_comments;
	private List<ListenHistoriesB> play_histories;
	private String title;
	private String avatar_small_url;
	private String nickname;
	/**
	 * keywords holds plain strings rather than bean objects, and is null, not empty, until
	 * setKeywords is called.
	 */
	private List<String> keywords;
	/**
	 * is_commented reads false when it was never set.
	 */
	private boolean is_commented;
	/**
	 * score, follow_num and like_num are kept as strings, so arithmetic on them needs parsing
	 * first, and a value that was never set is null rather than zero.
	 */
	private String score ;
	private String follow_num;
	private String like_num;


	private List<ReportB> course_report_types;
	private List<InterestsB> labels;

	
	/**
	 * show_play_with is an int, not a boolean, so a value that was never set reads 0.
	 */
	private int show_play_with;

	public List<AnswerB> getAnswers() {
		return answers;
	}

	public String getAvatar_small_url() {
		return avatar_small_url;
	}

	public List<BannerB> getBanners() {
		return banners;
	}


	public List<HistoriesB> getBuy_histories() {
		return buy_histories;
	}
	public List<CategoriesB> getCategories() {
		return categories;
	}

	public List<CoursesB> getChapters() {
		return chapters;
	}



	public List<CollectionB> getCourse_collections() {
		return course_collections;
	}

	public List<CourseCommentsB> getCourse_comments() {
		return course_comments;
	}

	public List<ReportB> getCourse_report_types() {
		return course_report_types;
	}

	public List<CourseWaresB> getCourse_wares() {
		return course_wares;
	}

	public List<CoursesB> getCourses() {
		return courses;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public List<FollowB> getFollow_teachers() {
		return follow_teachers;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object as
	 * well.
	 */
	public List<String> getKeywords() {
		return keywords;
	}

	public List<InterestsB> getLabels() {
		return labels;
	}

	public String getLike_num() {
		return like_num;
	}

	public List<RoomsTypeB> getMatch_rooms() {
		return match_rooms;
	}

	public List<MessagesB> getMessages() {
		return messages;
	}

	public List<MicroB> getMicro_trainings() {
		return micro_trainings;
	}

	public List<MoneyHistorie> getMoney_histories() {
		return money_histories;
	}

	public String getNickname() {
		return nickname;
	}

	public List<ListenHistoriesB> getPlay_histories() {
		return play_histories;
	}

	public List<RoomsTypeB> getPlay_with_types() {
		return play_with_types;
	}

	public List<QuestionsB> getQuestions() {
		return questions;
	}

	public List<SaleZonesB> getSale_zones() {
		return sale_zones;
	}

	public String getScore() {
		return score;
	}

	public List<HistoriesB> getSpell_courses() {
		return spell_courses;
	}

	public String getTitle() {
		return title;
	}

	public boolean isIs_commented() {
		return is_commented;
	}

	/**
	 * Returns the raw int despite the is- prefix; callers compare the number themselves.
	 */
	public int isShow_play_with() {
		return show_play_with;
	}

	public void setAnswers(List<AnswerB> answers) {
		this.answers = answers;
	}

	public void setAvatar_small_url(String avatar_small_url) {
		this.avatar_small_url = avatar_small_url;
	}

	public void setBanners(List<BannerB> banners) {
		this.banners = banners;
	}



	/**
	 * Replaces the reference outright; passing null clears the list, and a later getter call
	 * returns that null.
	 */
	public void setBuy_histories(List<HistoriesB> buy_histories) {
		this.buy_histories = buy_histories;
	}

	public void setCategories(List<CategoriesB> categories) {
		this.categories = categories;
	}

	public void setChapters(List<CoursesB> chapters) {
		this.chapters = chapters;
	}

	public void setCourse_collections(List<CollectionB> course_collections) {
		this.course_collections = course_collections;
	}

	public void setCourse_comments(List<CourseCommentsB> course_comments) {
		this.course_comments = course_comments;
	}

	public void setCourse_report_types(List<ReportB> course_report_types) {
		this.course_report_types = course_report_types;
	}

	public void setCourse_wares(List<CourseWaresB> course_wares) {
		this.course_wares = course_wares;
	}

	/**
	 * Sets only courses; chapters holds the same type but is set through setChapters.
	 */
	public void setCourses(List<CoursesB> courses) {
		this.courses = courses;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public void setFollow_teachers(List<FollowB> follow_teachers) {
		this.follow_teachers = follow_teachers;
	}

	/**
	 * Overwrites the flag; with no setter call it keeps the default false.
	 */
	public void setIs_commented(boolean is_commented) {
		this.is_commented = is_commented;
	}

	/**
	 * Stores the given list without copying, so later changes the caller makes to it are seen
	 * here.
	 */
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public void setLabels(List<InterestsB> labels) {
		this.labels = labels;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public void setMatch_rooms(List<RoomsTypeB> match_rooms) {
		this.match_rooms = match_rooms;
	}

	public void setMessages(List<MessagesB> messages) {
		this.messages = messages;
	}

	public void setMicro_trainings(List<MicroB> micro_trainings) {
		this.micro_trainings = micro_trainings;
	}

	public void setMoney_histories(List<MoneyHistorie> money_histories) {
		this.money_histories = money_histories;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlay_histories(List<ListenHistoriesB> play_histories) {
		this.play_histories = play_histories;
	}

	public void setPlay_with_types(List<RoomsTypeB> play_with_types) {
		this.play_with_types = play_with_types;
	}

	public void setQuestions(List<QuestionsB> questions) {
		this.questions = questions;
	}

	public void setSale_zones(List<SaleZonesB> sale_zones) {
		this.sale_zones = sale_zones;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Takes an int to match the field, so callers pass a number rather than true or false.
	 */
	public void setShow_play_with(int show_play_with) {
		this.show_play_with = show_play_with;
	}

	public void setSpell_courses(List<HistoriesB> spell_courses) {
		this.spell_courses = spell_courses;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
