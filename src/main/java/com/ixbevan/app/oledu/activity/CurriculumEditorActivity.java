/*
 * Edits an existing course passed in as the activity parameter. onCreateContent finds the views in
 * a list header and footer, reads the course and the cached rate, and initView fills the form and
 * decides which pricing and time controls show. The price, commission and group-price check boxes
 * keep three enabled flags in step with their edit fields, and unchecking price also turns the
 * other two off. Description images live in one list that feeds both the image adapter and, on
 * save, the upload parameters. saveCourse validates and collects name-value pairs, confirmSave
 * asks before the presenter submits, and categories are fetched only on the first tap on the
 * subject field.
 */
package com.ixbevan.app.oledu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.dialog.DialogHelper;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.ItemB;
import com.app.util.CacheStore;
import com.app.utils.AppUtils;
import com.app.utils.DateUtil;
import com.app.utils.NativeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.ImageAddAdapter;
import com.ixbevan.app.oledu.dialog.CommissionRateDialog;
import com.ixbevan.app.oledu.view.ProductDetailView;
import com.ixbevan.app.oledu.presenter.ProductPresenter;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CurriculumEditorActivity extends BaseCameraActivity implements View.OnClickListener, ProductDetailView {

    private EditText titleEdit, priceEdit, videoEdit, descriptionEdit;//标题 金额  视频链接 简介
    private EditText crowdEdit, outlineEdit;//适合人群 大纲
    private TextView addImageText, subjectText;//添加图片 学习科目
    private ImageView posterImage, playVideoImage, videoImage;//海报
    private TextView posterText;//添加海报
    private TextView timeText, addContentText, addTitleText, previewDateText, learnTimesText, learnViewNumText, penDateText,selectRindText;//开播时间 添加内容 添加标题 预览日期
    private EditText commissionEdit, spellMoneyEdit;
    private View commissionLayout, spellMoneyLayout, addImageLayout, timeLayout, previewDateLayout, openDateLayout;//佣金布局 拼团价格
    private ImageAddAdapter adapter;
    /**
     * Filled nowhere in the shown code; description images go through descriptionImages instead.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Shared by the adapter and saveCourse: entries with a negative id are uploaded as new images,
     * and entries with a positive id are deleted through the presenter when removed.
     */
    private List<ItemB> descriptionImages = new ArrayList<>();
    private CheckBox priceCheck, spellCheck, commissionCheck;
    private PullToRefreshListView courseListView;
    private View headView, footerView;
    private ListView listView;
    /**
     * Set from getParam() in onCreateContent; initView finishes the activity when it is null, so
     * the other methods assume it is non-null.
     */
    private CoursesB course = null;
    /**
     * categoryId holds the id that is sent when the category may change; rate is the cached value
     * that caps the commission; publishDate is the formatted publish time used to seed the time
     * dialog.
     */
    private String categoryId = "", publishDate, rate;
    /**
     * Both lists stay null until the presenter returns categories; categoryNames is built in the
     * same order as categories, so one picker index selects from both.
     */
    private List<CategoriesB> categories = null;
    private List<String> categoryNames = null;
    /**
     * Local path of a newly picked poster; empty means the poster is unchanged and is not
     * uploaded.
     */
    private String posterPath = "";
    /**
     * Mirror the three check boxes and decide in saveCourse whether price, commission_rate and
     * spell_course_price come from the edit fields.
     */
    private boolean priceEnabled = false, commissionEnabled = false, spellEnabled = false;
    private ProductPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Values restored into the edit fields when their check box is ticked again; each stays empty
     * when the course had no value or a zero value.
     */
    private String originalPrice  =  "" , commissionRate  = "" , spellPrice = "" ;
    private CommissionRateDialog commissionWarnDialog;//佣金超出警告

    /**
     * 保存课程
     */
    private void saveCourse() {

        // Collects the request body in order; each check below either adds pairs or returns early
        // with a toast, so nothing is sent until every check passes.
        List<NameValuePair> params = new ArrayList<>();
        String title = titleEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String commission = commissionEdit.getText().toString();
        // This local spellPrice shadows the field of the same name, so the remembered value is not
        // touched here.
        String spellPrice = spellMoneyEdit.getText().toString();

        if (TextUtils.isEmpty(title)) {
            showToast("请填写标题");
            return;
        }
        // The title must be at least 4 characters; for example "Java" passes and "Abc" is refused.
        if (title.length() < 4) {
            showToast("标题至少4个字");
            return;
        }
        params.add(new NameValuePair("title", title));

        if (priceEnabled) {
            // Only an empty value or the exact text "0" is refused; "0.0" passes this check.
            if (TextUtils.isEmpty(price) || price.equals("0")) {
                showToast("请填写价格～");
                return;
            } else {
                params.add(new NameValuePair("price", price));
            }
        } else {
            // A free course always sends an explicit zero price rather than omitting the key.
            params.add(new NameValuePair("price", "0.0"));
        }

        if (commissionEnabled) {

            // An empty commission or one starting with "0" is refused, so "05" and "0.5" both get
            // the toast.
            if (TextUtils.isEmpty(commission) || commission.startsWith("0")) {
                showToast("请填写正确的佣金～");
                return;
            }
            // The commission may not exceed what the cached rate leaves of 100; with rate "30" and
            // commission "75", 75 > 70, so the warning dialog shows and nothing is saved.
            if (Double.parseDouble(commission) > (100.0 - Double.parseDouble(rate))) {
                commissionWarnDialog = new CommissionRateDialog(CurriculumEditorActivity.this);
                commissionWarnDialog.show3();
                return;
            } else {
                params.add(new NameValuePair("commission_rate", commission));
            }
        } else {
            // When the category is fixed the commission key is omitted entirely; it is zeroed only
            // when the category may change.
            if (course.isChangeCategory)
                params.add(new NameValuePair("commission_rate", "0.0"));
        }

        if (spellEnabled) {
            if (TextUtils.isEmpty(spellPrice) || spellPrice.equals("0")) {
                showToast("拼课不能为空");
                return;
            } else {
                // The group price must be strictly below the price; with price 99 and group price
                // 99 the save is refused. priceEnabled is true here because unchecking the price
                // also unchecks the group-price box.
                if (Double.parseDouble(price) <= Double.parseDouble(spellPrice)) {
                    showToast("课程拼团价格不能大于或等于课程价格!");
                    return;
                } else {
                    params.add(new NameValuePair("spell_course_price", spellPrice));
                }
            }
        } else {
            if (course.isChangeCategory)
                params.add(new NameValuePair("spell_course_price", "0.0"));
        }
        //可调整开播时间且尚未开播
        if (course.isCan_update_publish_time() && course.getType().equals("1") && !course.isIs_open()) {
            String time = timeText.getText().toString();
            params.add(new NameValuePair("publish_at", DateUtil.toTimestamp(DateUtil.parseDateTime(time)) + ""));
        }

        // categoryId is sent only for courses whose category may change, using the initial id or
        // one picked in showCategoryPicker.
        if (!TextUtils.isEmpty(categoryId) && course.isChangeCategory) {
            params.add(new NameValuePair("category_id", categoryId));
        }

        String hyperlink = videoEdit.getText().toString();
        //视频可以不传
        if (!TextUtils.isEmpty(hyperlink)) {
            params.add(new NameValuePair("video", hyperlink));
        }

        String crowd = crowdEdit.getText().toString();
        if (!TextUtils.isEmpty(crowd)) {
            params.add(new NameValuePair("crowd", crowd));
        }

        String outline = outlineEdit.getText().toString();
        if (!TextUtils.isEmpty(outline)) {
            params.add(new NameValuePair("outline", outline));
        }

        String brief = descriptionEdit.getText().toString();
        if (!TextUtils.isEmpty(brief)) {
            // The third argument marks a pair as a file: false for the description text, true for
            // the poster and image paths below.
            params.add(new NameValuePair("description", brief, false));
        }
        if (!TextUtils.isEmpty(posterPath)) {
            params.add(new NameValuePair("surface_image", posterPath, true));
        }
        // New images are numbered from 0 in the order they appear, skipping existing ones; with
        // ids [5, -1, -2] the pairs are description_image_0 and description_image_1 and
        // description_image_num is 2.
        int imageCount = 0;
        if (descriptionImages.size() > 0) {
            for (int i = 0; i < descriptionImages.size(); i++) {
                if (descriptionImages.get(i).getId() < 0) {
                    params.add(new NameValuePair("description_image_" + imageCount, descriptionImages.get(i).getPath(), true));
                    imageCount++;
                }
            }
            if (imageCount > 0) {
                params.add(new NameValuePair("description_image_num", imageCount + ""));
            }
        }
        confirmSave(params);
    }

    /**
     * 生成分类名称列表
     */
    private void buildCategoryNames() {
        // Rebuilt on each call so it stays index-aligned with categories.
        categoryNames = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
    }

    /**
     * Asks before deleting an image that already has a server id; the presenter gets the id as a
     * string and the list position, which setProductCount later removes.
     */
    private void confirmDeleteImage(final int imageId, final int imageIndex) {
        DialogHelper.getInstance().showCurrencyDialog("确认删除", "删除", "取消");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setSureClick(Object content) {
                // The image stays in descriptionImages until setProductCount runs with this index.
                presenter.submitItem(imageId + "", imageIndex);
            }

            @Override
            public void setCancelClick(Object object) {

            }
        });
    }


    /**
     * Submission happens only in setCancelClick, the callback for the third label, "保存"; the sure
     * callback, labelled "不保存", does nothing and leaves the form as it is.
     */
    private void confirmSave(final List<NameValuePair> params) {

        DialogHelper.getInstance().showCurrencyDialog("确认修改内容", "不保存", "保存");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setSureClick(Object content) {

            }

            @Override
            public void setCancelClick(Object object) {
                // Type "2" courses are submitted with course_id through submitAll; other types use
                // chapter_id through submitList, both with the course's own id.
                if (course.getType().equals("2")) {
                    params.add(new NameValuePair("course_id", course.getId()));
                    presenter.submitAll(params);
                } else {
                    params.add(new NameValuePair("chapter_id", course.getId()));
                    presenter.submitList(params);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Fills the form from the course; with no course the activity finishes and nothing else
        // runs.
        if (course!=null) {
            if (!TextUtils.isEmpty(course.getSurface_image_url())) {
                imageLoader.display(course.getSurface_image_url(),posterImage);
            }

            // Type "2" hides the time editor and its hint; other types hide openDateLayout and
            // pick one of three time states.
            if (course.getType().equals("2")) {
                //专辑不能调整时间
                timeLayout.setVisibility(View.GONE);
                selectRindText.setVisibility(View.GONE);
                previewDateLayout.setVisibility(View.GONE);
            } else {
                openDateLayout.setVisibility(View.GONE);
                // Once opened only the preview date stays; before opening either the editable time
                // with a hint shows, or only the read-only preview date.
                if (course.isIs_open()) {//开播后
                    timeLayout.setVisibility(View.GONE);
                    selectRindText.setVisibility(View.GONE);
                } else if (course.isCan_update_publish_time()) {//开播前但可修改时间
                    previewDateLayout.setVisibility(View.GONE);

                    selectRindText.setText(Html.fromHtml("<font color=#FF666666>开课时间需至少晚于当前时间10分钟,用于上传课件<font/>" + "<font color=#FF4500>(可修改三次)<font/>"));
                } else {
                    previewDateLayout.setVisibility(View.VISIBLE);
                    learnTimesText.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    selectRindText.setVisibility(View.GONE);
                }
            }

            titleEdit.setText(course.getTitle());

            //priceCheck
            if (TextUtils.isEmpty(course.getPrice())) {
                priceCheck.setChecked(false);
                priceEdit.setEnabled(false);
                priceEdit.setText("0");
                commissionCheck.setEnabled(false);
                spellCheck.setEnabled(false);
                commissionEdit.setEnabled(false);
                spellMoneyEdit.setEnabled(false);
                priceEnabled = false;
            } else {
                // Kept so that re-ticking the price box restores this value instead of "0".
                originalPrice = course.getPrice();
                priceEdit.setText(course.getPrice());
                if (Double.parseDouble(course.getPrice()) == 0) {
                    priceEnabled = false;
                    priceCheck.setChecked(false);
                    priceEdit.setEnabled(false);
                    commissionCheck.setEnabled(false);
                    spellCheck.setEnabled(false);
                    commissionEdit.setEnabled(false);
                    spellMoneyEdit.setEnabled(false);
                } else {
                    priceCheck.setChecked(true);
                    priceEnabled = true;
                }
            }

            //分类不可修改 拼课和佣金绑定分类 隐藏分类无拼课和佣金
            if (!course.isChangeCategory) {
                commissionLayout.setVisibility(View.GONE);
                spellMoneyLayout.setVisibility(View.GONE);

                commissionEnabled = false;
                spellEnabled = false;
            } else {
                //commission_rate can be null ,set current enable false when null.
                if (!TextUtils.isEmpty(course.getCommission_rate())) {
                    if (Double.parseDouble(course.getCommission_rate()) == 0) {
                        commissionEnabled = false;
                        commissionCheck.setChecked(false);
                        commissionEdit.setEnabled(false);
                    } else {
                        commissionRate = course.getCommission_rate();
                        commissionCheck.setChecked(true);
                        commissionEdit.setEnabled(true);
                        commissionEnabled = true;
                    }
                } else {
                    commissionEnabled = false;
                    commissionCheck.setChecked(false);
                    spellCheck.setChecked(false);
                }
                // commissionRate is still empty when the stored rate was empty or zero, so the
                // field shows blank then.
                commissionEdit.setText(commissionRate);
                //course.getSpell_course_price() can be null.
                if (!TextUtils.isEmpty(course.getSpell_course_price())) {
                    if (Double.parseDouble(course.getSpell_course_price()) == 0) {
                        spellEnabled = false;
                        spellCheck.setChecked(false);
                        spellMoneyEdit.setEnabled(false);
                    } else {
                        spellPrice = course.getSpell_course_price();
                        spellCheck.setChecked(true);
                        spellMoneyEdit.setEnabled(true);
                        spellEnabled = true;
                    }
                }
                // spellPrice stays empty unless a non-zero group price was stored.
                spellMoneyEdit.setText(spellPrice);
            }

            if (!TextUtils.isEmpty(course.getVideo_image_url())) {
                imageLoader.display(course.getVideo_image_url(),videoImage);
            }
            videoEdit.setText(course.getVideo());
            descriptionEdit.setText(course.getDescription());
            crowdEdit.setText(course.getCrowd());
            outlineEdit.setText(course.getOutline());
            // The same formatted time seeds the preview text, the editable time text and later the
            // time dialog.
            publishDate = AppUtils.formatDateTime(course.getPublish_at());
            previewDateText.setText(publishDate);
            timeText.setText(publishDate);
            // Both counters show the same view count, formatted by AppUtils.
            learnTimesText.setText(AppUtils.formatCount(course.getView_num()) + "次学习");
            learnViewNumText.setText(AppUtils.formatCount(course.getView_num()) + "次学习");
            subjectText.setText(course.getCategory_name());
            // Stored as a string so it can go straight into the category_id pair.
            categoryId = course.getCategory_id() + "";
            penDateText.setText("已经更新" + course.getHas_chapter_num() + "期|预计更新" + course.getChapter_num() + "期");
            // Existing images are appended to the shared list and handed to the adapter; they keep
            // their server ids, so saveCourse does not upload them again.
            if (course.getDescription_images() != null) {
                descriptionImages.addAll(course.getDescription_images());
                adapter.setItems(descriptionImages);
            }

            //文章添加的文案
            if (!TextUtils.isEmpty(course.getCopywritings().getContent())) {
                addContentText.setText(course.getCopywritings().getContent());
            }
            if (!TextUtils.isEmpty(course.getCopywritings().getTitle())) {
                addTitleText.setText(course.getCopywritings().getTitle());
            }

        }else {
            finish();
        }


    }

    @Override
    public void showProductDetail(ProductListP p) {
        // Arrives after presenter.loadProducts() from the subject tap; when categories come back,
        // the names are built and the picker opens straight away.
        if (p.getCategories() != null) {
            categories = p.getCategories();
            buildCategoryNames();
            showCategoryPicker();
        }

    }

    @Override
    public void setProductCount(int index) {//index 在 adapter中的位置
        // index is a position in descriptionImages, as passed to submitItem; the list is then
        // handed back to the adapter to redraw.
        descriptionImages.remove(index);
        adapter.setItems(descriptionImages);
    }

    @Override
    public ProductPresenter getPresenter() {
        // Created lazily on first call; confirmDeleteImage and onClick use the presenter field
        // directly, so they rely on this getter having run first.
        if (presenter == null)
            presenter = new ProductPresenter(this);
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setTitle("预览编辑");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button runs validation; no network call starts until the confirmation
        // dialog is answered.
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCourse();
            }
        });

        addImageText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        subjectText.setOnClickListener(this);
        playVideoImage.setOnClickListener(this);
        posterText.setOnClickListener(this);

        priceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the price calls setChecked(false) on the other two boxes, which fires
                // their listeners and clears commissionEnabled and spellEnabled as well.
                priceEnabled = isChecked;
                if (isChecked) {
                    priceEdit.setEnabled(true);
                    // Restores the price the course had at load time, or an empty value if it had
                    // none.
                    priceEdit.setText(originalPrice);
                    commissionCheck.setEnabled(true);
                    spellCheck.setEnabled(true);
                } else {
                    priceEdit.setEnabled(false);
                    priceEdit.setText("0");
                    commissionCheck.setChecked(false);
                    commissionCheck.setEnabled(false);
                    spellCheck.setChecked(false);
                    spellCheck.setEnabled(false);
                    spellMoneyEdit.setEnabled(false); 
                    spellMoneyEdit.setText("0.0");
                    commissionEdit.setEnabled(false);
                    commissionEdit.setText("0");
                }
            }
        });

        commissionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                commissionEnabled = isChecked;
                if (isChecked) {
                    commissionEdit.setEnabled(true);
                    // Restores the stored non-zero commission or leaves the field blank; unticking
                    // shows "0" but keeps commissionRate.
                    commissionEdit.setText(commissionRate);
                } else {
                    commissionEdit.setEnabled(false);
                    commissionEdit.setText("0");
                }
            }
        });

        spellCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spellEnabled = isChecked;
                if (isChecked) {
                    spellMoneyEdit.setEnabled(true);
                    // Same pattern as the commission box, with "0.0" shown while off.
                    spellMoneyEdit.setText(spellPrice);
                } else {
                    spellMoneyEdit.setEnabled(false);
                    spellMoneyEdit.setText("0.0");
                }
            }
        });

        adapter.setOnImageDeleteListener(new ImageAddAdapter.OnImageDeleteListener() {
            @Override
            public void onImageDelete(int imageId, int index) {
                // A positive id means the image exists on the server and needs a confirmed delete;
                // any other id is a local pick that is just dropped from the list.
                if (imageId > 0)
                    confirmDeleteImage(imageId, index);
                else {
                    descriptionImages.remove(index);
                    adapter.setItems(descriptionImages);
                }
            }
        });
    }

    public void showCategoryPicker() {
        // The wheel opens at index 0 each time, not at the current category.
        DialogHelper.getInstance().showWheelPicker(categoryNames, 0, "请选则课程分类");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setSureClick(Object content) {
                // content is the chosen wheel index, used for both the shown name and the id,
                // which relies on the two lists sharing order.
                String category = categoryNames.get((int) content);
                subjectText.setText(category);
                categoryId = categories.get((int) content).getId();

            }

            @Override
            public void setCancelClick(Object object) {

            }
        });

    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Sets the camera presenter's crop aspect ratio to 0.5625, which is 9/16.
        cameraPresenter.setAspectRatio(0.5625f);
    }

    @Override
    public void hideProductDetail() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cunrric_edit_addimg://添加图片
                // The description image is taken without a crop screen; the poster below passes
                // CropActivity.
                takePicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String result) {
                        super.dataCallback(result);
                        if (!TextUtils.isEmpty(result)) {
                            ItemB itemB = new ItemB();
                            itemB.setPath(result);
                            descriptionImages.add(itemB);
                            adapter.setItems(descriptionImages);
                        }
                    }
                }, null, 0);
                break;
            case R.id.txt_cunrric_edit_subject://课程分类
                // Fixed-category courses cannot open the picker at all.
                if (!course.isChangeCategory) {
                    showToast("不可修改课程分类");
                    return;
                }
                // The first tap loads categories, and showProductDetail opens the picker when they
                // arrive; later taps reuse the cached names.
                if (categoryNames == null) {
                    presenter.loadProducts();
                } else
                    showCategoryPicker();
                break;
            case R.id.txt_cunrric_edit_time://调整时间
                // The dialog starts from the date and time parts of the loaded publish time, not
                // from any time picked since.
                DialogHelper.getInstance().showOpeningTimeDialog(false, DateUtil.getDatePart(publishDate), DateUtil.getTimePart(publishDate));
                DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
                    @Override
                    public void setSureClick(Object content) {
                        // An empty result is treated as an invalid choice and leaves timeText
                        // unchanged.
                        if (TextUtils.isEmpty(content.toString()))
                            showToast("选择合理的开课时间");
                        else
                            timeText.setText(content.toString());
                    }

                    @Override
                    public void setCancelClick(Object object) {

                    }
                });

                break;
            case R.id.txt_cunrric_edit_poster:
                // The poster goes through CropActivity; its path is kept for upload and the bitmap
                // is shown at once.
                takePicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String result) {
                        super.dataCallback(result);
                        if (!TextUtils.isEmpty(result)) {
                            posterPath = result;
                            Bitmap bitmap = NativeUtil.loadBitmap(result);
                            posterImage.setImageBitmap(bitmap);
                        }
                    }
                }, CropActivity.class, 0);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup runs, and the views below are looked up after
        // it.
        setContentView(R.layout.activity_curriculum_editor);
        super.onCreateContent(savedInstanceState);

        courseListView = (PullToRefreshListView) findViewById(R.id.ptr_course_list);
        // The pull-to-refresh list is used only as a scroll container, so pulling is turned off.
        courseListView.setPullToRefreshEnabled(false);
        listView = courseListView.getRefreshableView();
        headView = LayoutInflater.from(this).inflate(R.layout.activity_curriculumeditor_head, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_curriculumeditor_footer, null);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        // The adapter draws only the description images; the form fields sit in the header and the
        // add-image button and copywriting in the footer.
        adapter = new ImageAddAdapter(this, true);
        listView.setAdapter(adapter);


        titleEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_title);
        priceEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_money);
        commissionLayout = headView.findViewById(R.id.ll_commission);
        spellMoneyLayout = headView.findViewById(R.id.ll_spell_money);

        videoEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_hyperlink);
        descriptionEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_brief_introduction);
        crowdEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_crowd);
        outlineEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_outline);
        posterImage = (ImageView) headView.findViewById(R.id.image_cunrric_edit_poster);
        posterText = (TextView) headView.findViewById(R.id.txt_cunrric_edit_poster);
        priceCheck = (CheckBox) headView.findViewById(R.id.check_is_charge);
        spellCheck = (CheckBox) headView.findViewById(R.id.check_is_spell);
        commissionCheck = (CheckBox) headView.findViewById(R.id.check_is_commission);
        selectRindText = (TextView) headView.findViewById(R.id.txt_select_rind);

        timeText = (TextView) headView.findViewById(R.id.txt_cunrric_edit_time);
        subjectText = (TextView) headView.findViewById(R.id.txt_cunrric_edit_subject);
        playVideoImage = (ImageView) headView.findViewById(R.id.image_cunrric_edit_play_video);
        videoImage = (ImageView) headView.findViewById(R.id.image_cunrric_edit_video);
        addImageText = (TextView) footerView.findViewById(R.id.txt_cunrric_edit_addimg);
        addImageLayout = footerView.findViewById(R.id.layout_cunrric_edit_add_image);
        addContentText = (TextView) footerView.findViewById(R.id.tv_add_content);
        addTitleText = (TextView) footerView.findViewById(R.id.tv_add_title);
        previewDateText = (TextView) headView.findViewById(R.id.tv_preview_date);
        commissionEdit = (EditText) headView.findViewById(R.id.txt_cunrric_edit_commission);
        spellMoneyEdit = (EditText) headView.findViewById(R.id.et_cunrric_edit_spell_money);

        learnTimesText = (TextView) headView.findViewById(R.id.tv_preview_learn_times);
        learnViewNumText = (TextView) headView.findViewById(R.id.tv_preview_learn_view_num);
        penDateText = (TextView) headView.findViewById(R.id.tv_preview_pen_date);
        timeLayout = headView.findViewById(R.id.layout_cunrric_edit_time);
        previewDateLayout = headView.findViewById(R.id.layout_preview_date);
        openDateLayout = headView.findViewById(R.id.layout_preview_open_date);

        // The course comes from the activity parameter; initView handles the null case.
        course = (CoursesB) getParam();

        // Cached value used in saveCourse as the part of 100 that the commission may not use.
        rate = CacheStore.getInstance().getString("rate");
        imageLoader = new ImageLoader(-1);

        // Runs last, because it needs all views, the course and the image loader set above.
        initView();

    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

}
