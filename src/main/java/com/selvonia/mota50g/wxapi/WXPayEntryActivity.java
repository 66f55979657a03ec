/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which dispatches to onReq or onResp on this activity. onResp shows the
 * payment outcome and closes the page.
 */
package com.selvonia.mota50g.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.common.util.display.ScreenUtils;

import com.selvonia.mota50g.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once with the app id from the WX_APP_ID string resource. onNewIntent reuses it,
        // so onCreate must run first.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID));
        api.handleIntent(getIntent(), this);

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored, and the page stays open.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses show a result toast; every other type just closes the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK counts as success; any other code shows failure.
            if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                // Runs before the success toast, and finish follows it.
                ScreenUtils.waitMillis(1000);
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                this.finish();
            }else{
                // Covers every non-OK code, including user cancellation.
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } else {
            this.finish();
        }
    }
}
