// Stand-in for the Weibo SDK's share response; not the real SDK.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 done, 1 cancelled, 2 failed. */
    public int errCode;
}
