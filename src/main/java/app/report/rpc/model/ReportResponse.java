/*
 * Reply model for a report request. Its status is derived from the inherited success flag and
 * resultCode, together with resultData.
 */
package app.report.rpc.model;

import app.report.util.ReportUtils;

public class ReportResponse extends ReportResponseBase {

    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_APPKEY_ERROR = 3;

    public static final String APPKEY_ERROR_CODE = "APPKEY_ERROR";
    public static final String SUCCESS_CODE = "SUCCESS";

    /**
     * 启用标示
     */
    public String enabledFlag;
    /**
     * 版本号
     */
    public String versionCode;
    public String resultData;
    public String errorCode;
    public String appKey;

    public String token;
    public String signature;
    public String extra;

    public String remark = "";

    /**
     * A success with blank resultData counts as STATUS_ERROR. A failure whose resultCode is
     * APPKEY_ERROR gives STATUS_APPKEY_ERROR, and any other failure gives STATUS_ERROR.
     */
    public int getStatus() {
        if (success) {
            if (ReportUtils.isBlank(resultData)) {
                return STATUS_ERROR;
            } else {
                return STATUS_OK;
            }
        } else {
            if (APPKEY_ERROR_CODE.equals(resultCode)) {
                return STATUS_APPKEY_ERROR;
            } else {
                return STATUS_ERROR;
            }
        }
    }

    /**
     * Only the exact string "1" means enabled; null or any other value means disabled.
     */
    public boolean isEnabled() {
        return "1".equals(enabledFlag);
    }
    
    /**
     * A null version is reported as "0".
     */
    public String getVersionCode() {
        return (versionCode == null) ? "0" : versionCode;
    }
}
