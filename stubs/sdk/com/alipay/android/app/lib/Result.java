// Stand-in for the Alipay mobile SDK (not served by any registry): reads a payment result string
// "resultStatus={..};memo={..};result={..}". getResult() is empty only for status 9000 (paid); otherwise it is the
// memo, or the status when there is no memo.
package com.alipay.android.app.lib;

public class Result {

    private final String status;
    private final String memo;

    public Result(String raw) {
        status = field(raw, "resultStatus");
        memo = field(raw, "memo");
    }

    private static String field(String raw, String name) {
        int start = raw.indexOf(name + "={");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        int end = raw.indexOf('}', start);
        return end < 0 ? raw.substring(start) : raw.substring(start, end);
    }

    public String getResult() {
        if ("9000".equals(status)) {
            return "";
        }
        return memo.isEmpty() ? status : memo;
    }
}
