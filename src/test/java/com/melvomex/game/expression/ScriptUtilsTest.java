/*
 * Exercises the script interpreter against a freshly reset game: execute runs semicolon-separated
 * assignments on the hero, its keyed maps and floor maps, evalExpression returns a computed value
 * and evalCondition a boolean. Every test starts from TestGame.fresh(), so the expected numbers
 * build on the fresh hero: hp 1000, damage 10, one yellow key, no red key, and a level not above
 * 1. Failures surface as RuntimeExceptions whose messages the tests match exactly.
 */
package com.melvomex.game.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvomex.game.TestGame;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.context.GameContext;
import com.melvomex.game.record.SaveFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScriptUtilsTest {

    private GameContext context;
    private GameMain main;

    @Before
    public void setUp() {
        // State is reset before every test, and main comes from the same context, so script writes
        // made through context show up on it.
        context = TestGame.fresh();
        main = context.getGameMain();
    }

    @Test
    public void executeAssignsHeroFieldsAndMaps() {
        // Each statement starts from the fresh values: hp 1000+100=1100, damage 10*2=20, yellow
        // keys 1+2=3, red keys 0+1=1.
        ScriptUtils.execute(context, "main.hp += 100; main.level = 3; main.damage *= 2;"
                + "main.keys[yellow] += 2; main.keys[red] += 1; main.gameArgs[boss] = 1;"
                + "main.tools[book] = information.tools[book]");
        assertEquals(1100, main.hp);
        assertEquals(3, main.level);
        assertEquals(20, main.damage);
        assertEquals(3, (int) main.keys.get("yellow"));
        assertEquals(1, (int) main.keys.get("red"));
        assertEquals(1, (int) main.gameArgs.get("boss"));
        assertEquals("怪物手册", main.tools.get("book").name);
        // Copying a tool from information gives the hero a different instance from the one in the
        // game information.
        assertNotSame(GameContext.getGameInformation().tools.get("book"), main.tools.get("book"));
    }

    @Test
    public void mapCellWriteIsSavedAndReadBack() {
        // A cell write goes to the auto save on disk, not only to memory, and untouched cells keep
        // their bundled value, as the road check at [5][5] shows.
        ScriptUtils.execute(context, "map[1].cells[5][6] = \"upstairs\"");
        assertTrue(new File(SaveFiles.saveRoot, "auto/map/1.file").exists());
        assertEquals("upstairs", SaveFiles.loadAutoMap("map/1.file").cells[5][6]);
        assertEquals("road", SaveFiles.loadAutoMap("map/1.file").cells[5][5]);
        assertEquals(true, ScriptUtils.evalExpression(context, "map[1].cells[5][6] == \"upstairs\""));
        // the read copy of the same map is not saved over the written one
        ScriptUtils.execute(context, "map[1].cells[5][7] = map[1].cells[5][6]");
        assertEquals("upstairs", SaveFiles.loadAutoMap("map/1.file").cells[5][7]);
    }

    @Test
    public void evalExpressionKeepsPrecedence() {
        // Arithmetic results come back as Float: 2+3*4 is 14, 10-4-3 groups from the left to give
        // 3, and 20/4+2 is 7.
        assertEquals(14f, ScriptUtils.evalExpression(context, "2+3*4"));
        assertEquals(3f, ScriptUtils.evalExpression(context, "10-4-3"));
        assertEquals(7f, ScriptUtils.evalExpression(context, "20/4+2"));
        // Ternaries and comparisons return a number, a string or a Boolean, depending on the
        // branch taken.
        assertEquals(1f, ScriptUtils.evalExpression(context, "main.hp > 500 ? 1 : 2"));
        assertEquals(2f, ScriptUtils.evalExpression(context, "main.hp < 500 ? 1 : 2"));
        assertEquals("a", ScriptUtils.evalExpression(context, "main.hp >= 1000 && main.hp <= 1000 ? \"a\" : \"b\""));
        assertEquals(true, ScriptUtils.evalExpression(context, "\"x\" != \"y\""));
    }

    @Test
    public void evalCondition() {
        assertTrue(ScriptUtils.evalCondition(context, "main.hp == 1000 && main.keys[yellow] == 1"));
        // The left side is false at hp 1000, so the result rests on the hero having no book, which
        // compares equal to null.
        assertTrue(ScriptUtils.evalCondition(context, "main.hp != 1000 || main.tools[book] == null"));
        assertFalse(ScriptUtils.evalCondition(context, "main.level > 1"));
    }

    @Test
    public void errors() {
        // Each failure has its own message: a condition that is not boolean, more than one
        // statement in an expression, an unsupported operator and an unknown field.
        assertFails("条件式语法错误：main.hp", () -> ScriptUtils.evalCondition(context, "main.hp"));
        assertFails("计算式返回结果不正常:1;2", () -> ScriptUtils.evalExpression(context, "1;2"));
        assertFails("语法不支持", () -> ScriptUtils.evalExpression(context, "main.hp & 1"));
        assertFails("语法不正确", () -> ScriptUtils.evalExpression(context, "main.nothing"));
        try {
            // The whole script becomes the outer message and the real reason its cause; the
            // earlier main.hp = 5 stays applied, because statements run in order with no rollback.
            ScriptUtils.execute(context, "main.hp = 5; information.tools[book] = 1");
            fail();
        } catch (RuntimeException e) {
            assertEquals("main.hp = 5; information.tools[book] = 1", e.getMessage());
            assertEquals("不支持的map赋值,请添加Map实例", e.getCause().getMessage());
        }
        assertEquals(5, main.hp);
    }

    /**
     * Fails unless run throws a RuntimeException whose message equals message exactly.
     */
    private static void assertFails(String message, Runnable run) {
        try {
            run.run();
            fail();
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
