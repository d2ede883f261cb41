package app.report.rpc;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Sends one data report off the caller's thread and leaves the answer in ReportClient.lastResult,
 * where sendReport waits for it. A failed call leaves an unsuccessful result, so the wait ends.
 */
class SendReportTask implements Runnable {
    private final ReportClient client;
    private final DataReportRequest request;

    SendReportTask(ReportClient client, DataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        DataReportResult result = null;
        try {
            result = client.dataReportService.reportData(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new DataReportResult();
            result.success = false;
        }
        ReportClient.lastResult = result;
    }
}
