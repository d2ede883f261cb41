/*
 * Sends course, chapter, courseware, question, message, share and account-history requests to the
 * server over HTTP. getInstance creates one CourseApi on its first call and returns that same
 * object after that. Every method builds an endpoint address with RuntimeData.getURL, adds query
 * parameters or fills a NameValuePair list, and passes it to HTTPCaller's get, post or postFile
 * along with the class the reply should be parsed into and the caller's DataCallback. The paged
 * list methods work out the page to ask for from the previous reply the caller hands back, so a
 * screen calls them first with null and then with each reply it gets. The class keeps no state
 * besides its single instance.
 */
package com.app.controller.api;

import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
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
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each CourseController operation to one endpoint. The methods do not call each other, except
 * loadShareInfo, which passes its work to loadShareDetail.
 */
public class CourseApi implements CourseController {
    /**
     * Holds the object that getInstance returns. It stays null until the first call and is typed
     * as the interface, so callers only see CourseController.
     */
    private static CourseController instance;

    /**
     * The constructor is private, so the only way to get an instance is getInstance.
     */
    private CourseApi() {

    }

    /**
     * Creates the instance lazily on the first call. Every later call returns that same object.
     */
    public static CourseController getInstance() {
        if (null == instance) {
            instance = new CourseApi();
        }
        return instance;
    }

