/*
 * Runs game scripts against a GameContext by parsing them with ScriptParser and evaluating the
 * resulting trees, and converts strings that hold either an integer or a percentage.
 */
package com.melvomex.game.expression;

import com.melvomex.game.context.GameContext;

import java.util.List;

public class ScriptUtils {

    /**
     * A value ending in '%' is a share of max, truncated toward zero: max 200 with "15%" gives 30,
     * and max 10 with "12.5%" gives 1. Any other value must be a plain integer.
     */
    public static int parseIntOrPercent(int max, String value) {
        int intValue;
        if (value.endsWith("%")) {
            String s = value.substring(0, value.length() - 1);
            float p = Float.valueOf(s);
            intValue = (int) (max * p / 100);
        } else {
            intValue = Integer.valueOf(value);
        }
        return intValue;
    }

    /**
     * 执行脚本
     *
     * @param script  脚本
     */
    public static void execute(GameContext context, String script) {
        ScriptParser parser = new ScriptParser(script);
        List<Expression> expressionList = parser.getNodes();

        // Statements run in order, and the first failure stops the rest and is rethrown with the
        // whole script as its message.
        for (Expression expression : expressionList) {
            if (expression != null) {
                try {
                    expression.evaluate(context);
                } catch (Exception e) {
                    throw new RuntimeException(script, e);
                }
            }
        }
    }

    /**
     * 执行条件式
     */
    public static boolean evalCondition(GameContext context, String script) {
        Object result = evalExpression(context, script);
        // Only a Boolean result counts as a condition; a number or string result is rejected.
        if (result instanceof Boolean) {
            return (Boolean) result;
        } else {
            throw new RuntimeException("条件式语法错误：" + script);
        }
    }

    /**
     * 评估表达式
     *
     * @param script  script只支持一条表达式
     * @return 表达式结果
     */
    public static Object evalExpression(GameContext context, String script) {
        // A trailing semicolon, as in "hp>0;", still yields one statement because empty parts are
        // skipped.
        ScriptParser parser = new ScriptParser(script);

        List<Expression> expressionList = parser.getNodes();
        // Only a script of exactly one statement is evaluated; none or more are rejected.
        if (expressionList != null && expressionList.size() == 1) {
            return expressionList.get(0).evaluate(context);
        } else {
            throw new RuntimeException("计算式返回结果不正常:" + script);
        }
    }
}
