// Stand-in for the Weibo SDK's image share object; not the real SDK.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
