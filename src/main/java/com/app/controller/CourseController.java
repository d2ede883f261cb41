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
 * Every method returns void; results arrive only through the DataCallback.
 */
public interface CourseController {

    /**
     * @param p
     * @param callback
     */
    public void loadProductsA(ProductListP p, final DataCallback<ProductListP> callback);

    /**
     * @param callback
     */
    public void loadProductsB(final DataCallback<ProductListP> callback);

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
    public void loadProductsJ0(ProductListP params, final DataCallback<ProductListP> callback);

    /**
     * small_desc and small_type are both Strings and come before the ProductListP.
     */
    public void loadProductsV0(String small_desc, String small_type, ProductListP p, final DataCallback<ProductListP> callback);
    /**
     * @param urlAddress
     * @param page_name
     * @param page_size
     * @param large_link
     * @param callback
     */
    public void loadProductsG(String urlAddress, String page_name, String page_size, String large_link, DataCallback<ProductListP> callback);

    /**
     * userId, page_name and page_size are all int here, whereas loadProductsK0 takes userId and
     * page_name as Strings.
     */
    public void loadProductsH(int userId, int page_name, int page_size, DataCallback<ProductListP> callback);


    /**
     * page_name is a String here.
     */
    public void loadProductsK0(String userId, String page_name, DataCallback<ProductListP> callback);


    /**
     * The parameter named urlAddress is a ProductListP, not a URL string.
     */
    public void loadProductsV(ProductListP urlAddress, DataCallback<ProductListP> callback);

    /**
     * page_name and page_size are Strings here, unlike loadProductsH.
     */
    public void loadProductsU(String page_name, String page_size, ProductListP p, DataCallback<ProductListP> callback);


