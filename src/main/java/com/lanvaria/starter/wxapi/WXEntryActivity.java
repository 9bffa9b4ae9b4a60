/*
 * Receives WeChat callbacks: onCreate builds an IWXAPI and hands it the launching intent with this
 * activity as the event handler, and onResp logs the response and then closes the activity.
 */
package com.lanvaria.starter.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * Handles the result sent back by the WeChat client: logs it, every result code ends in the same
 * empty branch, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // handleIntent runs before super.onCreate, so any response it dispatches during this call
        // reaches onReq or onResp before the base Activity setup has run.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Incoming requests are ignored; the activity closes only through onResp.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errStr is concatenated as is, so a null errStr shows up in the log as the text null.
        Log.d(TAG, "resp.errCode:" + baseResp.errCode + ",resp.errStr:" + baseResp.errStr);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
        }
        // finish runs for every errCode, including values the switch does not list, so the
        // activity closes after any response.
        finish();
    }
}
