package core.gameorder.iview;

import app.view.BaseView;

/**
 * View of the order settings form (OrderSettingPresenter).
 */
public interface OrderSettingView extends BaseView {

    /** The settings were saved. */
    void success();
}
