package com.share.advert.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.share.advert.base.AsynNetUtils;
import com.share.advertnew.R;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebActivity extends Activity {
    WebView tbsContent = null;

    /**
     * Field initializers run in declaration order, so m_channdleId has to stay above the three URL
     * fields that concatenate it; otherwise they would be built with "null".
     */
    String m_channdleId = "hcyq_pay_002";
    /**
     * paysSucScheme matches this text anywhere in a navigated URL.
     */
    String m_CheckSucUrl = "return/success";
    String m_AliOrderAskUrl = "http://pay.example:1112/pay/serial?name="+m_channdleId;
    String m_AlipayAskUrl = "http://pay.example:1112/pay.html?name="+m_channdleId;
    String m_CheckOrderUrl = "http://pay.example:1112/pay/check?name="+m_channdleId+"&serial=";
    /**
     * Null until the order request returns a non-empty serial; checkPayOrder does nothing while it
     * is null.
     */
    String m_OrderId = null;

    private void initView(String url) {
        // R.id.pay must be in plant_activity2, which onCreate sets as the content view before the
        // order request starts.
        tbsContent = findViewById(R.id.pay);

        tbsContent.loadUrl(url);

        WebSettings webSetting = tbsContent.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);

        tbsContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                if (paysSucScheme(url)) {
                    // 支付成功
                    finish();
                }
                else
                {
                    if (parseScheme(url)) {
                        try {
                            // URI_INTENT_SCHEME turns the URL into an Intent. The BROWSABLE
                            // category and the cleared component leave only activities that accept
                            // browser links to handle it. Errors, such as no app to handle it, are
                            // ignored.
                            Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // 打开其他网页
                        webView.loadUrl(url);
                    }
                }

                // Returning true on every path stops the WebView navigating on its own; each
                // branch above decides what happens to the URL.
                return true;
            }
        });
    }

    // 是否支付成功
    public boolean paysSucScheme(String url) {
        if (url.contains(m_CheckSucUrl))
            return true;
        return false;
    }

    public String baseMd5(String content) {
        String md5code;
        try {
            byte[] secretBytes = MessageDigest.getInstance("MD5").digest(
                    content.getBytes());
            md5code = "";
            for (int i = 0; i < secretBytes.length; i++) {
                int n = secretBytes[i] & 0xff;
                if (n < 16)
                    md5code += "0";
                md5code += Integer.toHexString(n);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5code = "";
        }

        return md5code;
    }

    // 检测订单
    public void checkPayOrder() {
        if(m_OrderId == null) {
            return;
        }

        int readTime = 750;
        int connectTime = 1250;
        // finish() has already been called when this request runs, so the result only reaches the
        // static m_rewordCallback.
        AsynNetUtils.getBase(m_CheckOrderUrl + m_OrderId, readTime, connectTime, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response)  {
                if (response != null)  {
                    try {
                        JSONObject resdata = new JSONObject(response);
                        // A missing or non-integer mb field throws and is ignored, so no amount is
                        // reported. Otherwise the callback gets an empty string and the amount.
                        int money = resdata.getInt("mb");
                        if(BaseAdverActivity.m_rewordCallback != null) {
                            BaseAdverActivity.m_rewordCallback.onResponse("", money);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // The order check follows super.finish(). The platform's default back handling also calls
        // finish(), so leaving by back runs it too.
        super.finish();
        // 判断订单是否返回成功发放充值经费
        checkPayOrder();
    }

    public boolean parseScheme(String url) {
        boolean isApliyPay = false;
        if (url.contains("alipays://")) {
            isApliyPay = true;
        } else if (url.contains("web-other")) {

        }
        return isApliyPay;
    }

    public Map<String, String> getParameter(String url) {
        // 返回参数
        Map<String, String> map = new  HashMap<String, String>();
        try {
            // 网址decode
            String params = URLDecoder.decode(url, "utf-8");
            if (params.indexOf('?') != -1) {
                params = params.substring(params.indexOf('?') + 1);
                String[] spc = params.split("&");
                // 分解字符
                for (int i = 0; i < spc.length; i++) {
                    map.put(spc[i].substring(0, spc[i].indexOf("=")),
                            spc[i].substring(spc[i].indexOf("=") + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 返回map对象
        return map;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plant_activity2);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        int readTime = 750;
        int connectTime = 1250;

        // If this fails or has no serial, no page loads and m_OrderId stays null, so finishing
        // reports nothing.
        AsynNetUtils.getBase(m_AliOrderAskUrl, readTime, connectTime, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response)  {
                try {
                    if(response != null) {
                        JSONObject resdata = new JSONObject(response);
                        String order = resdata.getString("serial");
                        String url = resdata.getString("url");
                        if(order != null && !order.isEmpty())
                        {
                            m_OrderId = order;
                            // An empty server url falls back to m_AlipayAskUrl, which already has
                            // name=. Otherwise a server url of <url> with serial 42 loads
                            // <url>?name=<channel>&serial=42.
                            if(url == null || url.isEmpty()) {
                                initView(m_AlipayAskUrl + "&serial=" + order);
                            } else {
                                initView(url + "?name=" + m_channdleId + "&serial=" + order);
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        });
    }
}
