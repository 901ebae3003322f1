// Stand-in for the Weibo SDK's request base class; not the real SDK.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
