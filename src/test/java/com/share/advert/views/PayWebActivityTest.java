/*
 * Drives PayWebActivity's web payment page. It checks the order URL the page loads, how its
 * WebViewClient handles app-scheme, ordinary and return-success links, and the paid amount the
 * static callback receives once the activity asks the server about the order. Without a server, no
 * order id is set and nothing is loaded or paid.
 */
package com.share.advert.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvomex.game.TestGame;
import com.share.advert.server.StandInServer;
import com.share.advertnew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayWebActivityTest {

    /**
     * Amounts passed to the callback, in the order they arrive.
     */
    private final List<Integer> paid = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before each test and cleared after, because the callback is static and shared.
        BaseAdverActivity.m_rewordCallback = new BaseAdverActivity.RewordCallback() {
            @Override
            public void onResponse(String msg, int money) {
                paid.add(money);
            }
        };
    }

    @After
    public void tearDown() {
        BaseAdverActivity.m_rewordCallback = null;
    }

    @Test
    public void orderPaidOrNotAfterSuccessPage() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            PayWebActivity activity = open();
            WebView web = (WebView) activity.findViewById(R.id.pay);
            // The page URL carries the pay name, and the order id as serial.
            assertEquals("http://pay.example:1112/pay.html?name=hcyq_pay_002&serial=" + activity.m_OrderId,
                    shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient();

            // An alipays link is taken out of the WebView and started as a browsable activity.
            assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067"));
            Intent alipay = shadowOf(activity).getNextStartedActivity();
            assertEquals("alipays", alipay.getData().getScheme());
            assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));

            // Ordinary links load in the WebView itself and start nothing.
            client.shouldOverrideUrlLoading(web, "http://pay.example:1112/pay.html?step=2");
            assertEquals("http://pay.example:1112/pay.html?step=2", shadowOf(web).getLastLoadedUrl());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A URL with the return/success path, whatever its host, scheme or query, finishes the
            // screen and then reports the order's paid amount, which is 0 while the server has no
            // payment.
            client.shouldOverrideUrlLoading(web, "http://pay.example:1112/return/success");
            assertTrue(activity.isFinishing());
            TestGame.runUntil(() -> paid.size() == 1);
            assertEquals(0, (int) paid.get(0));

            PayWebActivity second = open();
            // Marking the order paid for 30 before the return link makes the callback receive 30.
            server.setPaid(second.m_OrderId, 30);
            WebView secondWeb = (WebView) second.findViewById(R.id.pay);
            shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, "https://pay.example/return/success?x=1");
            TestGame.runUntil(() -> paid.size() == 2);
            assertEquals(30, (int) paid.get(1));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the activity and waits until tbsContent is set before the test touches the WebView.
     */
    private static PayWebActivity open() {
        final PayWebActivity activity = Robolectric.buildActivity(PayWebActivity.class).setup().get();
        TestGame.runUntil(() -> activity.tbsContent != null);
        return activity;
    }

    @Test
    public void noAnswerLoadsNothing() {
        PayWebActivity activity = Robolectric.buildActivity(PayWebActivity.class).setup().get();
        final int[] ticks = new int[1];
        // No server is running, so after 20 polling rounds the activity still has no order id and
        // no page.
        TestGame.runUntil(() -> ++ticks[0] > 20);
        assertNull(activity.m_OrderId);
        assertNull(shadowOf((WebView) activity.findViewById(R.id.pay)).getLastLoadedUrl());
        activity.finish();
        // After finish, another 20 rounds bring no payment callback.
        TestGame.runUntil(() -> ++ticks[0] > 40);
        assertTrue(paid.isEmpty());
    }
}
