/*
 * Robolectric tests of game bean rules on a fresh game: bonus damage from a script, lucky gold,
 * enemy resource names, hero position copies and equality, and percent or integer parsing.
 */
package com.melvomex.game.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.melvomex.game.TestGame;
import com.melvomex.game.context.GameContext;
import com.melvomex.game.expression.ScriptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    private GameContext context;
    private GameMain main;

    @Before
    public void setUp() {
        context = TestGame.fresh();
        main = context.getGameMain();
    }

    @Test
    public void additionDamage() {
        // The second case implies a starting damage of 10: 10*2+5.7 is 25.7, kept as 25. An empty
        // script and a quoted string both give 10.
        assertEquals(10, main.getAdditionDamage(context, ""));
        assertEquals(25, main.getAdditionDamage(context, "main.damage*2+5.7"));
        assertEquals(10, main.getAdditionDamage(context, "\"double\""));
    }

    @Test
    public void luckyGoldDoublesMoney() {
        ResourcePropertyBean enemy = new ResourcePropertyBean();
        enemy.money = 25;
        assertFalse(main.haveLuckyGold());
        assertEquals(25, enemy.getMoney(context));
        // Copying the information's gold tool into the hero's tools is what haveLuckyGold detects,
        // and it then doubles 25 money to 50.
        ScriptUtils.execute(context, "main.tools[gold]=information.tools[gold]");
        assertTrue(main.haveLuckyGold());
        assertEquals(50, enemy.getMoney(context));
    }

    @Test
    public void resourceName() {
        ResourcePropertyBean enemy = new ResourcePropertyBean();
        enemy.res = "slime";
        assertEquals("slime", enemy.getResourceName());
        // A set thumbnail wins over res.
        enemy.thumbnail = "slime_small";
        assertEquals("slime_small", enemy.getResourceName());
    }

    @Test
    public void heroPosition() {
        HeroPositionBean position = main.position;
        assertEquals(Direction.up, position.direction);
        HeroPositionBean copy = position.copy();
        assertNotSame(position, copy);
        assertEquals(position, copy);
        // Equality ignores direction, so changing only that keeps the copy equal; changing x does
        // not.
        copy.direction = Direction.left;
        assertEquals(position, copy);
        copy.x = 2;
        assertNotEquals(position, copy);
        position.set(copy);
        assertEquals(2, position.x);
        assertEquals(Direction.left, position.direction);
    }

    @Test
    public void parseIntOrPercent() {
        assertEquals(100, ScriptUtils.parseIntOrPercent(200, "50%"));
        // A percent is taken of the base and truncated: 12.5% of 10 is 1.25, giving 1. A plain
        // number is used as it is.
        assertEquals(1, ScriptUtils.parseIntOrPercent(10, "12.5%"));
        assertEquals(7, ScriptUtils.parseIntOrPercent(200, "7"));
    }
}
