/*
 * Shows one teacher's home page: the profile header, up to three single courses, up to three
 * series courses, and a follow toggle. onCreateContent reads the teacher id from the BaseForm
 * passed in and binds every view, and onStart and netCanUse ask the FollowPresenter for the
 * profile and the single courses using that id. Results come back through the FollowView
 * callbacks. showFollowProducts chains the loadRecommendProducts request, and showFollowList fills
 * the series rows. The following flag is set from the profile, flipped after each follow request,
 * and read in onDestroy to post an event when the page closes unfollowed.
 */
package com.ixbevan.app.oledu.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.ScreenSize;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.FollowView;
import com.ixbevan.app.oledu.presenter.FollowPresenter;

import common.image.loader.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every view field is bound in onCreateContent, so the callbacks and click handlers below rely on
 * that having run first. The course lists and user are filled only by presenter callbacks and stay
 * null until those arrive.
 */
public class TeacherHomeActivity extends BaseActivity implements FollowView,View.OnClickListener{

    private LinearLayout singleContainer;
    private  LinearLayout seriesContainer;
    private  LinearLayout singleCourseOneContainer;
    private  LinearLayout singleCourseTwoContainer;
    private  LinearLayout singleCourseThreeContainer;

    private LinearLayout seriesCourseOneContainer;
    private LinearLayout seriesCourseTwoContainer;
    private LinearLayout seriesCourseThreeContainer;

    private  CircleImageView headImage;
    private TextView nameText;
    private TextView fansNumText;
    private TextView descText;
    private TextView attentionButton;
    private ImageView backImage;

    private TextView seriesCourseOneChapter;
    private TextView seriesCourseTwoChapter;
    private TextView seriesCourseThreeChapter;

    private  LinearLayout singleMoreContainer;
    private LinearLayout seriesMoreContainer;

    private View singleCourseOneDivider;
    private View singleCourseTwoDivider;

    private CircleImageView singleCourseOneImage;
    private  CircleImageView singleCourseTwoImage;
    private CircleImageView singleCourseThreeImage;
    private  TextView singleCourseOneTitle;
    private  TextView singleCourseTwoTitle;
    private  TextView singleCourseThreeTitle;
    private  TextView singleCourseOneNum;
    private  TextView singleCourseTwoNum;
    private  TextView singleCourseThreeNum;

    private  View seriesCourseOneDivider;
    private  View seriesCourseTwoDivider;

    private  CircleImageView seriesCourseOneImage;
    private  CircleImageView seriesCourseTwoImage;
    private CircleImageView seriesCourseThreeImage;

    private  TagTextView seriesCourseOneTitle;
    private  TagTextView seriesCourseTwoTitle;
    private  TagTextView seriesCourseThreeTitle;

    private  TextView seriesCourseOneNum;
    private  TextView seriesCourseTwoNum;
    private  TextView seriesCourseThreeNum;

    private Drawable attentionIcon;
    private RelativeLayout topBar;
    private  RelativeLayout descContainer;

    private BaseForm form;
    private FollowPresenter presenter;
    private ImageLoader imageLoader=null;
    private RelativeLayout emptyContainer;

    /**
     * Follow state as this screen believes it: copied from the profile in showFollowUser, inverted
     * by each showFollowResult, and checked in onDestroy.
     */
    private boolean following=false;

    /**
     * Last profile received; onClick reads its nickname as the title for the "more" lists and
     * falls back to null while it is unset.
     */
    private  UserP user;
    /**
     * Kept so a row click can map row i to course i; hidden rows are GONE and cannot be clicked,
     * so a visible row always has a matching entry.
     */
    private List<CoursesB> singleCourses;
    private List<CoursesB> seriesCourses;

    /**
     * Opens the course screen for one course. The id arrives as a String and is parsed with
     * Integer.parseInt, which throws NumberFormatException for text that is not a decimal integer.
     */
    private void openCourse(String id){
        BaseForm baseForm=new BaseForm();
        baseForm.setId(Integer.parseInt(id));
        goTo(CourseActivity.class,baseForm);
    }

