/*
 * Screen for creating a single course (form type 1) or a series (form type 2). When the passed
 * form carries a positive id, the course path sends that id instead of the category, commission
 * and spell fields. onCreateContent reads the form and builds the views. addViewAction wires
 * clicks, checkbox toggles and the cached commission limit, and text watchers keep live commission
 * previews. Categories arrive from the presenter and are cached for a wheel picker; the chosen
 * category id and the picked date stay in the activity until submit, which validates in order and
 * hands a name-value list to the presenter.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.util.CacheStore;
import com.app.utils.DateUtil;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.dialog.CommissionRateDialog;
import com.ixbevan.app.oledu.dialog.CourseDoubtPopup;
import com.ixbevan.app.oledu.presenter.CoursePresenter2;
import com.ixbevan.app.oledu.view.ProductCategoryView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's ProductCategoryView, receiving categories and result ids. It is also
 * the click listener for the back button, category row, date row, both help rows and the submit
 * button.
 */
public class CreateCourseActivity extends BaseActivity implements ProductCategoryView,View.OnClickListener{


    /**
     * Parameters passed in by the caller: its type selects the page mode, and a positive id
     * switches the course form to sending course_id. It is read in onCreateContent before
     * initView, which needs it.
     */
    BaseForm form;
    /**
     * 1 means a single course and 2 a series. Any other value leaves the layout as inflated and
     * makes submit send nothing. It stays 0 until onCreateContent runs.
     */
    private int pageType = 0;
    /**
     * Filled lazily by getPresenter. submit and the category click read this field directly, so
     * they rely on getPresenter having run first.
     */
    private CoursePresenter2 presenter;
    private CourseDoubtPopup tipPopup;
    /**
     * Value cached under the key "rate", loaded at the end of addViewAction. Null or empty means
     * the commission ratio has no upper check.
     */
    private String maxCommissionRate;
    private CommissionRateDialog commissionDialog;


    private ImageView imgCourseSpell;
    private ImageView imgCourseDoubt;
    private TextView txtHowSpellClass;
    private EditText edtHowMuchSpell;
    private EditText edtNumOfCourse;
    private EditText edtHowCommissioRatio;
    private EditText edtHowMuch;
    private EditText edtCourseTitle;
    private TextView txtHowCommissio;
    private TextView tvSelectDate;
    private View rlCourseDoub;
    private View rlCourseSpell;
    private View llCommissio;
    private View llCommissioRatio;
    private View llCourseRatio;
    private View llCourseSpell;
    private LinearLayout layoutCourse;
    private LinearLayout layoutSeries;
    private LinearLayout layoutSelectClassify;
    private TextView tvSelectClassify;
    private TextView tvSelectClassifyHint;
    private TextView tvAddCourse;
    private TextView tvCreateCourseTitle;
    private TextView tvSelectRind;
    private CheckBox checkIsCharge;
    private CheckBox checkCommissionRatio;
    private CheckBox checkSpell;
    private View spellyGone;
    private View moneyGone;
    private View scrollView;

    private String title;
    private String price;
    private String publishDate ;
    /**
     * These mirror the three checkboxes and are updated by their listeners; a disabled part is
     * left out of the submitted form.
     */
    private boolean priceEnabled = true;
    private boolean commissionEnabled = true;
    private boolean spellEnabled = true;
    /**
     * Stays empty until a category is picked. Both submit paths treat empty as not chosen.
     */
    private String categoryId = "";
    /**
     * These hold the last values read by a submit call; each submit reads them again from the
     * views.
     */
    private String commissionRatio;
    private String spellPrice;
    private String chapterNum;


