/*
 * On creation, locks the activity to the screen orientation ScreenUtils.getOrientation gives,
 * which is portrait.
 */
package app.common.base;

import android.app.Activity;
import android.os.Bundle;

import app.common.util.display.ScreenUtils;

public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ScreenUtils.getOrientation());
    }
}
