/*
 * Runs a report screen in which the user picks a report type from a wheel picker, types the report
 * text and submits it for the course or chapter passed in as a BaseForm. On creation the presenter
 * loads products, and showProducts turns the returned report types into a parallel list of display
 * names for the picker. On submit, the button is disabled, the type and content are validated, and
 * doReport builds name/value parameters and submits them only if the network is usable. The button
 * is re-enabled on every path that does not lead to success; hideEmpty shows a success toast and
 * closes the screen.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseController;
import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.ReportB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.SettingsPresenter;
import com.ixbevan.app.oledu.view.ProductSelectView;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements ProductSelectView, View.OnClickListener {

    private SettingsPresenter presenter;
    private View reportLayout;
    private TextView titleText;
    private BaseForm form;
    /**
     * Kept in the same order as typeNames, so a picker index i maps to reportTypes.get(i).
     */
    private List<ReportB> reportTypes;
    /**
     * Stays null until showProducts receives a non-null type list; while null, showWheelDialog
     * does nothing.
     */
    private List<String> typeNames = null;
    private TextView buyButton;
    private List<NameValuePair> reportParams;
    /**
     * Numeric type code of the picked entry; it is 0 until the picker callback sets it.
     */
    private int selectedType;
    private String selectedTypeText = "";
    private EditText contentEdit;
    private TextView wordCountText;
    private String reportContent;
    private ReportB currentReport = new ReportB();

    //把interface中的类型一个个按顺序放到list中
    private void initiateTypeNames() {
        typeNames = new ArrayList<>();
        for (int i = 0; i < reportTypes.size(); i++) {
            typeNames.add(reportTypes.get(i).getType_text());
        }
    }

    //保存点击举报的信息
    private void doReport() {
        reportParams = new ArrayList<>();
        int primary_id = form.getId();
        String chapter_id = form.getChapter_id();
        String content = contentEdit.getText().toString();
        reportContent = content;
        reportParams.add(new NameValuePair("content", content));
        reportParams.add(new NameValuePair("type", selectedType + ""));
        // Optional ids are added only when present: for example, form id 0 with chapter "12" sends
        // content, type and chapter_id but no course_id.
        if (!TextUtils.isEmpty(chapter_id)) {
            reportParams.add(new NameValuePair("chapter_id", chapter_id + ""));
        }
        if (primary_id > 0) {
            reportParams.add(new NameValuePair("course_id", primary_id + ""));
        }

        // When offline, no request is made and the button is re-enabled so the user can try again.
        if (com.app.model.RuntimeData.getInstance().isNetUsable) {
            presenter.submit(reportParams);
        } else {
            showToast("没有网络请检查网络");
            buyButton.setEnabled(true);
        }
    }

    //监听EditText的变化
    private void initEditText() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            //s文本改变之后的内容
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200; for example, 57 characters display as "57/
                // 200".
                wordCountText.setText(s.length() + "/ 200");
            }

            //s文本改变之前的内容
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void showWheelDialog() {
        if (typeNames == null) {
            return;
        }
        //参数1：字符串集合，参数2：初始位置，参数3：文字说明动态预览
        DialogHelper.getInstance().showWheelPicker(typeNames, 0, currentReport.getType_text());
        DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
            //选中时回调
            @Override
            public void setSureClick(Object result) {
                //result为接受到WheelView的item 的索引所以可以根据集合取值
                String txt = typeNames.get((Integer) result);
                titleText.setText(txt);
                selectedTypeText = reportTypes.get((Integer) result).getType_text();
                selectedType = reportTypes.get((Integer) result).getType();
            }

            @Override
            public void setCancelClick(Object result) {
            }
        });
    }

    @Override
    public SettingsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmpty() {
        // Re-enables the submit button so another attempt is possible.
        buyButton.setEnabled(true);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("举报");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void hideEmpty() {
        showToast("举报成功！");
        // Closes the screen one second after the success toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_report) {
            showWheelDialog();
        } else if (v.getId() == R.id.btn_buy) {
            // The button is disabled first, and every early return below re-enables it, so a
            // second tap cannot start a parallel submission.
            buyButton.setEnabled(false);
            // The type check looks at the title text, which the picker callback fills with the
            // chosen type name.
            if (TextUtils.isEmpty(titleText.getText().toString())) {
                showToast("请选择举报类型");
                buyButton.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                showToast("请输入举报内容");
                buyButton.setEnabled(true);
                return;
            }
            doReport();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);
        super.onCreateContent(savedInstanceState);
        contentEdit = (EditText) findViewById(R.id.edt_report_content);
        titleText = (TextView) findViewById(R.id.txt_report_title);
        reportLayout = findViewById(R.id.ll_report);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        wordCountText = (TextView) findViewById(R.id.txt_num);
        // The form comes from the launch parameter, and doReport reads its id and chapter id.
        form = (BaseForm) getParam();
        reportLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        initEditText();
        // Uses the presenter field directly, so getPresenter must have run before this point.
        presenter.loadProducts();
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        // A failed request re-enables the button so the report can be resent.
        buyButton.setEnabled(true);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void showProducts(ProductListP p) {
        // A null type list leaves any earlier list and name list unchanged.
        if (p.getCourse_report_types() != null) {
            reportTypes = p.getCourse_report_types();
            initiateTypeNames();
        }
    }
}
