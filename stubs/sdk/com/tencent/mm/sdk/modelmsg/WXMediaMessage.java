// Stand-in for the WeChat open SDK (not served by any registry): a message to share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String description;
    public IMediaObject mediaObject;
}
