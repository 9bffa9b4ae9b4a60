/* Stand-in for the WeChat SDK's request from the WeChat client (the served SDK has other packages). */
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
