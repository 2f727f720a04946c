// Stand-in for the thinkland Juhe data SDK (not served by any registry): receives the answer to a Juhe call.
package com.thinkland.sdk.android;

public interface DataCallBack {

    void resultLoaded(int err, String reason, String result);
}
