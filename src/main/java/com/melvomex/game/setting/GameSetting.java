/*
 * Reads the background sound switch from the private setting preferences; sound counts as on until
 * it is set.
 */
package com.melvomex.game.setting;

import android.content.Context;

import com.melvomex.magictower.AppApplication;

public class GameSetting {

    public static boolean isBgSoundOn() {
        return AppApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("bg_sound", true);
    }
}
