/*
 * Passes its create, pause and resume lifecycle events to static calls on com.b.a.b, so subclasses
 * inherit these calls.
 */
package com.melvomex.stats;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class AnalyticsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.b.a.b.a(false);
        com.b.a.b.a(this, com.b.a.b.a_2.E_UM_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.b.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.b.a.b.b(this);
    }
}