    public void loadProductsZ(ProductListP p, DataCallback<ProductListP> callback);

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
    public void loadResultY(DataCallback<GeneralResultP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadProductsE0(ProductListP p, DataCallback<ProductListP> callback);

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

    public void loadProductsA0(DataCallback<ProductListP> callback);

    public void loadProductsB0(String startTime, DataCallback<ProductListP> callback);

    public void submitPostC0(List<NameValuePair> params, DataCallback<GeneralResultP> callback);

    public void loadProductsF(DataCallback<ProductListP> callback);

    /**
     * @param urlAddress
     * @param idx
     * @param total_size
     * @param p
     * @param callback
     */
    public void loadProductsG0(String urlAddress, int idx, int total_size, ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param urlAddress
     * @param callback
     */
    public void loadResultH(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * flag_in is a String.
     */
    public void loadProductsI2(String flag_in, DataCallback<ProductListP> callback);


    public void loadCoursesJ(String userGuid, DataCallback<CoursesB> callback);


    public void loadResultS0(String s_id, DataCallback<GeneralResultP> callback);

    public void loadCoursesL0(List<NameValuePair> params, DataCallback<CoursesB> callback);



    public void loadProductsO(DataCallback<ProductListP> callback);

    /**
     * @param urlAddress
     * @param param
     * @param p
     * @param callback
     */
    public void loadProductsM2(String urlAddress, String param, ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadProductsW(ProductListP p, DataCallback<ProductListP> callback);

    public void submitW0(List<NameValuePair> params, DataCallback<GeneralResultP> callback);

    public void loadResultA0(String urlAddress, DataCallback<GeneralResultP> callback);

    public void loadProductsL(ProductListP p, DataCallback<ProductListP> callback);



    /**
     * p is a String here, not a ProductListP; start_tag and end_tag are Strings too.
     */
    public void loadProductsM0(String p, String start_tag, String end_tag, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadProductsX0(ProductListP p, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param callback
     */
    public void loadProductsX2(ProductListP p, DataCallback<ProductListP> callback);

    public void loadResultJ0(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * ChaptersRoomP is both the request argument and the callback type.
     */
    public void loadChapterRoom(String urlString, String method, ChaptersRoomP p, DataCallback<ChaptersRoomP> callback);

    /**
     * @param type
     * @param callback
     */
    public void loadCourses(String type, DataCallback<CoursesB> callback);

    /**
     * cate_uid is an int, while product_guid below is a String.
     */
    public void loadProductsN(int cate_uid, DataCallback<ProductListP> callback);

    public void loadProductsP(String product_guid, DataCallback<ProductListP> callback);

    /**
     * @param s_id
     * @param callback
     */
    public void loadResultU(String s_id, DataCallback<GeneralResultP> callback);

    /**
     * @param s_id
     * @param p
     * @param callback
     */
    public void loadProductsN0(String s_id, ProductListP p, DataCallback<ProductListP> callback);

    public void loadProductsR0(String s_id, DataCallback<ProductListP> callback);

    /**
     * The answer goes in as AnswerB alongside a ProductListP; the callback returns ProductListP.
     */
    public void submitAnswer(AnswerB p, ProductListP q, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param answerId
     * @param choseInfo
     * @param callback
     */
    public void loadProductsO0(ProductListP p, String answerId, String choseInfo, DataCallback<ProductListP> callback);

    /**
     * @param p
     * @param q
     * @param callback
     */
    public void loadMicroProducts(MicroB p, ProductListP q, DataCallback<ProductListP> callback);

    public void loadQrcode(String s_id, DataCallback<QrcodeB> callback);

    public void loadProductsR2(ProductListP q, DataCallback<ProductListP> callback);

    public void submitQ0(String s_id, String callback_message, DataCallback<GeneralResultP> callback);

    /**
     * @param service_type
     * @param callback
     */
    public void loadCoursesH0(String service_type, final DataCallback<CoursesB> callback);

    public void loadCoursesByParams(List<NameValuePair> params, final DataCallback<CoursesB> callback);

    /**
     * h is a CoursesDetailP, the same type the callback receives.
     */
    public void loadCourseDetail(String url, CoursesDetailP h, DataCallback<CoursesDetailP> callback);

    public void loadChaptersDetail(String book_unit_id, DataCallback<ChaptersDetailP> callback);

    public void loadReports(String compete_warn_addr, String type, final DataCallback<MessagesB> callback);

    public void loadPageMenu(DataCallback<UserPageMenuConfigP> callback);

    /**
     * @param campaign_campaign_id
     * @param course_type
     * @param callback
     */
    public void loadMessages(String campaign_campaign_id, String course_type, final DataCallback<MessagesB> callback);

    /**
     * s_id and book_arry are both int, so the compiler does not catch them swapped.
     */
    public void loadShareInfo(int s_id, int book_arry, DataCallback<ShareInfoB> callback);

    /**
     * 批量添加
     * @param data
     * @param callback
     */
    public void submitParams(List<NameValuePair> data, DataCallback<GeneralResultP> callback);

    /**
     * @param id
     * @param callback
     */
    public void deleteId(String id, DataCallback<GeneralResultP> callback);

    /**
     * deleteIds and deleteIdsV share a signature; deleteId takes a single String instead of an
     * array.
     */
    public void deleteIds(String[] ids, DataCallback<GeneralResultP> callback);

    public void deleteIdsV(String[] ids, DataCallback<GeneralResultP> callback);

    /**
     * resource_cycle and period_url are both Strings and come before the ProductListP.
     */
    public void submitPostQ0(String resource_cycle, String period_url, ProductListP p, DataCallback<ProductListP> callback);

    public void loadWares(String resource_every_period, CourseWaresB wares, DataCallback<CourseWaresP> callback);

    public void loadWaresK(String s_id, DataCallback<CourseWaresB> callback);

    /**
     * Same shape as loadWares: a String, a CourseWaresB, and a CourseWaresP callback.
     */
    public void loadWaresY0(String s_id, CourseWaresB wares, DataCallback<CourseWaresP> callback);

    public void loadProductsI(DataCallback<ProductListP> callback);

    public void loadProductsD(String periodName, DataCallback<ProductListP> callback);

    public void loadResultF0(String urlAddress, DataCallback<GeneralResultP> callback);

    public void loadResultZ(String urlAddress, DataCallback<GeneralResultP> callback);



    public void loadProductsQ(DataCallback<ProductListP> callback);

    public void loadProductsR(DataCallback<ProductListP> callback);

    public void loadProductsZ0(String ps, DataCallback<ProductListP> callback);

    /**
     * loadProductPage and loadMoreProducts share a signature.
     */
    public void loadProductPage(ProductListP p, DataCallback<ProductListP> callback);

    public void loadMoreProducts(ProductListP p, DataCallback<ProductListP> callback);

    public void loadDefaultProducts(DataCallback<ProductListP> callback);

    /**
     * id, type and index are all int and must be passed in that order.
     */
    public void loadShareInfoByType(int id, int type, int index, DataCallback<ShareInfoB> callback);

    /**
     * ids is a List<String> here, whereas deleteIds takes a String[].
     */
    public void loadProductsByIds(List<String> ids, DataCallback<ProductListP> callback);
}