    /**
     * Finds all views, then attaches the same watcher logic to the ratio, price and spell price
     * fields. Editing any one of them refreshes both previews.
     */
    private void initView() {
        layoutSelectClassify = (LinearLayout) findViewById(R.id.layout_select_classify);

        tvCreateCourseTitle = (TextView) findViewById(R.id.tv_create_course_title);
        tvSelectClassify = (TextView) findViewById(R.id.tv_select_classify);
        edtCourseTitle = (EditText) findViewById(R.id.edt_course_title);
        edtNumOfCourse = (EditText) findViewById(R.id.edt_num_of_course);
        scrollView = findViewById(R.id.scrollView);
        tvSelectDate = (TextView) findViewById(R.id.tv_select_date);

        checkIsCharge = (CheckBox) findViewById(R.id.check_is_charge);
        txtHowCommissio = (TextView) findViewById(R.id.txt_how_commissio);
        txtHowSpellClass = (TextView) findViewById(R.id.txt_how_spell_class);
        edtHowCommissioRatio = (EditText) findViewById(R.id.edit_how_commissio_ratio);
        imgCourseDoubt = (ImageView) findViewById(R.id.imgView_course_doubt);///问号1
        imgCourseSpell = (ImageView) findViewById(R.id.imgView_course_spell);////问号2


        layoutCourse = (LinearLayout) findViewById(R.id._layout_course);
        layoutSeries = (LinearLayout) findViewById(R.id.layout_series);
        checkCommissionRatio = (CheckBox) findViewById(R.id.check_is_commissio_ratio);
        checkSpell = (CheckBox) findViewById(R.id.check_is_spell);
        edtHowMuchSpell = (EditText) findViewById(R.id.edit_how_much_spell);/////拼课多少钱
        llCommissioRatio = findViewById(R.id.ll_commissio_ratio);
        spellyGone = findViewById(R.id.spelly_gone);
        edtHowMuch = (EditText) findViewById(R.id.edit_how_much);
        tvAddCourse = (TextView) findViewById(R.id.tv_add_course);
        moneyGone = findViewById(R.id.money_gone);

        rlCourseDoub = findViewById(R.id.rl_course_doub);
        rlCourseSpell = findViewById(R.id.rl_course_spell);
        llCourseRatio = findViewById(R.id.ll_course_ratio);
        llCourseSpell = findViewById(R.id.ll_course_spell);
        tvSelectRind = (TextView)findViewById(R.id.txt_select_rind);
        tvSelectClassifyHint = (TextView)findViewById(R.id.txt_select_classify);
        llCommissio = findViewById(R.id.ll_commissio);

        addPriceWatcher(this, edtHowCommissioRatio);
        addPriceWatcher(this, edtHowMuch);
        addPriceWatcher(this, edtHowMuchSpell);

        // Mode 1 shows the date row with the course texts, and mode 2 shows the chapter-count row
        // with the series texts.
        if(pageType == 1){
            layoutSeries.setVisibility(View.GONE);
            layoutCourse.setVisibility(View.VISIBLE);
            tvAddCourse.setText(R.string.create_add_course);
            tvCreateCourseTitle.setText(R.string.create_course_title);
        }else if(pageType == 2){
            layoutCourse.setVisibility(View.GONE);
            layoutSeries.setVisibility(View.VISIBLE);
            tvAddCourse.setText(R.string.create_create_series);
            tvCreateCourseTitle.setText(R.string.create_series_title);
        }

        // A positive id hides the category picker, because submitCourse then sends course_id
        // instead of category_id. Without an id, the ratio and spell rows are shown.
        if(form.getId()>0){
            tvSelectClassifyHint.setVisibility(View.GONE);
            layoutSelectClassify.setVisibility(View.GONE);
        }else{
            llCourseRatio.setVisibility(View.VISIBLE);
            llCourseSpell.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCategoryProducts(ProductListP p) {
        if (p.getCategories() != null) {
            categories = p.getCategories();
            this.buildCategoryNames();
            this.showCategoryPicker();
        }
    }


    /**
     * Parallel lists: index i of categoryNames is the name of element i of categories, which lets
     * a picker position map back to an id.
     */
    private List<CategoriesB> categories = null;
    private List<String> categoryNames = null;


    /**
     * Rebuilds the names from scratch in list order; an empty category list gives an empty picker.
     */
    private void buildCategoryNames() {
        categoryNames = new ArrayList<String>();
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
    }

    /**
     * Dispatches on the page mode; types other than 1 or 2 submit nothing.
     */
    public void submit() {
        if (pageType == 2) {
            submitSeries();

        } else if (pageType == 1) {
            submitCourse();
        }

    }

    /**
     * Reads every input first, then checks them in a fixed order and returns at the first failure,
     * so nothing is sent. Example: the title "ab" fails the length check before the date is looked
     * at.
     */
    public void submitCourse(){
        List<NameValuePair> formData = new ArrayList<NameValuePair>();
        this.title = edtCourseTitle.getText().toString().trim();
        this.publishDate = tvSelectDate.getText().toString();
        this.price = edtHowMuch.getText().toString();
        this.commissionRatio = edtHowCommissioRatio.getText().toString();
        this.spellPrice = edtHowMuchSpell.getText().toString();

        if (TextUtils.isEmpty(title)) {
            showToast("课程标题不能为空");
            return;
        }
        // length() counts characters after trimming, so a four-character title passes and "abc" is
        // rejected.
        if(title.length()<4){
            showToast("课程标题不可小于4个字节");
            return;
        }
        formData.add(new NameValuePair("title", title));
        if (TextUtils.isEmpty(publishDate)) {
            showToast("开课日期不能为空");
            return;
        }

        // The date text comes from the date picker's callback, so its format must be one
        // DateUtil.parseDateTime accepts. The timestamp is sent as a decimal string.
        long ts = DateUtil.toTimestamp(DateUtil.parseDateTime(publishDate));
        formData.add(new NameValuePair("publish_at", "" + ts));

        if (priceEnabled) {
            if (TextUtils.isEmpty(price)) {
                showToast("价格不能为空");
                return;
            }
            formData.add(new NameValuePair("price", price));
        }

        // With an id, only title, date, price and course_id are sent. The category, commission and
        // spell checks are skipped even when their checkboxes are on.
        if(form.getId()> 0){
            formData.add(new NameValuePair("course_id", "" + form.getId()));
        }else{
            if(TextUtils.isEmpty(categoryId)){
                showToast("请选择课程分类");
                return;
            }
            formData.add(new NameValuePair("category_id", categoryId));


            ///佣金比例
            if (commissionEnabled) {
                if (TextUtils.isEmpty(commissionRatio)) {
                    showToast("佣金不能为空");
                    return;
                }
                // With no cached limit, any nonempty ratio is accepted.
                if (!TextUtils.isEmpty(maxCommissionRate)) {
                    double nowRate = Double.parseDouble(commissionRatio);
                    // The rate must stay below 100 minus the cached maximum. Example: a maximum of
                    // "30" rejects 70 and up and accepts 69. The maximum must be a whole number
                    // for parseInt.
                    if (nowRate >= 100 -Integer.parseInt(maxCommissionRate)) {
                        // Exceeding the limit shows the commission dialog instead of a toast and
                        // aborts the submit.
                        commissionDialog = new CommissionRateDialog(this);
                        commissionDialog.show3();
                        return;
                    }
                }

                formData.add(new NameValuePair("commission_rate", commissionRatio));
            }

            if (spellEnabled) {
                if (TextUtils.isEmpty(spellPrice)) {
                    showToast("拼课不能为空");
                    return;
                }
                formData.add(new NameValuePair("spell_course_price", spellPrice));
            }
        }

        // Reached only when every enabled part has passed its check.
        presenter.createCourse(formData);
    }

    /**
     * Validates a series in this order: title, chapter count, category, then price, commission and
     * spell. The title is not trimmed and there is no date or length check. The finished list goes
     * to updateCourse rather than createCourse.
     */
    public void submitSeries(){
        title = edtCourseTitle.getText().toString();
        price = edtHowMuch.getText().toString();
        commissionRatio = edtHowCommissioRatio.getText().toString();
        chapterNum = edtNumOfCourse.getText().toString();
        spellPrice = edtHowMuchSpell.getText().toString();

        List<NameValuePair> formData = new ArrayList<NameValuePair>();
        if (TextUtils.isEmpty(title)) {
            showToast("系列标题不能为空");
            return;
        }
        formData.add(new NameValuePair("title", title));


        // Only emptiness is checked; the chapter count is sent as typed.
        if (TextUtils.isEmpty(chapterNum)){
            showToast("预计课程节数不能为空");
            return;
        }
        formData.add(new NameValuePair("chapter_num", chapterNum));

        if (TextUtils.isEmpty(categoryId)){
            showToast("请选择系列课分类");
            return;
        }
        formData.add(new NameValuePair("category_id", categoryId));

        if (priceEnabled) {
            if (TextUtils.isEmpty(price)) {
                showToast("价格不能为空");
                return;
            }
            formData.add(new NameValuePair("price", price));
        }

        if(commissionEnabled){
            if (TextUtils.isEmpty(commissionRatio)){
                showToast("佣金不能为空");
                return;
            }

            // Same limit rule as in submitCourse: with a cached "30", ratios of 70 or more open
            // the dialog.
            if (!TextUtils.isEmpty(maxCommissionRate)) {
                double nowRate = Double.parseDouble(commissionRatio);
                if (nowRate >=100 -Integer.parseInt(maxCommissionRate)) {
                    commissionDialog = new CommissionRateDialog(this);
                    commissionDialog.show3();
                    return;
                }
            }
            formData.add(new NameValuePair("commission_rate", commissionRatio));
        }

        if (spellEnabled) {
            if (TextUtils.isEmpty(spellPrice)) {
                showToast("系列拼课不能为空");
                return;
            }
            formData.add(new NameValuePair("spell_course_price", spellPrice));
        }
        presenter.updateCourse(formData);
    }

    @Override
    public CoursePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new CoursePresenter2(this);
        }
        return presenter;
    }


