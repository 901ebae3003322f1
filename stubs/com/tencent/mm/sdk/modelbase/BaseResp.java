// Stand-in for the WeChat SDK's response base class; not the real SDK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** 1 sign-in, 2 message sent, 5 billing. */
    public abstract int getType();

    /**
     * Lacks the SDK's ERR_COMM (-1), so a general failure code has no name here.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
