package app.report.rpc;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * What the report client offers: sending a log line to the collector and a data report.
 */
public interface ReportApi {

    boolean collectLog(String log) throws JSONException;

    DataReportResult sendReport(DataReportRequest request) throws InterruptedException;
}
