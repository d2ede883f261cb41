/*
 * Extends PageView with a tips string method and a method receiving a list of InterestsB.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.InterestsB;

import java.util.List;

import app.view.PageView;

public interface InterestsView extends PageView {

    void showTips(String tips);

    void showInterests(List<InterestsB> interestsBList);

}
