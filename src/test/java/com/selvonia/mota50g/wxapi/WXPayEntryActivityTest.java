/*
 * Checks how WXPayEntryActivity handles responses delivered through the opensdk message channel: a
 * pay response shows a success or failure toast and finishes, and any other response type finishes
 * without a toast.
 */
package com.selvonia.mota50g.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Sends the response through the SDK's own channel, as WeChat does, and opens the entry
     * activity with what it sent.
     */
    private static WXPayEntryActivity deliver(BaseResp resp, int errCode) {
        // The error code is set before toBundle so that it is serialized with the rest of the
        // response.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.selvonia.mota50g";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send must report success; Robolectric records the activity it starts, and that intent
        // becomes the entry activity's launch intent.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
    }

    @Test
    public void paySuccess() {
        assertTrue(deliver(new PayResp(), BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payFailure() {
        // A user cancel counts as a failed payment.
        assertTrue(deliver(new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTypeJustFinishes() {
        // A non-pay response gives no toast, even with ERR_OK.
        assertTrue(deliver(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK).isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
