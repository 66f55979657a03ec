/*
 * Lets the player open a Douyin user profile and, on coming back, fills in an exchange code that
 * grants one red, blue and yellow key and records VIP status. The open button stores
 * waitingForDouyin and openStartTime. The next onResume reads them and fills the code only if more
 * than ten seconds passed. The exchange button compares the typed text with
 * GameConfig.exchangeCode. It is refused when AppUtils.isVip reports true, so keys are granted
 * only while that check fails.
 */
package com.melvomex.game.ext;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.common.base.BaseActivity;
import app.common.config.GameConfig;
import app.common.util.game.KeyManager;

import com.melvomex.util.AppUtils;
import com.selvonia.mota50g.R;

/**
 * 关注抖音获取兑换码
 */
public class ExtDouyinActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The code input box. onResume fills it, and a successful exchange clears it.
     */
    public EditText keyEditText;
    public KeyManager keyManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 打开抖音
             */
            case R.id.btn_open:
                // Both values are set before the launch attempt, so they stay set even when Douyin
                // is missing or the launch throws. The next return to this page still evaluates
                // them.
                waitingForDouyin = true;
                openStartTime = System.currentTimeMillis();
                try {
                    PackageManager pm = getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Deep link built from the snssdk1128 scheme plus the configured user id.
                    intent.setData(Uri.parse("snssdk1128://user/profile/" + GameConfig.douyinUserId));
                    // With MATCH_DEFAULT_ONLY this returns null when no installed app handles the
                    // link. That case shows the install toast instead of calling startActivity.
                    ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        // setFlags replaces all flags with NEW_TASK, which here equals what
                        // addFlags already set.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "请安装抖音", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "无法打开抖音，请重试", Toast.LENGTH_LONG).show();
                }
                break;
            /**
             * 兑换
             */
            case R.id.btn_exchange:
                // Checked first so an account already marked VIP never receives the three keys
                // again.
                if (AppUtils.isVip(this)) {
                    Toast.makeText(this, "您已经兑换过，请勿重复兑换哦!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String key = keyEditText.getText().toString();
                // The input must match the configured code exactly, including case and surrounding
                // spaces.
                if (!TextUtils.isEmpty(key) && key.equals(GameConfig.exchangeCode)) {
                    keyManager.addRedKey(1);
                    keyManager.addBlueKey(1);
                    keyManager.addYellowKey(1);
                    keyEditText.setText("");
                    Toast.makeText(this, "恭喜，兑换成功!", Toast.LENGTH_SHORT).show();
                    // clear() removes every other entry in the "VIP" preferences file before isVip
                    // is written. commit() writes synchronously.
                    SharedPreferences.Editor editor = getSharedPreferences("VIP", MODE_PRIVATE).edit();
                    editor.clear();
                    editor.putBoolean("isVip", true);
                    editor.commit();
                } else {
                    Toast.makeText(this, "兑换码无效!", Toast.LENGTH_SHORT).show();
                }
                break;
            /**
             * 返回关闭页面
             */
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_douyin);

        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        keyEditText = findViewById(R.id.edit_text);
        keyManager = KeyManager.getInstance();
    }

    /**
     * 点击打开抖音标记
     */
    public boolean waitingForDouyin = false;
    /**
     * Wall-clock milliseconds from the open click, or 0 before any click.
     */
    public long openStartTime = 0L;
    /**
     * Recomputed on every onResume.
     */
    public long elapsedMillis = 0L;

    /**
     * 回到该Activity获取激活码
     */
    @Override
    public void onResume() {
        Log.e("hel", "onResume: ");
        // On the first resume after creation openStartTime is 0, so the result is huge. It is
        // ignored because waitingForDouyin is still false.
        elapsedMillis = System.currentTimeMillis() - openStartTime;
        // Integer division truncates. For example, 10900 ms gives 10, which is not greater than 10
        // and so shows the failure toast. At least 11000 ms are needed.
        int seconds = (int) (elapsedMillis / 1000);
        //点击小于10s默认没去抖音
        if (waitingForDouyin) {
            if (seconds > 10) {
                if (AppUtils.isVip(this)) {
                    Toast.makeText(this, "您已经兑换过，请勿重复兑换哦!", Toast.LENGTH_SHORT).show();
                } else {
                    keyEditText.setText(GameConfig.exchangeCode);
                    Toast.makeText(this, "已获取兑换码，点击兑换按钮兑换钥匙!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "兑换失败!关注抖音号可以免费兑换哦！", Toast.LENGTH_LONG).show();
            }
        }
        // Cleared on every resume so one click is judged only once.
        waitingForDouyin = false;
        super.onResume();
    }


}