    @Override
    public void loadQuestions(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Asks for one page of the question list. Only the page parameter is sent.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/questions");
        // next page after the current one, capped at the last page
        int page = 1;
        // Worked example: current_page 3 with total_page 10 asks for page 4, and current_page 10
        // with total_page 10 gives 11, which is capped back to 10, so the last page is fetched
        // again. When p is null, its questions list is null, or current_page is 0, page 1 is sent.
        // Passing null is how a caller starts over or refreshes.
        if (p != null && p.getQuestions() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        // page is always the first query parameter, joined with "?". That is why every later
        // parameter in this class starts with "&".
        oldUrl +=  "?page="+page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void searchProducts(SearchB b, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Searches courses using the filters held in b. b must not be null, because its getters
        // are called without a check.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/courses/search");
        int page = 1;
        // Paging goes on only when the previous reply had a courses list. Otherwise the search
        // starts again at page 1, with the same worked numbers as in loadQuestions.
        if (p != null && p.getCourses() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        // Each filter is added only when its value is neither null nor empty, so blank fields in b
        // leave no empty parameter in the address.
        if (!TextUtils.isEmpty(b.getPer_page())) {
            oldUrl += "&per_page=" + b.getPer_page();
        }
        if (!TextUtils.isEmpty(b.getSecond_category_id())) {
            oldUrl += "&second_category_id=" + b.getSecond_category_id();
        }
        if (!TextUtils.isEmpty(b.getCategory_code())) {
            oldUrl += "&category_code=" + b.getCategory_code();
        }
        if (!TextUtils.isEmpty(b.getCategory_id())) {
            oldUrl += "&category_id=" + b.getCategory_id();
        }
        if (!TextUtils.isEmpty(b.getExcellent())) {
            oldUrl += "&excellent=" + b.getExcellent();
        }
        if (!TextUtils.isEmpty(b.getKeyword())) {
            // keyword is the only value here that goes through Uri.encode, so spaces and non-ASCII
            // text are percent-encoded. Every other filter is added as it is and has to be
            // URL-safe already.
            oldUrl += "&keyword=" + Uri.encode(b.getKeyword());
        }
        if (!TextUtils.isEmpty(b.getType())) {
            oldUrl += "&type=" + b.getType();
        }
        if (!TextUtils.isEmpty(b.getHot())) {
            oldUrl += "&hot=" + b.getHot();
        }
        if (!TextUtils.isEmpty(b.getDistribution())) {
            oldUrl += "&distribution=" + b.getDistribution();
        }
        if (!TextUtils.isEmpty(b.getSearch_String())) {
            // Search_String is used as the parameter name, and its value is always 1. For example,
            // a value of "x" adds "&x=1".
            oldUrl += "&" + b.getSearch_String() + "=" + "1";
        }
        // Unlike loadQuestions, this uses the four-argument get overload with false as the last
        // argument.
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback,false);
    }

    @Override
    public void loadSaleZones(DataCallback<ProductListP> dataCallback) {
        // Asks for the sale zones. No parameters are sent.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/sale_zones");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadCourseDetail(String courseId, CoursesDetailP p, DataCallback<CoursesDetailP> dataCallback) {
        // The course id is added without encoding, and the p argument does not take part in
        // building the request.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/courses/detail");
        oldUrl += "?id=" + courseId;
        HTTPCaller.Instance().get(CoursesDetailP.class, oldUrl, dataCallback, false);
    }

    @Override
    public void loadLabels(DataCallback<ProductListP> dataCallback) {
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/labels");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback,false);
    }

    @Override
    public void loadBanner(String bannerId, DataCallback<BannerB> dataCallback) {
        // Reports a banner click as a POST with the banner id as a form field. The reply is parsed
        // as a BannerB and not as a list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/banners/click");
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new NameValuePair("id", bannerId));
        HTTPCaller.Instance().post(BannerB.class, oldUrl, nameValuePairList, dataCallback);
    }

    @Override
    public void loadAnswers(String courseId, DataCallback<ProductListP> dataCallback) {
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/answers");
        // The page size is fixed at 20 and no page parameter is sent. question_id, taken from the
        // courseId argument, is added only when it is non-empty.
        oldUrl += "?per_page=20";
        if (!TextUtils.isEmpty(courseId)) {
            oldUrl += "&question_id=" + courseId;
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void followTeacher(String userId, DataCallback<GeneralResultP> dataCallback) {
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/follow");
        // Follows a teacher through a GET, with userId sent as teacher_id. The reply is a
        // GeneralResultP.
        oldUrl += "?teacher_id=" + userId;
        HTTPCaller.Instance().get(GeneralResultP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadChapterRoom(String roomId, String chapterId, ChaptersRoomP p, DataCallback<ChaptersRoomP> dataCallback) {
        // Loads room coursewares page by page, with the page worked out from p's course_wares
        // list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/chapters/room");
        int page = 1;
        if (p != null && p.getCourse_wares() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        // When roomId is empty, the chapterId argument is sent as course_id. Otherwise roomId is
        // sent as chapter_id and chapterId is ignored. Exactly one of the two ids is ever sent.
        if (TextUtils.isEmpty(roomId)) {
            oldUrl += "&course_id=" + chapterId;
        }else{
            oldUrl += "&chapter_id=" + roomId;
        }
        HTTPCaller.Instance().get(ChaptersRoomP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadCourses(String courseId, DataCallback<CoursesB> dataCallback) {
        // Fetches a teacher's course detail by course_id, and the reply is parsed as a CoursesB.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/course_detail");
        oldUrl += "?course_id=" + courseId;
        HTTPCaller.Instance().get(CoursesB.class, oldUrl, dataCallback);
    }

    @Override
    public void loadCoursesByParams(List<NameValuePair> paramList, DataCallback<CoursesB> dataCallback) {
        // Posts a parameter list built entirely by the caller to chapter_create. This method adds
        // nothing to it, so the caller decides which fields are sent.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/chapter_create");
        HTTPCaller.Instance().post(CoursesB.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadSearchHistories(DataCallback<ProductListP> dataCallback) {
        // Loads the user's search keyword history, with no parameters.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/keywords/search_histories");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadPageMenu(DataCallback<UserPageMenuConfigP> dataCallback) {
        // This is the only path in this class that begins with /api instead of /kapi. The reply is
        // parsed as a UserPageMenuConfigP.
        String oldUrl = RuntimeData.getInstance().getURL("/api/product_channels/my_menu");
        HTTPCaller.Instance().get(UserPageMenuConfigP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadWares(String waresId, CourseWaresB w, DataCallback<CourseWaresP> dataCallback) {
        // Updates an existing courseware. The id goes in first, then each field of w that has a
        // value. The list is sent through postFile, which this class also uses for submitPost,
        // updateCourse and createCourseWare.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_wares/update");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("id", waresId));
        // The audio, image and video entries use the three-argument NameValuePair constructor with
        // true, unlike the text fields. w must not be null.
        if (!TextUtils.isEmpty(w.getAudio_url())) {
            paramList.add(new NameValuePair("audio", w.getAudio_url(), true));
        }
        if (!TextUtils.isEmpty(w.getImagePath())) {
            paramList.add(new NameValuePair("image", w.getImagePath(), true));
        }
        if (!TextUtils.isEmpty(w.getDescription())) {
            paramList.add(new NameValuePair("description", w.getDescription()));
        }
        if (!TextUtils.isEmpty(w.getVideo_url())) {
            paramList.add(new NameValuePair("video", w.getVideo_url(), true));
        }
        if (!TextUtils.isEmpty(w.getName())) {
            paramList.add(new NameValuePair("name", w.getName()));
        }
        // audio_time is divided by 1000 before it is turned into text. For example, 95000 becomes
        // 95 when the getter returns an integer type. Zero or negative durations leave the field
        // out.
        if (w.getAudio_time() > 0) {
            paramList.add(new NameValuePair("audio_time", w.getAudio_time() / 1000 + ""));
        }
        HTTPCaller.Instance().postFile(CourseWaresP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void submitParams(List<NameValuePair> paramList, DataCallback<GeneralResultP> dataCallback) {
        // Posts a caller-built list to the report endpoint. The reply tells only success or
        // failure.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_reports/report");
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadCourseMessages(String chapterId, String courseId, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads course messages page by page, with the page worked out from p's messages list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/messages/course");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        // Both filters are optional and independent, so a request can carry chapter_id, course_id,
        // both, or neither.
        if (!TextUtils.isEmpty(chapterId)) {
            oldUrl += "&chapter_id=" + chapterId;
        }
        if (!TextUtils.isEmpty(courseId)) {
            oldUrl += "&course_id=" + courseId;
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadBanners(int type, DataCallback<ProductListP> dataCallback) {
        // type is an int and is always added, so 0 is sent as "type=0" and never left out.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/banners");
        oldUrl += "?type=" + type;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadChapterList(String courseId, ChapterListP p, DataCallback<ChapterListP> dataCallback) {
        // Loads a course's chapters, with the page worked out from p's chapters list. course_id is
        // added only when it is non-empty.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/chapters");
        int page = 1;
        if (p != null && p.getChapters() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        if (!TextUtils.isEmpty(courseId)) {
            oldUrl += "&course_id=" + courseId;
        }
        HTTPCaller.Instance().get(ChapterListP.class, oldUrl, dataCallback);
    }

    @Override
    public void submitPost(List<NameValuePair> paramList, DataCallback<GeneralResultP> dataCallback) {
        // Sends a caller-built list through postFile to chapter_update. The caller supplies every
        // field, including any file entries.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/chapter_update");
        HTTPCaller.Instance().postFile(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadSpellCourses(DataCallback<ProductListP> dataCallback) {
        // Loads the user's group-buy courses, with no parameters.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/spell_courses");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadQuestionPreview(DataCallback<ProductListP> dataCallback) {
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/questions");
        // Uses the same endpoint as loadQuestions but sends per_page=2 and no page parameter, to
        // fetch a short preview list.
        oldUrl += "?per_page=2";
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void deleteIds(String[] array, DataCallback<GeneralResultP> dataCallback) {
        // Joins the id array into one bracketed string and posts it as "ids" to the course_wares
        // sort endpoint.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_wares/sort");
        List<NameValuePair> paramList = new ArrayList<>();
        // ids joined as "[id1,id2,...]"
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        // Worked example: {"4","9","2"} becomes "[4,9,2]", and an empty array becomes "[]". The
        // elements are added without quotes, and a null array throws when its length is read.
        for (int i = 0; i < array.length; i++) {
            stringBuffer.append(array[i]);
            if (i < array.length - 1) {
                stringBuffer.append(",");
            }
        }
        stringBuffer.append("]");
        // Logs the joined string under an empty tag before it is sent.
        Logger.debugTag("", "" + stringBuffer.toString());
        paramList.add(new NameValuePair("ids", stringBuffer.toString()));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void deleteId(String id, DataCallback<GeneralResultP> dataCallback) {
        // Removes one play-history entry through a GET, with the id sent as play_history_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/unlink_play_history");
        oldUrl += "?play_history_id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadCourseComments(String coursesId, String chapterId, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads course comments, with the page worked out from p's course_comments list. This uses
        // the same four-argument get overload with false as the searches.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_comments");
        int page = 1;
        if (p != null && p.getCourse_comments() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        // course_id and chapter_id are each optional, so comments can be filtered by course, by
        // chapter, or by both.
        if (!TextUtils.isEmpty(coursesId)) {
            oldUrl += "&course_id=" + coursesId;
        }
        if (!TextUtils.isEmpty(chapterId)) {
            oldUrl += "&chapter_id=" + chapterId;
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback,false);
    }

    @Override
    public void loadRechargeHistories(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads recharge history. Paging goes on only when p has a non-null messages list, and
        // otherwise page 1 is asked for.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/money_histories/recharge");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadExpenseHistories(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads expense history. The paging rule is the same as loadRechargeHistories, including
        // the check on p's messages list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/money_histories/expense");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadMyQuestions(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads the current user's own questions, with the page worked out from p's questions list
        // as in loadQuestions.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/questions/my_questions");
        int page = 1;
        if (p != null && p.getQuestions() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void deleteSearchHistories(DataCallback<GeneralResultP> dataCallback) {
        // Clears the search history by passing null instead of a parameter list to post.
        String oldUrl = RuntimeData.getInstance().getURL("kapi/keywords/delete_histories");
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, null, dataCallback);
    }

    @Override
    public void loadMicroTrainings(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads micro trainings, with the page worked out from p's micro_trainings list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/micro_trainings");
        int page = 1;
        if (p != null && p.getMicro_trainings() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void deleteCourseImage(String coursesImageId, DataCallback<GeneralResultP> dataCallback) {
        // Deletes one course image. Its id is posted as course_image_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/course_image_delete");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("course_image_id", coursesImageId));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadCategories(String categoryCode, DataCallback<ProductListP> dataCallback) {
        // The endpoint is chosen by categoryCode. A non-empty code asks for the categories under
        // that code, and an empty or null code asks for first_v2 with no parameters.
        String oldUrl;
        if (!TextUtils.isEmpty(categoryCode)) {
            oldUrl = RuntimeData.getInstance().getURL("/kapi/categories");
            oldUrl += "?category_code=" + categoryCode;
        }else{
            oldUrl = RuntimeData.getInstance().getURL("/kapi/categories/first_v2");
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void submitCollection(List<NameValuePair> paramList, DataCallback<GeneralResultP> dataCallback) {
        // Posts a caller-built list to the collection endpoint.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/collection");
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadReportTypes(DataCallback<ProductListP> dataCallback) {
        // Loads the list of report reasons, with no parameters.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_reports/report_type");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadQrcode(String action, DataCallback<QrcodeB> dataCallback) {
        // The caller's action string is used as the whole path, so the caller decides which
        // endpoint returns the QrcodeB.
        String oldUrl = RuntimeData.getInstance().getURL(action);
        HTTPCaller.Instance().get(QrcodeB.class, oldUrl, dataCallback);
    }

    @Override
    public void loadRevenueExpenseHistories(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads combined revenue and expense history. As with the other money-history methods,
        // paging depends on p's messages list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/money_histories/revenue_expense");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadHotKeywords(DataCallback<ProductListP> dataCallback) {
        // Loads hot search keywords, with no parameters.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/keywords/hot_keywords");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadMessages(String content, String messageId, DataCallback<MessagesB> dataCallback) {
        // Posts a reply. content and first_message_id are always added, whatever their values.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/messages/reply");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("content", content));
        paramList.add(new NameValuePair("first_message_id", messageId));
        HTTPCaller.Instance().post(MessagesB.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void addCourseComment(String courseId, String chapterId, String score, String content, DataCallback<ProductListP> dataCallback) {
        // Uses the same path as loadCourseComments but as a POST, so it creates a comment instead
        // of listing them. score and content are always sent.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_comments");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("score", score));
        paramList.add(new NameValuePair("content", content));
        // course_id and chapter_id are added only when they are non-empty, so a comment can be
        // attached to a course, a chapter, or both.
        if (!TextUtils.isEmpty(courseId)) {
            paramList.add(new NameValuePair("course_id", courseId));
        }
        if (!TextUtils.isEmpty(chapterId)) {
            paramList.add(new NameValuePair("chapter_id", chapterId));
        }
        HTTPCaller.Instance().post(ProductListP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadUserCourses(String teacherId, int type, int categoryId, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Lists a user's courses. Here type is the first query parameter and page comes last,
        // which is the reverse of most paged methods in this class.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/courses");
        int page = 1;
        if (p != null && p.getCourses() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?type=" + type;
        if (!TextUtils.isEmpty(teacherId)) {
            oldUrl += "&teacher_id=" + teacherId;
        }
        // categoryId is sent only when it is positive. For example, type 1 with an empty
        // teacherId, categoryId 0 and no earlier reply builds "?type=1&page=1".
        if (categoryId > 0) {
            oldUrl += "&category_id=" + categoryId;
        }
        oldUrl += "&page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void removeCourseChapter(String chaptertId, DataCallback<GeneralResultP> dataCallback) {
        // Removes one chapter from a course. The chapter id is posted as chapter_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/course_remove_chapter");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("chapter_id", chaptertId));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadSpellCourseShare(String coursesId, DataCallback<CoursesB> dataCallback) {
        // Fetches group-buy share data for a course id, and the reply is parsed as a CoursesB.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/shares/spell_course");
        oldUrl += "?course_id=" + coursesId;
        HTTPCaller.Instance().get(CoursesB.class, oldUrl, dataCallback);
    }

    @Override
    public void loadTeacherChapters(String coursesId, DataCallback<ProductListP> dataCallback) {
        // Lists a teacher's chapters for a course id, with no paging.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/chapters");
        oldUrl += "?course_id=" + coursesId;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadShareInfo(int courseId, int shareSource, DataCallback<ShareInfoB> dataCallback) {
        // Passes 0 as spell_course_id, which loadShareDetail treats as absent, so the request
        // carries only course_id and share_source.
        loadShareDetail(courseId, 0, shareSource, dataCallback);
    }

    @Override
    public void loadTeacherChapterDetail(String chapterId, DataCallback<CoursesB> dataCallback) {
        // Fetches one chapter's detail for a teacher, by chapter_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/chapter_detail");
        oldUrl += "?chapter_id=" + chapterId;
        HTTPCaller.Instance().get(CoursesB.class, oldUrl, dataCallback);
    }

    @Override
    public void loadBuyHistories(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads purchase history, with the page worked out from p's buy_histories list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/buy_histories");
        int page = 1;
        if (p != null && p.getBuy_histories() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadCourseWareDetail(String waresId, DataCallback<CourseWaresB> dataCallback) {
        // Fetches one courseware by id. The reply is parsed straight into a CourseWaresB.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_wares/detail");
        oldUrl += "?id=" + waresId;
        HTTPCaller.Instance().get(CourseWaresB.class, oldUrl, dataCallback);
    }

    @Override
    public void loadCategoriesBySource(String categoryCode, String src, DataCallback<ProductListP> dataCallback) {
        // Works like loadCategories, except that the first_v2 branch also sends src. src is added
        // without a check, so a null src is sent as the text "null".
        String oldUrl;
        if (!TextUtils.isEmpty(categoryCode)) {
            oldUrl = RuntimeData.getInstance().getURL("/kapi/categories");
            oldUrl += "?category_code=" + categoryCode;
        }else{
            oldUrl = RuntimeData.getInstance().getURL("/kapi/categories/first_v2");
            oldUrl += "?src=" + src;
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadPlayHistories(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads play history, with the page worked out from p's play_histories list. deleteId
        // removes single entries from this list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/play_histories");
        int page = 1;
        if (p != null && p.getPlay_histories() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void createCourse(List<NameValuePair> paramList, DataCallback<CoursesB> dataCallback) {
        // Posts a caller-built list to course_create, and the reply is parsed as a CoursesB.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/course_create");
        HTTPCaller.Instance().post(CoursesB.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void searchCourses(String key, String type, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Uses the same endpoint as searchProducts but with only a keyword and a type. The keyword
        // is percent-encoded with Uri.encode.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/courses/search");
        int page = 1;
        if (p != null && p.getCourses() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        if (!TextUtils.isEmpty(key)) {
            oldUrl += "&keyword=" + Uri.encode(key);
        }
        if (!TextUtils.isEmpty(type)) {
            // A type of "0" is left out just like an empty type, so "0" means no type filter. For
            // example, "2" adds "&type=2".
            if (!type.equals("0")) {
                oldUrl += "&type="+type;
            }
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback, false);
    }

    @Override
    public void askQuestion(String categoryId, String categoryCode, String title, DataCallback<ProductListP> dataCallback) {
        // Posts a new question. categoryId is sent as label_id and categoryCode as
        // second_label_id, and all three fields are always sent.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/questions/ask");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("label_id", categoryId));
        paramList.add(new NameValuePair("second_label_id", categoryCode));
        paramList.add(new NameValuePair("title", title));
        HTTPCaller.Instance().post(ProductListP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void submitAnswer(AnswerB b, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Issues a GET to answers/courses with the page worked out from p's courses list, a fixed
        // per_page of 30, and answer_id from b when it is non-empty. b must not be null.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/answers/courses");
        int page = 1;
        if (p != null && p.getCourses() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        oldUrl +=  "&per_page=" + 30;
        if (!TextUtils.isEmpty(b.getId())) {
            oldUrl +=  "&answer_id=" + b.getId();
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback, false);
    }

    @Override
    public void loadCourseWares(String chapter_id, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Lists a chapter's coursewares. chapter_id is added without a check, so a null value is
        // sent as the text "null".
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_wares");
        int page = 1;
        if (p != null && p.getCourse_wares() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        oldUrl += "&chapter_id=" + chapter_id;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void getLabels(DataCallback<ProductListP> dataCallback) {
        // Loads all labels, with no filter.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/labels/get_labels");
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadRoomMessages(ProductListP p, String course_id, String chapter_id, DataCallback<ProductListP> dataCallback) {
        // Works out the page the same way as the GET methods but sends it as a POST form field.
        // The + "" turns a null course_id or chapter_id into the text "null", so all three fields
        // are always present.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/messages/room");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("page", page + ""));
        paramList.add(new NameValuePair("course_id", course_id + ""));
        paramList.add(new NameValuePair("chapter_id", chapter_id + ""));
        HTTPCaller.Instance().post(ProductListP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void likeAnswer(String answerId, DataCallback<ProductListP> dataCallback) {
        // Likes an answer through a GET, with the id sent as answer_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/answers/like");
        oldUrl +=  "?answer_id=" + answerId;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadProductsByIds(List<String> ids, DataCallback<ProductListP> dataCallback) {
        // ids.toString() gives the list's own text form, which for the standard list classes looks
        // like "[a, b]" with a comma and a space. This is not the "[a,b]" form that deleteIds and
        // sortChapters build by hand.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/labels/add_user_labels");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("ids", ids.toString()));
        HTTPCaller.Instance().post(ProductListP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadShareDetail(int course_id, int spell_course_id, int share_source, DataCallback<ShareInfoB> dataCallback) {
        // spell_course_id is added only when it is positive, so 0 means a plain course share.
        // course_id and share_source are always sent, converted with String.valueOf.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/shares/detail");
        List<NameValuePair> paramList = new ArrayList<>();
        if (spell_course_id > 0) {
            paramList.add(new NameValuePair("spell_course_id", String.valueOf(spell_course_id)));
        }
        paramList.add(new NameValuePair("course_id", String.valueOf(course_id)));
        paramList.add(new NameValuePair("share_source", String.valueOf(share_source)));
        HTTPCaller.Instance().post(ShareInfoB.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void addCourseChapters(String course_id, String selectIds, DataCallback<GeneralResultP> dataCallback) {
        // selectIds is sent as course_ids exactly as given, so the caller must format the id list
        // itself.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/course_add_chapter");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("course_id", course_id));
        paramList.add(new NameValuePair("course_ids", selectIds));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadHotCourses(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads hot courses, with the page worked out from p's courses list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/courses/hot");
        int page = 1;
        if (p != null && p.getCourses() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadQuestionDetail(String questionId, DataCallback<ProductListP> dataCallback) {
        // Fetches one question by id, and the reply is parsed as a ProductListP.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/questions/detail");
        oldUrl +=  "?id=" + questionId;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadRechargeWithdrawHistories(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads recharge and withdrawal history, with the same messages-based paging as the other
        // money-history methods.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/money_histories/recharge_withdraws");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl += "?page=" + page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void applyCourse(String course_id, DataCallback<GeneralResultP> dataCallback) {
        // Applies for a course by posting its id as course_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/courses/apply");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("course_id", course_id));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void submitShareResult(int share_history_id, int status, int page, DataCallback<ProductListP> dataCallback) {
        // Posts the share history id and two further integer fields, all converted with
        // String.valueOf and always sent. The reply is parsed as a ProductListP.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/shares/result");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("share_history_id", String.valueOf(share_history_id)));
        paramList.add(new NameValuePair("type", String.valueOf(status)));
        paramList.add(new NameValuePair("status", String.valueOf(page)));
        HTTPCaller.Instance().post(ProductListP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadMicroProducts(MicroB b, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Lists the courses of one micro training. The page is worked out from p's micro_trainings
        // list, and micro_training_id is taken from b when it is non-empty. b must not be null.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/micro_trainings/courses");
        int page = 1;
        if (p != null && p.getMicro_trainings() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        if (!TextUtils.isEmpty(b.getId())) {
            oldUrl +=  "&micro_training_id=" + b.getId();
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void deleteCourseWare(String waresId, DataCallback<GeneralResultP> dataCallback) {
        // Deletes one courseware by posting its id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_wares/delete");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("id", waresId));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void leaveChapterRoom(String chapterId, DataCallback<GeneralResultP> dataCallback) {
        // Leaves a chapter room through a GET, with the id sent as chapter_id.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/chapters/leave_room");
        oldUrl +=  "?chapter_id=" + chapterId;
        HTTPCaller.Instance().get(GeneralResultP.class, oldUrl, dataCallback);
    }

    @Override
    public void sortChapters(String[] array, DataCallback<GeneralResultP> dataCallback) {
        // Builds the same bracketed, comma-joined string as deleteIds and posts it as chapter_ids.
        // The array order is the order that gets sent.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/chapter_sort");
        List<NameValuePair> paramList = new ArrayList<>();
        // ids joined as "[id1,id2,...]"
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i < array.length; i++) {
            stringBuffer.append(array[i]);
            if (i < array.length - 1) {
                stringBuffer.append(",");
            }
        }
        stringBuffer.append("]");
        Logger.debugTag("", "" + stringBuffer.toString());
        paramList.add(new NameValuePair("chapter_ids", stringBuffer.toString()));
        HTTPCaller.Instance().post(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadUserMessages(String course_id, String chapter_id, ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads user messages, with the page worked out from p's messages list. course_id and
        // chapter_id are each optional filters.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/messages/user");
        int page = 1;
        if (p != null && p.getMessages() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        if (!TextUtils.isEmpty(course_id)) {
            oldUrl +=  "&course_id=" + course_id;
        }
        if (!TextUtils.isEmpty(chapter_id)) {
            oldUrl +=  "&chapter_id=" + chapter_id;
        }
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void sendMailMessage(String content, String chapter_id, DataCallback<MessagesB> dataCallback) {
        // The + "" turns null into the text "null", so content and chapter_id are always present
        // in the post.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/messages/mail");
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new NameValuePair("content", content + ""));
        paramList.add(new NameValuePair("chapter_id", chapter_id + ""));
        HTTPCaller.Instance().post(MessagesB.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void updateCourse(List<NameValuePair> paramList, DataCallback<GeneralResultP> dataCallback) {
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/teachers/course_update");
        // Sends a caller-built list through postFile to course_update, so the list may include
        // file entries.
        HTTPCaller.Instance().postFile(GeneralResultP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void loadCourseCollections(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads the user's course collections, with the page worked out from p's
        // course_collections list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/course_collections");
        int page = 1;
        if (p != null && p.getCourse_collections() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadFollowTeachers(ProductListP p, DataCallback<ProductListP> dataCallback) {
        // Loads the teachers the user follows, with the page worked out from p's follow_teachers
        // list.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/users/follow_teachers");
        int page = 1;
        if (p != null && p.getFollow_teachers() != null) {
            if (p.getCurrent_page() != 0) {
                page = p.getCurrent_page() + 1;
                if (page >= p.getTotal_page()) {
                    page = p.getTotal_page();
                }
            }
        }
        oldUrl +=  "?page="+page;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }

    @Override
    public void loadChaptersDetail(String chapter_id, DataCallback<ChaptersDetailP> dataCallback) {
        // Fetches one chapter's detail by id, using the get overload with false, and the reply is
        // parsed as a ChaptersDetailP.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/chapters/detail");
        oldUrl += "?id=" + chapter_id;
        HTTPCaller.Instance().get(ChaptersDetailP.class, oldUrl, dataCallback,false);
    }

    @Override
    public void createCourseWare(String course_id, CourseWaresB w, DataCallback<CourseWaresP> dataCallback) {
        // Builds the same optional media and text fields as loadWares, but without an id.
        // audio_time is sent as stored instead of being divided by 1000.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/course_wares/create");
        List<NameValuePair> paramList = new ArrayList<>();
        if (!TextUtils.isEmpty(w.getAudio_url())) {
            paramList.add(new NameValuePair("audio", w.getAudio_url(), true));
        }
        if (!TextUtils.isEmpty(w.getImagePath())) {
            paramList.add(new NameValuePair("image", w.getImagePath(), true));
        }
        if (!TextUtils.isEmpty(w.getDescription())) {
            paramList.add(new NameValuePair("description", w.getDescription()));
        }
        if (!TextUtils.isEmpty(w.getVideo_url())) {
            paramList.add(new NameValuePair("video", w.getVideo_url(), true));
        }
        if (!TextUtils.isEmpty(w.getName())) {
            paramList.add(new NameValuePair("name", w.getName()));
        }
        if (w.getAudio_time() > 0) {
            paramList.add(new NameValuePair("audio_time", w.getAudio_time() + ""));
        }
        // The course_id argument is always sent as chapter_id, and it is added last, after the
        // optional fields.
        paramList.add(new NameValuePair("chapter_id", course_id));
        HTTPCaller.Instance().postFile(CourseWaresP.class, oldUrl, paramList, dataCallback);
    }

    @Override
    public void playCourseWare(String course_ware_id, DataCallback<GeneralResultP> dataCallback) {
        // Reports playback of a courseware through a GET, with course_ware_id in the query.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/chapters/play");
        oldUrl += "?course_ware_id=" + course_ware_id;
        HTTPCaller.Instance().get(GeneralResultP.class, oldUrl, dataCallback);
    }

    @Override
    public void getLabelsByQuery(String addresslistkey, DataCallback<ProductListP> dataCallback) {
        // Uses the same endpoint as getLabels, adding addresslistkey as an unencoded label_id
        // filter.
        String oldUrl = RuntimeData.getInstance().getURL("/kapi/labels/get_labels");
        oldUrl += "?label_id=" + addresslistkey;
        HTTPCaller.Instance().get(ProductListP.class, oldUrl, dataCallback);
    }
}
