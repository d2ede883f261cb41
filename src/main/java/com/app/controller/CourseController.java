/*
 * Declares course, chapter, courseware, question, banner, history and search calls. Each returns
 * void and hands its result to a DataCallback typed to the payload, most often ProductListP for
 * lists and GeneralResultP for writes and deletes. ControllerFacade.getCourseController returns
 * CourseApi.getInstance() as this type. Because DataCallback's overloads chain down to
 * dataCallback(T), a caller overriding only that form receives results whichever overload an
 * implementation invokes.
 */
package com.app.controller;

import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChapterListP;
import com.app.model.protocol.ChaptersDetailP;
import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.CourseWaresP;
import com.app.model.protocol.CoursesDetailP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserPageMenuConfigP;
import com.app.model.protocol.bean.AnswerB;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.MicroB;
import com.app.model.protocol.bean.QrcodeB;
import com.app.model.protocol.bean.SearchB;
import com.app.model.protocol.bean.ShareInfoB;

import java.util.List;

/**
 * The final modifier on some callback parameters is not part of a method signature, so
 * implementations need not repeat it.
 */
public interface CourseController {

    /**
     * @param p
     * @param callback
     */
    public void loadQuestions(ProductListP p, final DataCallback<ProductListP> callback);

    /**
     * @param callback
     */
    public void loadSaleZones(final DataCallback<ProductListP> callback);

    /**
     * @param params
     * @param p
     * @param callback
     */
    public void searchProducts(SearchB params, ProductListP p, final DataCallback<ProductListP> callback);

    /**
     * @param params
     * @param callback
     */
    public void loadRechargeHistories(ProductListP params, final DataCallback<ProductListP> callback);

    /**
     * Like most list loaders here, takes a ProductListP and receives a ProductListP back, so
     * argument and result share one type.
     */
    public void loadCourseMessages(String small_desc, String small_type, ProductListP p, final DataCallback<ProductListP> callback);
    /**
     * @param urlAddress
     * @param page_name
     * @param page_size
     * @param large_link
     * @param callback
     */
    public void addCourseComment(String urlAddress, String page_name, String page_size, String large_link, DataCallback<ProductListP> callback);

    /**
     * userId, page_name and page_size are all int here, whereas loadCategoriesBySource takes userId and
     * page_name as Strings.
     */
    public void submitShareResult(int userId, int page_name, int page_size, DataCallback<ProductListP> callback);


    /**
     * userId and page_name are Strings here, so callers holding int values, as submitShareResult
     * takes them, must convert first.
     */
    public void loadCategoriesBySource(String userId, String page_name, DataCallback<ProductListP> callback);


    public void loadExpenseHistories(ProductListP urlAddress, DataCallback<ProductListP> callback);

    /**
     * page_name and page_size are Strings here, unlike submitShareResult.
     */
    public void loadCourseComments(String page_name, String page_size, ProductListP p, DataCallback<ProductListP> callback);


    public void loadMyQuestions(ProductListP p, DataCallback<ProductListP> callback);

    /**
     * 获取课程章节目录
     *
     * @param urlAddress
     * @param p
     * @param callback
     */
    public void loadChapterList(String urlAddress, ChapterListP p, DataCallback<ChapterListP> callback);

