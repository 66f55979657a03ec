/*
 * Custom view that draws one battle frame from the GameMain and the enemy bean handed to setData.
 * The enemy's image sits at top left, with two columns of name, hp, attack and defense below it:
 * the enemy's on the left and the hero's from the middle. Nothing is drawn until both beans are
 * set. The image manager is optional, and a missing image just leaves its square empty. setData
 * keeps the references it is given, so changed numbers show after the next redraw.
 */
package com.melvomex.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.melvomex.game.bean.GameInformation;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.bean.ResourcePropertyBean;
import com.melvomex.game.context.ImageResourceManager;
import com.melvomex.util.AppUtils;

/**
 * Shows a battle: the enemy's image, name and numbers on the left, the hero's on the right.
 */
public class BattleView extends View {

    private ImageResourceManager imageManager;
    private GameMain gameMain;
    private ResourcePropertyBean enemy;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BattleView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 30, 20));
        setMinimumHeight(AppUtils.dpToPx(180));
        paint.setColor(Color.WHITE);
        paint.setTextSize(AppUtils.spToPx(16));
    }

    public void setImageManager(ImageResourceManager imageManager) {
        this.imageManager = imageManager;
    }

    public void setData(GameInformation information, GameMain gameMain, ResourcePropertyBean enemy) {
        this.gameMain = gameMain;
        this.enemy = enemy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gameMain == null || enemy == null) {
            return;
        }
        int pad = AppUtils.dpToPx(12);
        int size = AppUtils.dpToPx(48);
        // With 12dp padding, a 48dp image and text size T, the first baseline is 60dp plus 1.5T
        // down, and each later row sits 1.5T lower.
        float line = paint.getTextSize() * 1.5f;
        Bitmap image = imageManager == null ? null : imageManager.getBitmap(enemy.getResourceName());
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(pad, pad, pad + size, pad + size), paint);
        }
        float x = pad;
        float y = pad + size + line;
        canvas.drawText(enemy.name == null ? "" : enemy.name, x, y, paint);
        canvas.drawText("生命 " + enemy.hp, x, y + line, paint);
        canvas.drawText("攻击 " + enemy.damage, x, y + 2 * line, paint);
        canvas.drawText("防御 " + enemy.defense, x, y + 3 * line, paint);

        // The hero column starts half the width plus padding in and reuses the same y values, so
        // both columns line up row by row.
        x = getWidth() / 2f + pad;
        canvas.drawText("勇士", x, y, paint);
        canvas.drawText("生命 " + gameMain.hp, x, y + line, paint);
        canvas.drawText("攻击 " + gameMain.damage, x, y + 2 * line, paint);
        canvas.drawText("防御 " + gameMain.defense, x, y + 3 * line, paint);
    }
}
