/*
 * Lets the user pick a topic, then a title under that topic, and submit question text through
 * ProfileLabelPresenter. Tapping the topic row calls loadLabels, and the reply reaches
 * showHotProducts, which stores the labels, builds topicNames and opens a wheel picker. Tapping
 * the title row, once a topic id is set, calls searchLabels with that id, and showNewProducts
 * opens the title picker the same way. Both pickers map the chosen index back into the shared
 * interests list to read an id. Submitting needs both ids and non-empty text, and the presenter's
 * reply in showRecommendProducts toasts and closes the screen.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.dialog.DialogHelper;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.InterestsB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.ProfileLabelPresenter;
import com.ixbevan.app.oledu.view.ProductTabView;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionsActivity extends BaseActivity implements ProductTabView, View.OnClickListener {

    private EditText questionEdit;
    private View topicLayout, titleLayout;
    private TextView selectTopicText, selectTitleText;

    private ProfileLabelPresenter presenter;

    /**
     * Holds whichever label list loaded last, topics or titles; each picker reads ids from it by
     * index, so it must be the list that built the names on screen.
     */
    private List<InterestsB> interests = new ArrayList<>();
    private List<String> topicNames, titleNames;// 话题，title
    /**
     * An empty string means no choice yet; the submit check and the title-row tap both test for
     * it.
     */
    private String selectedTopicId = "";//话题Id
    private String selectedTitleId = "";

    /**
     * 初始化话题
     */
    private void buildTopicNames() {
        // Names are added in the same order as interests, so picker index i matches
        // interests.get(i).
        topicNames = new ArrayList<>();
        for (int i = 0; i < interests.size(); i++) {
            topicNames.add(interests.get(i).getLabel_name());
        }
    }

    /**
     * 初始化title
     */
    private void buildTitleNames() {
        // Built from interests after showNewProducts has replaced it with the title labels,
        // keeping the same index order.
        titleNames = new ArrayList<>();
        for (int i = 0; i < interests.size(); i++) {
            titleNames.add(interests.get(i).getLabel_name());
        }
    }

    @Override
    public ProfileLabelPresenter getPresenter() {
        // Created on first call; click handlers later use the presenter field directly.
        if (presenter == null) {
            presenter = new ProfileLabelPresenter(this);
        }
        return presenter;
    }

    public void showTopicDialog() {
        // The picker opens on index 0, and the callback is set on the shared DialogHelper instance
        // afterwards, replacing any earlier callback.
        DialogHelper.getInstance().showWheelPicker(topicNames, 0, "请选则话题");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setSureClick(Object message) {
                // The confirm message carries the chosen wheel index as an Integer.
                int index = (int) message;
                String select = topicNames.get(index);
                selectTopicText.setText(select);
                selectedTopicId = interests.get(index).getId();
                // A new topic clears the title id and text, since titles were chosen under the
                // previous topic; picking index 2 sets the topic id from interests.get(2) and
                // empties the title.
                selectedTitleId = "";
                selectTitleText.setText("");
            }

            @Override
            public void setCancelClick(Object message) {

            }
        });
    }

    public void showTitleDialog() {
        DialogHelper.getInstance().showWheelPicker(titleNames, 0, "请选则话题");
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void setSureClick(Object message) {
                int index = (int) message;
                String select = titleNames.get(index);
                selectTitleText.setText(select);
                // Here interests holds the title labels loaded for the current topic.
                selectedTitleId = interests.get(index).getId();
            }

            @Override
            public void setCancelClick(Object message) {

            }
        });
    }

    @Override
    public void showNewProducts(ProductListP productListP) {
        // When labels is null, the old list stays and no picker opens.
        if (productListP.getLabels() != null) {
            interests = productListP.getLabels();
            buildTitleNames();
            showTitleDialog();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("提问");
        setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic and title ids are checked before the text, so a missing topic gives
                // the topic toast even when the text is empty.
                if (TextUtils.isEmpty(selectedTopicId) || TextUtils.isEmpty(selectedTitleId)) {
                    showToast("请选择话题");
                    return;
                }

                if (TextUtils.isEmpty(questionEdit.getText().toString())) {
                    showToast("请填写问题！");
                    return;
                }

                // Sends the topic id, the title id and the raw question text.
                presenter.saveLabels(selectedTopicId, selectedTitleId,questionEdit.getText().toString());

            }
        });

        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showHotProducts(ProductListP productListP) {
        if (productListP.getLabels() != null) {
            interests = productListP.getLabels();
            buildTopicNames();
            showTopicDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_askque_topic) {
            // Each tap on the topic row requests the topic list again.
            presenter.loadLabels();
        }
        if (id == R.id.layout_askque_title) {
            if (selectedTopicId.equals("")) {
                // Titles depend on a topic, so the tap does nothing until a topic id is set.
                return;
            }
            if (selectedTopicId != selectedTopicId) {
                selectedTopicId = "";
            }
            // Asks for the titles under the chosen topic; the result arrives in showNewProducts.
            presenter.searchLabels(selectedTopicId);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ask_questions);
        super.onCreateContent(savedInstanceState);
        questionEdit = (EditText) findViewById(R.id.edit_askque_introduction);

        topicLayout = findViewById(R.id.layout_askque_topic);
        selectTopicText = (TextView) findViewById(R.id.txt_askque_select_topic);

        selectTitleText = (TextView) findViewById(R.id.txt_askque_select_title);
        titleLayout = findViewById(R.id.layout_askque_title);

        topicLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
    }

    @Override
    public void showRecommendProducts(ProductListP productListP) {
        showToast(productListP.getError_reason());
        // The progress indicator is hidden and the screen closed 400 ms after the reason toast is
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                finish();
            }
        }, 400);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Shown at the start of each request; showRecommendProducts hides it once a save reply
        // arrives.
        showProgress("正在加载....");
    }
}
