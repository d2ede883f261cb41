/*
 * Singleton client that sends log text and data reports through RPC service proxies, both created
 * from one configured client at construction. collectLog calls the bug-track service directly and
 * reads the boolean success field of its JSON reply. sendReport runs SendReportTask on a new
 * thread and polls the static lastResult until the task sets it or the wait runs out. Because
 * getInstance keeps the first instance, the context and appKey passed on later calls are ignored.
 */
package app.report.rpc;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import app.report.util.ReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient implements ReportApi {

    private static ReportClient instance = null;
    private w rpcClient = null;
    private BugTrackMessageService bugTrackService = null;
    DataReportService dataReportService = null;
    static volatile DataReportResult lastResult = null;
    private static final Object SEND_LOCK = new Object();

    private ReportClient(Context context, String appKey) {
        aa rpcConfig = new aa();
        rpcConfig.a(appKey);
        rpcClient = new h(context);
        bugTrackService = rpcClient.a(BugTrackMessageService.class, rpcConfig);
        dataReportService = rpcClient.a(DataReportService.class, rpcConfig);
    }

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    public static synchronized ReportClient getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new ReportClient(context, appKey);
        }
        return instance;
    }

    @Override
    public boolean collectLog(String log) throws JSONException {
        if (ReportUtils.isBlank(log)) {
            return false;
        }
        if (bugTrackService != null) {
            String result = null;
            try {
                // Any Throwable from the RPC leaves result null, so the method returns false
                // instead of throwing. A non-blank reply that is not JSON, or has no success
                // field, still throws a JSONException.
                result = bugTrackService.logCollect(ReportUtils.formatLog(log));
            } catch (Throwable e) {
            }

            boolean ret = false;
            if (!ReportUtils.isBlank(result)) {
                JSONObject json = new JSONObject(result);
                ret = (Boolean) json.get("success");
            }
            return ret;
        }
        return false;
    }

    @Override
    public DataReportResult sendReport(DataReportRequest request) throws InterruptedException {
        if (request == null) {
            return null;
        }
        synchronized (SEND_LOCK) {
            if (dataReportService != null) {
                // lastResult is static and cleared here; calls are serialized on SEND_LOCK so only
                // one sendReport is in flight at a time.
                lastResult = null;
                new Thread(new SendReportTask(this, request)).start();
                // wait for SendReportTask to set lastResult, at most about 300 seconds
                int timeout = 300000;
                while (lastResult == null) {
                    if (timeout < 0) {
                        break;
                    }
                    Thread.sleep(50);
                    timeout -= 50;
                }
            }
            return lastResult;
        }
    }

}
