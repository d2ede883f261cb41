// Stand-in for lib.base.pay.PayManager2, the SDK (non-WeChat) pay manager of the app's base library,
// which is not served. No payment SDK runs here: every payment answers unpaid (fail); a pay link's payment is
// first asked of the server, which records it unpaid.
package lib.base.pay;

import android.widget.Toast;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.PayManager;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;

public class PayManager2 extends PayManager {

    private static PayManager2 instance;

    public static synchronized PayManager2 getInstance() {
        if (instance == null) {
            instance = new PayManager2();
        }
        return instance;
    }

    /** Pays a payment the server already created; unpaid here. */
    public boolean pay(PaymentsP payment) {
        this.payment = payment;
        setCurrentActivity();
        fail();
        return false;
    }

    /** Asks the server for the payment of payForm.url (as WXPayManager does), which it records; unpaid here. */
    @Override
    public boolean pay(PayForm payForm) {
        super.pay(payForm);
        ControllerFacade.getFansController().getPayments(payForm.url, new DataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP p) {
                payment = p;
                fail();
            }
        });
        return true;
    }

    private void tip(String text) {
        if (currentActivity != null) {
            Toast.makeText(currentActivity, text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showCancelTip() {
        tip("支付取消");
    }

    @Override
    public void showFailTip() {
        tip("支付失败");
    }

    @Override
    public void showSuccessTip() {
        tip("支付成功");
    }

    @Override
    public void startProcess() {
    }
}
