/*
 * Report status holder whose four string fields all start as empty strings, not null.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class TTReportBean implements Serializable {

    public String reason;
    public String request_id;
    public String error_msg;
    public String report_status;

    public TTReportBean() {
        reason = "";
        request_id = "";
        error_msg = "";
        report_status = "";
    }
}
