package com.ixrorio.hsp;

/**
 * The outcome a call reports for its type (such as "PERMISSION"): code 0 is success, any other
 * code a failure described by the detail.
 */
public class HSPResult {

    private final int mCode;
    private final String mDetail;

    private HSPResult(int code, String detail) {
        mCode = code;
        mDetail = detail;
    }

    public static HSPResult getSuccessResult(String type) {
        return new HSPResult(0, "");
    }

    public static HSPResult getResult(String type, int code, String detail) {
        return new HSPResult(code, detail);
    }

    public boolean isSuccess() {
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    public String getDetail() {
        return mDetail;
    }
}
