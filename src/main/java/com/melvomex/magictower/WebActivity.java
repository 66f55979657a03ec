/*
 * Shows a titled page whose WebView loads a bundled HTML asset chosen by the "title" extra of the
 * launching intent, and wires the back image to BackClickListener. The title text is both
 * displayed and used to pick the file.
 */
package com.melvomex.magictower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.display.ScreenUtils;
import app.common.listener.BackClickListener;

import com.selvonia.mota50g.R;

public class WebActivity extends Activity {
    public ImageView backImage;
    public TextView titleView;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ScreenUtils.getOrientation());
        setContentView(R.layout.activity_web);
        backImage = findViewById(R.id.about_backImage);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.webview);
        // Pages that declare no charset are decoded as GBK.
        webView.getSettings().setDefaultTextEncodingName("gbk");

        Intent webIntent = getIntent();
        String title = webIntent.getStringExtra("title");
        titleView.setText(title);
        // Only these two exact titles load a page. Any other title leaves the WebView blank.
        if(title.equals("服务协议")){
            webView.loadUrl("file:///android_asset/fuwu.html");
        }else if(title.equals("隐私政策")){
            webView.loadUrl("file:///android_asset/yinsizc_mt.html");
        }
        backImage.setOnClickListener(new BackClickListener(WebActivity.this));
    }

}
