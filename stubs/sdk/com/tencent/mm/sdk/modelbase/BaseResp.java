// Stand-in for the WeChat open SDK (not served by any registry): WeChat's answer to a request. WeChat is never
// installed here, so no answer is ever made.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
}