    /**
     * @param callback
     */
    public void deleteSearchHistories(DataCallback<GeneralResultP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadMicroTrainings(ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param play_address
     * @param callback
     */
    public void loadBanner(String play_address, DataCallback<BannerB> callback);

    /**
     * @param params
     * @param callback
     */
    public void submitPost(List<NameValuePair> params, DataCallback<GeneralResultP> callback);

    /**
     * Takes no request arguments besides the callback.
     */
    public void loadLabels(DataCallback<ProductListP> callback);

    /**
     * startTime is passed as a String, not a numeric time.
     */
    public void loadAnswers(String startTime, DataCallback<ProductListP> callback);

    /**
     * submitPost, submitParams and submitCollection share this signature: a List of NameValuePair
     * in and a GeneralResultP back.
     */
    public void submitParams(List<NameValuePair> params, DataCallback<GeneralResultP> callback);

    public void loadSearchHistories(DataCallback<ProductListP> callback);

    /**
     * @param urlAddress
     * @param idx
     * @param total_size
     * @param p
     * @param callback
     */
    public void loadUserCourses(String urlAddress, int idx, int total_size, ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param urlAddress
     * @param callback
     */
    public void followTeacher(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * Takes a single String and delivers a ProductListP.
     */
    public void loadCategories(String flag_in, DataCallback<ProductListP> callback);


    /**
     * Delivers a single CoursesB bean rather than a ProductListP list.
     */
    public void loadCourses(String userGuid, DataCallback<CoursesB> callback);


    public void deleteId(String s_id, DataCallback<GeneralResultP> callback);

    /**
     * Same List of NameValuePair input as submitPost, but the result is a CoursesB, as with
     * createCourse.
     */
    public void loadCoursesByParams(List<NameValuePair> params, DataCallback<CoursesB> callback);



    public void loadSpellCourses(DataCallback<ProductListP> callback);

    /**
     * @param urlAddress
     * @param param
     * @param p
     * @param callback
     */
    public void searchCourses(String urlAddress, String param, ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadRevenueExpenseHistories(ProductListP p, DataCallback<ProductListP> callback);

    public void submitCollection(List<NameValuePair> params, DataCallback<GeneralResultP> callback);

    /**
     * Takes only a URL string and delivers GeneralResultP, the same shape as removeCourseChapter,
     * leaveChapterRoom and playCourseWare.
     */
    public void deleteCourseImage(String urlAddress, DataCallback<GeneralResultP> callback);

    public void loadBuyHistories(ProductListP p, DataCallback<ProductListP> callback);



    /**
     * Its first argument, p, is a String rather than the ProductListP other list methods take, yet
     * the result is still ProductListP.
     */
    public void askQuestion(String p, String start_tag, String end_tag, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadPlayHistories(ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadHotCourses(ProductListP p, DataCallback<ProductListP> callback);

    public void removeCourseChapter(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * The caller supplies both the URL string and the method string along with a ChaptersRoomP,
     * the same type the callback receives.
     */
    public void loadChapterRoom(String urlString, String method, ChaptersRoomP p, DataCallback<ChaptersRoomP> callback);

    /**
     * @param type
     * @param callback
     */
    public void loadSpellCourseShare(String type, DataCallback<CoursesB> callback);

    /**
     * Keyed by an int cate_uid and delivers a ProductListP, whereas loadBanner takes a String and
     * delivers one BannerB.
     */
    public void loadBanners(int cate_uid, DataCallback<ProductListP> callback);

    public void loadTeacherChapters(String product_guid, DataCallback<ProductListP> callback);

    /**
     * @param s_id
     * @param callback
     */
    public void applyCourse(String s_id, DataCallback<GeneralResultP> callback);

    /**
     * @param s_id
     * @param p
     * @param callback
     */
    public void loadCourseWares(String s_id, ProductListP p, DataCallback<ProductListP> callback);

    /**
     * Delivers ProductListP, not the GeneralResultP that single-id actions such as applyCourse
     * return.
     */
    public void likeAnswer(String s_id, DataCallback<ProductListP> callback);

    /**
     * Combines an AnswerB with a ProductListP and delivers a ProductListP.
     */
    public void submitAnswer(AnswerB p, ProductListP q, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param answerId
     * @param choseInfo
     * @param callback
     */
    public void loadRoomMessages(ProductListP p, String answerId, String choseInfo, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param q
     * @param callback
     */
    public void loadMicroProducts(MicroB p, ProductListP q, DataCallback<ProductListP> callback);

    /**
     * Delivers a QrcodeB for a String s_id.
     */
    public void loadQrcode(String s_id, DataCallback<QrcodeB> callback);

    public void loadRechargeWithdrawHistories(ProductListP q, DataCallback<ProductListP> callback);

    /**
     * Takes two Strings and reports only a GeneralResultP.
     */
    public void addCourseChapters(String s_id, String callback_message, DataCallback<GeneralResultP> callback);

    /**
     * @param service_type
     * @param callback
     */
    public void loadTeacherChapterDetail(String service_type, final DataCallback<CoursesB> callback);

    /**
     * Builds from a List of NameValuePair and delivers the CoursesB result.
     */
    public void createCourse(List<NameValuePair> params, final DataCallback<CoursesB> callback);

    /**
     * Passes a CoursesDetailP in and receives the same type back, alongside a URL string.
     */
    public void loadCourseDetail(String url, CoursesDetailP h, DataCallback<CoursesDetailP> callback);

    public void loadChaptersDetail(String book_unit_id, DataCallback<ChaptersDetailP> callback);

    /**
     * Delivers MessagesB, the same result type as sendMailMessage.
     */
    public void loadMessages(String compete_warn_addr, String type, final DataCallback<MessagesB> callback);

    public void loadPageMenu(DataCallback<UserPageMenuConfigP> callback);

    /**
     * @param campaign_campaign_id
     * @param course_type
     * @param callback
     */
    public void sendMailMessage(String campaign_campaign_id, String course_type, final DataCallback<MessagesB> callback);

    /**
     * Takes two ints and delivers ShareInfoB, like loadShareDetail with its three ints.
     */
    public void loadShareInfo(int s_id, int book_arry, DataCallback<ShareInfoB> callback);

    /**
     * 批量添加
     * @param data
     * @param callback
     */
    public void updateCourse(List<NameValuePair> data, DataCallback<GeneralResultP> callback);

    /**
     * @param id
     * @param callback
     */
    public void deleteCourseWare(String id, DataCallback<GeneralResultP> callback);

    /**
     * deleteIds and sortChapters share a signature; deleteId takes a single String instead of an
     * array.
     */
    public void deleteIds(String[] ids, DataCallback<GeneralResultP> callback);

    public void sortChapters(String[] ids, DataCallback<GeneralResultP> callback);

    /**
     * Three leading arguments: two Strings, then a ProductListP that is also the result type.
     */
    public void loadUserMessages(String resource_cycle, String period_url, ProductListP p, DataCallback<ProductListP> callback);

    /**
     * loadWares and createCourseWare both take a String and a CourseWaresB and deliver
     * CourseWaresP, while loadCourseWareDetail delivers a single CourseWaresB.
     */
    public void loadWares(String resource_every_period, CourseWaresB wares, DataCallback<CourseWaresP> callback);

    public void loadCourseWareDetail(String s_id, DataCallback<CourseWaresB> callback);

    public void createCourseWare(String s_id, CourseWaresB wares, DataCallback<CourseWaresP> callback);

    public void loadQuestionPreview(DataCallback<ProductListP> callback);

    /**
     * Takes one String and delivers ProductListP, unlike loadQuestionPreview, which takes none.
     */
    public void loadQuestionDetail(String periodName, DataCallback<ProductListP> callback);

    public void leaveChapterRoom(String urlAddress, DataCallback<GeneralResultP> callback);

    public void playCourseWare(String urlAddress, DataCallback<GeneralResultP> callback);



    public void loadReportTypes(DataCallback<ProductListP> callback);

    public void loadHotKeywords(DataCallback<ProductListP> callback);

    /**
     * getLabelsByQuery takes a String; getLabels and loadLabels take none. All three deliver
     * ProductListP.
     */
    public void getLabelsByQuery(String ps, DataCallback<ProductListP> callback);

    /**
     * loadCourseCollections and loadFollowTeachers share a signature.
     */
    public void loadCourseCollections(ProductListP p, DataCallback<ProductListP> callback);

    public void loadFollowTeachers(ProductListP p, DataCallback<ProductListP> callback);

    /**
     * Shares its signature with loadLabels.
     */
    public void getLabels(DataCallback<ProductListP> callback);

    /**
     * id, type and index are all int, so a call with swapped arguments still compiles.
     */
    public void loadShareDetail(int id, int type, int index, DataCallback<ShareInfoB> callback);

    /**
     * Takes a List of String ids and delivers one ProductListP.
     */
    public void loadProductsByIds(List<String> ids, DataCallback<ProductListP> callback);
}
