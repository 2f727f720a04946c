// Stand-in for the WeChat open SDK (not served by any registry): the text of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
