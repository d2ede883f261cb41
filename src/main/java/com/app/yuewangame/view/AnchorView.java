/*
 * Extends PageView with four void methods that pass an implementing view a banner list, an
 * AnchorDetailP, a UserForm and a UserP. The interface holds no state and declares no required
 * call order.
 */
package com.app.yuewangame.view;

import com.app.form.UserForm;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;

import java.util.List;

import app.view.PageView;

public interface AnchorView extends PageView {

    /**
     * 显示轮播结果
     *
     * @param list
     */
    void showAnchorBanners(List<BannerB> list);

    /**
     * 显示主播审核
     *
     * @param anchorDetailP
     */
    void showAnchorDetail(AnchorDetailP anchorDetailP);

    /**
     * 提交表单
     */
    void submitAnchorForm(UserForm userForm);

    /**
     * Takes a UserP, while showAnchorDetail above takes an AnchorDetailP.
     */
    void showUserSummary(UserP userP);

}
