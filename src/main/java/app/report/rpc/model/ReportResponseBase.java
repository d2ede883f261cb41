package app.report.rpc.model;

/**
 * Common part of the report server's answers: whether the call succeeded and its result code.
 */
public class ReportResponseBase {
    public boolean success;
    public String resultCode;
}