    /**
     * Each watcher recomputes from the current texts of all three fields, not just the edited one,
     * so the previews do not depend on which field changed.
     */
    public void addPriceWatcher(final CreateCourseActivity context, final EditText v) {
        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Commission preview is the ratio percent of the base price. Example: price 50 and
                // ratio 10 give 5.0, shown as "¥5.00". A result of 0.5 takes the "0.00" pattern
                // and shows "¥0.50", since "#.00" would print "¥.50".
                if (!isNumber(edtHowCommissioRatio.getText().toString()) || !isNumber(edtHowMuch.getText().toString())) {

                    txtHowCommissio.setText("");

                } else {
                    // Both texts parse as numbers here; a non-numeric entry such as "."
                    // takes the empty branch above.
                    double price = Double.parseDouble(edtHowMuch.getText().toString());
                    double ratio = Double.parseDouble(edtHowCommissioRatio.getText().toString());
                    double result = 0.00;
                    result = (ratio / 100) * price;
                    if (result < 1) {
                        DecimalFormat df = new DecimalFormat("¥0.00");
                        txtHowCommissio.setText(df.format(result));
                    } else {
                        DecimalFormat df = new DecimalFormat("¥#.00");
                        txtHowCommissio.setText(df.format(result));
                    }
                }

                // Same formula applied to the spell price, written to the spell preview.
                if (!isNumber(edtHowMuchSpell.getText().toString()) || !isNumber(edtHowCommissioRatio.getText().toString())) {
                    txtHowSpellClass.setText("");
                } else {
                    double price = Double.parseDouble(edtHowMuchSpell.getText().toString());
                    double ratio = Double.parseDouble(edtHowCommissioRatio.getText().toString());
                    double result = 0.00;
                    result = (ratio / 100) * price;
                    if (result < 1) {
                        DecimalFormat df = new DecimalFormat("¥0.00");
                        txtHowSpellClass.setText(df.format(result));
                    } else {
                        DecimalFormat df = new DecimalFormat("¥#.00");
                        txtHowSpellClass.setText(df.format(result));
                    }
                }
                ///拼课不能大于原价
                if (!isNumber(edtHowMuchSpell.getText().toString()) || !isNumber(edtHowMuch.getText().toString())) {
                    txtHowSpellClass.setText("");
                } else {
                    // Each keystroke in any watched field posts its own check; 500 ms later it
                    // reads both fields again and clears the spell price when it is equal to
                    // or above the base price (equal is rejected too). The clear fires this
                    // watcher again, which then takes the empty branch.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!isNumber(edtHowMuch.getText().toString()) || !isNumber(edtHowMuchSpell.getText().toString())) {
                                return;
                            }
                            double basePrice = Double.parseDouble(edtHowMuch.getText().toString());
                            double spellAmount = Double.parseDouble(edtHowMuchSpell.getText().toString());
                            if (basePrice <= spellAmount) {
                                showToast("拼课金额不能大于原价");
                                edtHowMuchSpell.setText("");
                            }
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }
    /**
     * Follows Double.parseDouble's rules: empty text gives false, surrounding whitespace is
     * tolerated, and forms such as "1e2" or "NaN" count as numbers.
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        if (pageType == 1){
            setTitle(R.string.create_create_course);
        }else if (pageType == 2){
            setTitle(R.string.create_create_series);
        }
        tvSelectRind.setText(Html.fromHtml("<font color=#FF666666>开课时间需至少晚于当前时间10分钟,用于上传课件<font/>"
                +"<font color=#FF4500>(可修改三次)<font/>"));
        setLeftPic(R.mipmap.icon_title_back, this);
        tvAddCourse.setOnClickListener(this);
        layoutSelectClassify.setOnClickListener(this);
        layoutCourse.setOnClickListener(this);
        rlCourseDoub.setOnClickListener(this);
        rlCourseSpell.setOnClickListener(this);
        // Each checkbox clears its field and enables or disables it; the clear fires the watchers,
        // which blank the previews. Turning charging off also unchecks commission and spell, which
        // runs their listeners too. Turning it back on leaves them unchecked.
        checkIsCharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                priceEnabled = isChecked;
                edtHowMuch.setText("");
                edtHowMuch.setEnabled(priceEnabled);
                if(!priceEnabled){
                    checkCommissionRatio.setChecked(isChecked);
                    checkSpell.setChecked(isChecked);
                    moneyGone.setVisibility(View.GONE);
                }else{
                    moneyGone.setVisibility(View.VISIBLE);
                }
            }
        });
        // When unchecked, the ratio row is hidden and submit sends no commission_rate.
        checkCommissionRatio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                commissionEnabled = isChecked;
                edtHowCommissioRatio.setText("");
                edtHowCommissioRatio.setEnabled(commissionEnabled);
                if(!commissionEnabled){
                    llCommissioRatio.setVisibility(View.GONE);
                }else{
                    llCommissioRatio.setVisibility(View.VISIBLE);
                }
            }
        });
        // Shows or hides spellyGone and llCommissio together; when unchecked, submit sends no
        // spell_course_price.
        checkSpell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spellEnabled = isChecked;
                edtHowMuchSpell.setText("");
                edtHowMuchSpell.setEnabled(spellEnabled);
                if(!spellEnabled){
                    spellyGone.setVisibility(View.GONE);
                    llCommissio.setVisibility(View.GONE);
                }else{
                    spellyGone.setVisibility(View.VISIBLE);
                    llCommissio.setVisibility(View.VISIBLE);
                }
            }
        });

        // Loaded after the listeners are set. A missing value leaves the commission ratio
        // unchecked against any limit.
        maxCommissionRate = CacheStore.getInstance().getString("rate");

    }


    /**
     * Shows the names starting at index 0 and registers its callback on the shared DialogHelper
     * instance. The date picker uses the same instance, so each picker sets its own callback right
     * after showing.
     */
    public void showCategoryPicker() {
        DialogHelper.getInstance().showWheelPicker(categoryNames, 0, "请选则课程分类");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setSureClick(Object position) {
                // The picker position indexes both lists; they line up because buildCategoryNames
                // kept the original order.
                String category = categoryNames.get((Integer) position);
                tvSelectClassify.setText(category);
                ///获取类型的id
                categoryId = categories.get((Integer) position).getId();
            }

            @Override
            public void setCancelClick(Object value) {

            }
        });

    }

    public void showDatePicker() {
        // Opens the opening-time dialog. An empty result shows a toast and keeps the previously
        // chosen date.
        DialogHelper.getInstance().showOpeningTimeDialog(true, "", "");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setCancelClick(Object value) {

            }

            @Override
            public void setSureClick(Object date) {
                if (TextUtils.isEmpty(date.toString())) {
                    showToast("选择合理的开课时间");
                } else {
                    // This text is what submitCourse later parses into publish_at.
                    tvSelectDate.setText(date.toString());
                }
            }
        });

    }

    @Override
    public void showCategoryError(String p) {
        BaseForm f = new BaseForm();
        f.setId(Integer.parseInt(p));
        f.setType(2);
        goTo(CoursePreviewActivity.class,f);
        finish();

    }

    @Override
    public void showCategoryMessage(String s) {
        BaseForm f = new BaseForm();
        f.setId(Integer.parseInt(s));
        f.setType(1);
        goTo(CoursePreviewActivity.class,f);
        finish();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.view_top_left:   ///返回
                this.finish();
                break;
            // The first tap loads categories through the presenter, whose answer shows the picker
            // via showCategoryProducts; later taps reuse the cached names.
            case R.id.layout_select_classify://////依据列表
                if(categoryNames == null){
                    presenter.loadCourses();
                }else{
                    showCategoryPicker();
                }
                break;
            // This row opens the date picker whose result fills tvSelectDate.
            case R.id._layout_course: ///////日期
                showDatePicker();
                break;
            // Each tap builds a new help popup anchored on the matching icon, with its own key
            // string.
            case R.id.rl_course_doub://////小问号
                tipPopup = new CourseDoubtPopup(this, imgCourseDoubt, "1");
                break;
            case R.id.rl_course_spell: //////小问号
                tipPopup = new CourseDoubtPopup(this, imgCourseSpell, "2");
                break;
            // Submits according to the page mode.
            case R.id.tv_add_course: //////增加课程
                submit();
                break;

            default:
                break;
        }
    }
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_course);
        super.onCreateContent(savedInstanceState);
        form = (BaseForm) getParam();
        pageType = form.getType();
        initView();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress();
    }
}