    /**
     * Builds a BaseForm carrying the teacher id and a title, then picks the target screen: exactly
     * 1 opens TeacherSingleListActivity and any other value opens TeacherSeriesListActivity.
     */
    private void openCourseList(String id,String name,int courseNum){
        BaseForm baseForm=new BaseForm();
        baseForm.setId(Integer.parseInt(id));
        baseForm.setTitle(name);
        if(courseNum==1){
            goTo(TeacherSingleListActivity.class,baseForm);
        }else{
            goTo(TeacherSeriesListActivity.class,baseForm);
        }
    }

    /**
     * Sets all four margins, in pixels, on a view whose layout params support margins; any other
     * params type is left alone and the call does nothing.
     */
    public static  void setViewMargins(final View view,int left,int top,int right,int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // The margins are changed on the existing params object in place, so a new layout pass
            // is requested for the change to take effect.
            view.requestLayout();
        }
    }

    /**
     * Fills the single-course section from the course list for counts 0 through 3. Each count sets
     * a full visibility pattern for the section, the three rows and the two dividers, then writes
     * image, title and learner count into the rows in use. For example, a list of 2 shows rows one
     * and two, shows divider one between them and hides row three and divider two.
     */
    @Override
    public void showFollowProducts(ProductListP p) {
        singleCourses=p.getCourses();
        // An empty list hides the whole section, including its header container, not just the
        // rows.
        if(p.getCourses().size()==0){
                singleContainer.setVisibility(View.GONE);
                singleCourseOneContainer.setVisibility(View.GONE);
                singleCourseTwoContainer.setVisibility(View.GONE);
                singleCourseThreeContainer.setVisibility(View.GONE);
                singleCourseOneDivider.setVisibility(View.GONE);
                singleCourseTwoDivider.setVisibility(View.GONE);
        }
        // Divider one is shown only when a second row follows it and divider two only when a third
        // follows, so a single row gets no divider.
        if(p.getCourses().size()==1){
            singleContainer.setVisibility(View.VISIBLE);
            singleCourseOneContainer.setVisibility(View.VISIBLE);
            singleCourseTwoContainer.setVisibility(View.GONE);
            singleCourseThreeContainer.setVisibility(View.GONE);
            singleCourseOneDivider.setVisibility(View.GONE);
            singleCourseTwoDivider.setVisibility(View.GONE);
            // The cover is loaded only for a non-empty URL; a null or empty URL leaves the image
            // view showing whatever it had before.
            if(!TextUtils.isEmpty(p.getCourses().get(0).getSurface_image_url())){
               imageLoader.displayImage(p.getCourses().get(0).getSurface_image_url(),singleCourseOneImage);
            }
            singleCourseOneTitle.setText(p.getCourses().get(0).getTitle());
            // The view count is formatted by AppUtils.formatCount and followed by "人学习"; the same
            // pattern repeats for every row here and in the series section.
            singleCourseOneNum.setText(AppUtils.formatCount(p.getCourses().get(0).getView_num())+"人学习");
        }else if(p.getCourses().size()==2){
            singleContainer.setVisibility(View.VISIBLE);
            singleCourseOneContainer.setVisibility(View.VISIBLE);
            singleCourseTwoContainer.setVisibility(View.VISIBLE);
            singleCourseThreeContainer.setVisibility(View.GONE);
            singleCourseOneDivider.setVisibility(View.VISIBLE);
            singleCourseTwoDivider.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(p.getCourses().get(0).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(0).getSurface_image_url(),singleCourseOneImage);
            }
            singleCourseOneTitle.setText(p.getCourses().get(0).getTitle());
            singleCourseOneNum.setText(AppUtils.formatCount(p.getCourses().get(0).getView_num())+"人学习");

            if(!TextUtils.isEmpty(p.getCourses().get(1).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(1).getSurface_image_url(),singleCourseTwoImage);
            }
            singleCourseTwoTitle.setText(p.getCourses().get(1).getTitle());
            singleCourseTwoNum.setText(AppUtils.formatCount(p.getCourses().get(1).getView_num())+"人学习");
        }else  if(p.getCourses().size()==3){
            singleContainer.setVisibility(View.VISIBLE);
            singleCourseOneContainer.setVisibility(View.VISIBLE);
            singleCourseTwoContainer.setVisibility(View.VISIBLE);
            singleCourseThreeContainer.setVisibility(View.VISIBLE);
            singleCourseOneDivider.setVisibility(View.VISIBLE);
            singleCourseTwoDivider.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(p.getCourses().get(0).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(0).getSurface_image_url(),singleCourseOneImage);
            }
            singleCourseOneTitle.setText(p.getCourses().get(0).getTitle());
            singleCourseOneNum.setText(AppUtils.formatCount(p.getCourses().get(0).getView_num())+"人学习");

            if(!TextUtils.isEmpty(p.getCourses().get(1).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(1).getSurface_image_url(),singleCourseTwoImage);
            }
            singleCourseTwoTitle.setText(p.getCourses().get(1).getTitle());
            singleCourseTwoNum.setText(AppUtils.formatCount(p.getCourses().get(1).getView_num())+"人学习");

            if(!TextUtils.isEmpty(p.getCourses().get(2).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(2).getSurface_image_url(),singleCourseThreeImage);
            }
            singleCourseThreeTitle.setText(p.getCourses().get(2).getTitle());
            singleCourseThreeNum.setText(AppUtils.formatCount(p.getCourses().get(2).getView_num())+"人学习");
        }
        // After the single courses are drawn, the next request is started with the same teacher
        // id, so the loads run one after the other instead of in parallel.
        presenter.loadRecommendProducts(""+form.getId());
    }

    /**
     * Mirrors showFollowProducts for the series section, using the same visibility pattern per
     * count, and adds a chapter progress line under each row. The series titles are TagTextViews
     * that get a "系列" tag in front of the title.
     */
    @Override
    public void showFollowList(ProductListP p) {
        seriesCourses=p.getCourses();
        if(p.getCourses().size()==0){
            seriesContainer.setVisibility(View.GONE);
            seriesCourseOneContainer.setVisibility(View.GONE);
            seriesCourseTwoContainer.setVisibility(View.GONE);
            seriesCourseThreeContainer.setVisibility(View.GONE);
            seriesCourseOneDivider.setVisibility(View.GONE);
            seriesCourseTwoDivider.setVisibility(View.GONE);
        }

        if(p.getCourses().size()==1){
            seriesContainer.setVisibility(View.VISIBLE);
            seriesCourseOneContainer.setVisibility(View.VISIBLE);
            seriesCourseTwoContainer.setVisibility(View.GONE);
            seriesCourseThreeContainer.setVisibility(View.GONE);
            seriesCourseOneDivider.setVisibility(View.GONE);
            seriesCourseTwoDivider.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(p.getCourses().get(0).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(0).getSurface_image_url(),seriesCourseOneImage);
            }
            seriesCourseOneTitle.setTagText("系列",p.getCourses().get(0).getTitle());
            seriesCourseOneNum.setText(AppUtils.formatCount(p.getCourses().get(0).getView_num())+"人学习");
            // Shows published and planned chapter counts; a course with 3 chapters out and 10
            // planned reads "已更新3期 | 预计更新10期".
            seriesCourseOneChapter.setText("已更新"+p.getCourses().get(0).getHas_chapter_num()+"期 | "+"预计更新"+p.getCourses().get(0).getChapter_num()+"期");
        }else if(p.getCourses().size()==2){
            seriesContainer.setVisibility(View.VISIBLE);
            seriesCourseOneContainer.setVisibility(View.VISIBLE);
            seriesCourseTwoContainer.setVisibility(View.VISIBLE);
            seriesCourseThreeContainer.setVisibility(View.GONE);
            seriesCourseOneDivider.setVisibility(View.VISIBLE);
            seriesCourseTwoDivider.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(p.getCourses().get(0).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(0).getSurface_image_url(),seriesCourseOneImage);
            }
            seriesCourseOneTitle.setTagText("系列",p.getCourses().get(0).getTitle());
            seriesCourseOneNum.setText(AppUtils.formatCount(p.getCourses().get(0).getView_num())+"人学习");
            seriesCourseOneChapter.setText("已更新"+p.getCourses().get(0).getHas_chapter_num()+"期 | "+"预计更新"+p.getCourses().get(0).getChapter_num()+"期");

            if(!TextUtils.isEmpty(p.getCourses().get(1).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(1).getSurface_image_url(),seriesCourseTwoImage);
            }
            seriesCourseTwoTitle.setTagText("系列",p.getCourses().get(1).getTitle());
            seriesCourseTwoNum.setText(AppUtils.formatCount(p.getCourses().get(1).getView_num())+"人学习");
            seriesCourseTwoChapter.setText("已更新"+p.getCourses().get(1).getHas_chapter_num()+"期 | "+"预计更新"+p.getCourses().get(1).getChapter_num()+"期");
        }else if(p.getCourses().size()==3){
            seriesContainer.setVisibility(View.VISIBLE);
            seriesCourseOneContainer.setVisibility(View.VISIBLE);
            seriesCourseTwoContainer.setVisibility(View.VISIBLE);
            seriesCourseThreeContainer.setVisibility(View.VISIBLE);
            seriesCourseOneDivider.setVisibility(View.VISIBLE);
            seriesCourseTwoDivider.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(p.getCourses().get(0).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(0).getSurface_image_url(),seriesCourseOneImage);
            }
            seriesCourseOneTitle.setTagText("系列",p.getCourses().get(0).getTitle());
            seriesCourseOneNum.setText(AppUtils.formatCount(p.getCourses().get(0).getView_num())+"人学习");
            seriesCourseOneChapter.setText("已更新"+p.getCourses().get(0).getHas_chapter_num()+"期 | "+"预计更新"+p.getCourses().get(0).getChapter_num()+"期");

            if(!TextUtils.isEmpty(p.getCourses().get(1).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(1).getSurface_image_url(),seriesCourseTwoImage);
            }
            seriesCourseTwoTitle.setTagText("系列",p.getCourses().get(1).getTitle());
            seriesCourseTwoNum.setText(AppUtils.formatCount(p.getCourses().get(1).getView_num())+"人学习");
            seriesCourseTwoChapter.setText("已更新"+p.getCourses().get(1).getHas_chapter_num()+"期 | "+"预计更新"+p.getCourses().get(1).getChapter_num()+"期");

            if(!TextUtils.isEmpty(p.getCourses().get(2).getSurface_image_url())){
                imageLoader.displayImage(p.getCourses().get(2).getSurface_image_url(),seriesCourseThreeImage);
            }
            seriesCourseThreeTitle.setTagText("系列",p.getCourses().get(2).getTitle());
            seriesCourseThreeNum.setText(AppUtils.formatCount(p.getCourses().get(2).getView_num())+"人学习");
            seriesCourseThreeChapter.setText("已更新"+p.getCourses().get(2).getHas_chapter_num()+"期 | "+"预计更新"+p.getCourses().get(2).getChapter_num()+"期");
        }
    }

    /**
     * Handles the reply to a follow request: shows the returned message, replaces the fan count
     * with the returned number, and then inverts the local follow state instead of reading it from
     * the reply.
     */
    @Override
    public void showFollowResult(String strTag,String strNum) {
      showToast(strTag);
      fansNumText.setText(strNum+" 粉丝");
      // From following, the button goes back to "关注" with the icon and unselected; from not
      // following, it turns selected, drops the icon and reads "已关注". Two replies in a row
      // therefore return the button to where it started.
      if(following){
          following=!following;
          attentionButton.setSelected(following);
          // setCompoundDrawables draws with the drawable's own bounds, so the icon is given its
          // minimum size first; without bounds it would draw at zero size.
          attentionIcon.setBounds(0,0,attentionIcon.getMinimumWidth(),attentionIcon.getMinimumHeight());
          attentionButton.setCompoundDrawables(attentionIcon,null,null,null);
          attentionButton.setText("关注");
      }else{
          following=!following;
          attentionButton.setSelected(following);
          attentionButton.setCompoundDrawables(null,null,null,null);
          attentionButton.setText("已关注");
      }
    }

    /**
     * Routes every clickable row, both "more" headers, the follow button and the back arrow to
     * this activity's onClick.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        singleCourseOneContainer.setOnClickListener(this);
        singleCourseTwoContainer.setOnClickListener(this);
        singleCourseThreeContainer.setOnClickListener(this);

        seriesCourseOneContainer.setOnClickListener(this);
        seriesCourseTwoContainer.setOnClickListener(this);
        seriesCourseThreeContainer.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        seriesMoreContainer.setOnClickListener(this);
        singleMoreContainer.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * Repeats the two loads done in onStart, profile then single courses, with the same teacher
     * id.
     */
    @Override
    protected void netCanUse() {
        super.netCanUse();
        presenter.loadUserInfo(""+form.getId());
        presenter.loadCourses(""+form.getId());
    }

    /**
     * Dispatches by view id: back closes the page, the "more" headers open the full lists, the six
     * course rows open the matching course, and the follow button sends a follow request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgView_teacherhome_back:
                finish();
                break;
            case R.id.li_teacherhome_singlemore:
                // Uses the nickname stored by showFollowUser; before user is set the list opens
                // without it. A courseNum of 1 opens the single list and 2 opens the
                // series list.
                openCourseList(""+form.getId(),user==null?null:user.getNickname(),1);
                break;
            case R.id.li_teacherhome_seriesmore:
                openCourseList(""+form.getId(),user==null?null:user.getNickname(),2);
                break;
            // Row indexes 0, 1 and 2 read the lists filled by showFollowProducts and
            // showFollowList; this relies on those callbacks having hidden the rows that have no
            // course.
            case R.id.li_teacherhome_singleone:
                openCourse(singleCourses.get(0).getId());
                break;
            case R.id.li_teacherhome_singletwo:
                openCourse(singleCourses.get(1).getId());
                break;
            case R.id.li_teacherhome_singlethree:
                openCourse(singleCourses.get(2).getId());
                break;
            case R.id.li_teacherhome_seriesone:
                openCourse(seriesCourses.get(0).getId());
                break;
            case R.id.li_teacherhome_seriestwo:
                openCourse(seriesCourses.get(1).getId());
                break;
            case R.id.li_teacherhome_seriesthree:
                openCourse(seriesCourses.get(2).getId());
                break;
            // The button does not change its own look here; it only updates once showFollowResult
            // runs with the presenter's reply.
            case R.id.txt_teacherhome_attention:
                 presenter.loadFollowNum(""+form.getId());
                break;
        }
    }

    /**
     * Sets the layout before calling the base implementation, then reads the BaseForm passed to
     * this screen and binds every view field used by the callbacks.
     */
    @Override
    protected void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_teacher_home);
        super.onCreateContent(bundle);
            form = (BaseForm) getParam();
            // finish() only schedules the close, so the method carries on and still binds the
            // views when form is null.
            if (form == null) finish(); //关闭界面
            // Creates the loader with a default image resource; every cover and the avatar are
            // shown through this one instance.
            imageLoader=new ImageLoader(R.mipmap.test_image);
            singleContainer=(LinearLayout) findViewById(R.id.li_teacherhome_single);
            seriesContainer=(LinearLayout) findViewById(R.id.li_teacherhome_series);

            singleCourseOneContainer=(LinearLayout) findViewById(R.id.li_teacherhome_singleone);
            singleCourseTwoContainer=(LinearLayout) findViewById(R.id.li_teacherhome_singletwo);
            singleCourseThreeContainer=(LinearLayout) findViewById(R.id.li_teacherhome_singlethree);

            singleCourseOneDivider=findViewById(R.id.view_teacherhome_singlecourse_one);
            singleCourseTwoDivider=findViewById(R.id.view_teacherhome_singlecourse_two);

            singleCourseOneImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_singlecourse_one);
            singleCourseOneImage.setCornerRadius(4,4);
            singleCourseTwoImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_singlecourse_two);
            singleCourseTwoImage.setCornerRadius(4,4);
            singleCourseThreeImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_singlecourse_three);
            singleCourseThreeImage.setCornerRadius(4,4);

            singleCourseOneTitle=(TextView) findViewById(R.id.txt_teacherhome_singlecourse_titleone);
            singleCourseTwoTitle=(TextView) findViewById(R.id.txt_teacherhome_singlecourse_titletwo);
            singleCourseThreeTitle=(TextView) findViewById(R.id.txt_teacherhome_singlecourse_titlethree);

            singleCourseOneNum=(TextView) findViewById(R.id.txt_teacherhome_singlecourse_numone);
            singleCourseTwoNum=(TextView) findViewById(R.id.txt_teacherhome_singlecourse_numtwo);
            singleCourseThreeNum=(TextView) findViewById(R.id.txt_teacherhome_singlecourse_numthree);

            seriesCourseOneContainer=(LinearLayout) findViewById(R.id.li_teacherhome_seriesone);
            seriesCourseTwoContainer=(LinearLayout) findViewById(R.id.li_teacherhome_seriestwo);
            seriesCourseThreeContainer=(LinearLayout) findViewById(R.id.li_teacherhome_seriesthree);

            seriesCourseOneDivider=findViewById(R.id.view_teacherhome_seriescourse_one);
            seriesCourseTwoDivider=findViewById(R.id.view_teacherhome_seriescourse_two);

            seriesCourseOneImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_seriescourse_one);
            seriesCourseOneImage.setCornerRadius(4,4);
            seriesCourseTwoImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_seriescourse_two);
            seriesCourseTwoImage.setCornerRadius(4,4);
            seriesCourseThreeImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_seriescourse_three);
            seriesCourseThreeImage.setCornerRadius(4,4);

            seriesCourseOneTitle=(TagTextView) findViewById(R.id.txt_teacherhome_seriescourse_titleone);
            seriesCourseTwoTitle=(TagTextView) findViewById(R.id.txt_teacherhome_seriescourse_titletwo);
            seriesCourseThreeTitle=(TagTextView) findViewById(R.id.txt_teacherhome_seriescourse_titlethree);

            seriesCourseOneNum=(TextView) findViewById(R.id.txt_teacherhome_seriescourse_numone);
            seriesCourseTwoNum=(TextView) findViewById(R.id.txt_teacherhome_seriescourse_numtwo);
            seriesCourseThreeNum=(TextView) findViewById(R.id.txt_teacherhome_seriescourse_numthree);

            seriesCourseOneChapter=(TextView) findViewById(R.id.txt_teacherhome_seriescourse_chapterone);
            seriesCourseTwoChapter=(TextView) findViewById(R.id.txt_teacherhome_seriescourse_chaptertwo);
            seriesCourseThreeChapter=(TextView) findViewById(R.id.txt_teacherhome_seriescourse_chapterthree);

            headImage=(CircleImageView) findViewById(R.id.imgView_teacherhome_head);
            nameText=(TextView) findViewById(R.id.txt_teacherhome_name);
            fansNumText=(TextView) findViewById(R.id.txt_teacherhome_num);
            descText=(TextView) findViewById(R.id.txt_teacherhome_desc);
            descContainer=(RelativeLayout) findViewById(R.id.re_teacherhome_desc);

            attentionButton=(TextView) findViewById(R.id.txt_teacherhome_attention);
            backImage=(ImageView) findViewById(R.id.imgView_teacherhome_back);
            singleMoreContainer=(LinearLayout) findViewById(R.id.li_teacherhome_singlemore);
            seriesMoreContainer=(LinearLayout) findViewById(R.id.li_teacherhome_seriesmore);
            topBar=(RelativeLayout) findViewById(R.id.re_teacherhome_topbar);
            emptyContainer=(RelativeLayout) findViewById(R.id.re_teacherhome_null);
            // Loaded once and reused by showFollowUser and showFollowResult whenever the button
            // shows the not-following state.
            attentionIcon=getResources().getDrawable(R.mipmap.img_teacherhome_attention);
    }

    /**
     * Posts ScreenSize.EVENT_UNFOLLOWED on the default EventBus when the page closes in the
     * not-following state. This includes a page that never got profile data, since following
     * starts as false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!following){
            EventBus.getDefault().post(ScreenSize.EVENT_UNFOLLOWED);
        }
    }

    /**
     * Reloads profile and single courses on every start, so returning to this page refreshes the
     * follow state and the lists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.loadUserInfo(""+form.getId());
        presenter.loadCourses(""+form.getId());
    }

    /**
     * On API 21 and up, each time the window gains focus, the window is set to draw content behind
     * the status bar with a solid colored bar, and the top bar is pushed down to clear it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 当系统版本为5.0或者5.0以上的时候去实现
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE
            // keeps the insets from changing as system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (hasFocus) {
                Window window =getWindow();
                // The translucent flags are cleared before FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // added because setStatusBarColor has no effect while the status bar is
                // translucent.
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.teacherhome_statubar));
                // setMargins sets absolute values, so running this on every focus gain keeps the
                // top margin at 60 pixels instead of adding up.
                setViewMargins(topBar,0,60,0,0);
            }
        }
    }

    /**
     * Fills the header from the profile: avatar only for a non-empty URL, nickname, fan count with
     * " 粉丝", and a description block that is hidden when the text is null or empty. Also makes
     * emptyContainer visible and stores the profile for onClick.
     */
    @Override
    public void showFollowUser(UserP user) {
          emptyContainer.setVisibility(View.VISIBLE);
          this.user=user;
          if(!TextUtils.isEmpty(this.user.getAvatar_small_url())){
              imageLoader.displayImage(this.user.getAvatar_small_url(),headImage);
          }
          nameText.setText(this.user.getNickname());
          fansNumText.setText(this.user.getFollow_num()+" 粉丝");
          if(TextUtils.isEmpty(this.user.getDescription())){
              descContainer.setVisibility(View.GONE);
          }else{
              descContainer.setVisibility(View.VISIBLE);
              descText.setText(this.user.getDescription());
          }
          // Resets the local follow flag from the server on every profile load, which overrides
          // any toggles made by showFollowResult since the last load.
          following=this.user.isIs_follow();
          if(this.user.isIs_follow()){
              attentionButton.setSelected(this.user.isIs_follow());
              attentionButton.setCompoundDrawables(null,null,null,null);
              attentionButton.setText("已关注");
          }else{
              attentionButton.setSelected(this.user.isIs_follow());
              // Bounds are set before attaching for the same reason as in showFollowResult.
              attentionIcon.setBounds(0,0,attentionIcon.getMinimumWidth(),attentionIcon.getMinimumHeight());
              attentionButton.setCompoundDrawables(attentionIcon,null,null,null);
              attentionButton.setText("关注");
          }
    }

    /**
     * Adds a "重新加载页面" toast after the base class has handled the failure message.
     */
    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast("重新加载页面");
    }

    /**
     * Paired with startRequestData, so the progress indicator shown when a request starts is
     * hidden when it ends.
     */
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

    /**
     * Creates the presenter on first call and returns the same instance after that; the other
     * methods use the presenter field directly, so they depend on this having been called first.
     */
    @Override
    public FollowPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }
}
