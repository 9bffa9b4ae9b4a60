/* Stand-in for the WeChat SDK's handler of what the WeChat client sends back. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
