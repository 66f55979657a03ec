/*
 * Runs a small script language over a GameContext as a tree of nodes, each able to evaluate
 * itself. Leaves are strings, float literals and names, and binary nodes hold left and right
 * children. Names, fields and map or array elements are read and written by reflection on the
 * context and the objects it yields. Numbers travel as Float and are narrowed to int only when
 * stored into int slots. An assignment evaluates its right side, calls assign on its left node,
 * then calls release on its tree, so any map loaded through map[n] is written back to the auto
 * save.
 */
package com.melvomex.game.expression;

import android.text.TextUtils;

import com.melvomex.game.context.GameContext;
import com.melvomex.game.bean.GameInformation;
import com.melvomex.game.bean.MapBean;
import com.melvomex.game.record.SaveFiles;
import com.melvomex.game.record.SaveManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Map;

public abstract class Expression {

    protected Expression left;

    protected Expression right;

    /**
     * Holds the operator token for binary nodes, the name for VariableRef and the contents for
     * StringLiteral.
     */
    protected String text;

    private BinaryOperator parent;
    
    /**
     * The cast means only BinaryOperator nodes may take children. Calling this on a leaf throws
     * ClassCastException.
     */
    public void setLeft(Expression expression) {
        this.left = expression;
        this.left.setParent((BinaryOperator) this);
    }
    
    public abstract Object evaluate(GameContext context);
    
    /**
     * preOp is 0 for plain "=" and otherwise the arithmetic char of a compound form such as '+'
     * for "+=". Only VariableRef, FieldAccess, MapAccess and ArrayAccess override this, so any
     * other node as a target throws.
     */
    public void assign(GameContext context, char preOp, Object value) {
        throw new RuntimeException("语法不正确");
    }

    /**
     * Walks the whole tree so that an ArrayAccess anywhere below can save the map it loaded. The
     * right side goes first, so a map written through an assignment's target (its left side) is
     * saved after any copy of the same map that was only read.
     */
    public void release() {
        if(right != null) {
            right.release();
        }
        if(left != null) {
            left.release();
        }
    }

    public BinaryOperator getParent() {
        return parent;
    }
    
    public void setParent(BinaryOperator parent) {
        this.parent = parent;
    }

    public void setRight(Expression right) {
        this.right = right;
        this.right.setParent((BinaryOperator) this);
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * Both sides are widened to float, so every result is a Float. 7 and 2 with '/' give 3.5, and
     * division by zero yields Infinity or NaN instead of throwing. Any other op char throws.
     */
    protected Number calculate(Object left,Object right, char op) {
        if (!(left instanceof Number) || !(right instanceof Number)) {
            throw new RuntimeException("语法不正确");
        }
        float lf = ((Number)left).floatValue();
        float rf = ((Number)right).floatValue();
        switch (op) {
            case '+':
                return lf + rf;
            case '-':
                return lf - rf;
            case '*':
                return lf * rf;
            case '/':
                return  lf / rf;
            default:
                throw new RuntimeException("语法不正确");
        }
    }

    // Writes value (or the current field value combined with value by preOp) into the field,
    // narrowing numbers to the field's int or float type.
    protected void assignField(Object parent,Field field,char preOp,Object value) {
        field.setAccessible(true);
        Object res = value;
        // Compound forms read the field's current value first. For hp=10 with "-=" and value 3
        // this stores 7.
        if (preOp != 0) {
            try {
                Object preValue = field.get(parent);
                res = calculate(preValue, value, preOp);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("语法不正确", e);
            }
        }

        try {
            Class<?> type = field.getType();
            if (res instanceof Number) {
                // A Float 3.5 written to an int field becomes 3. A Number bound for a field of any
                // other type, such as long or Integer, is not written at all.
                if (type.equals(int.class)) {
                    field.set(parent, ((Number) res).intValue());
                } else if (type.equals(float.class)) {
                    field.set(parent, ((Number) res).floatValue());
                }
            } else {
                // Non-numbers are stored as they are. A type mismatch makes field.set throw, and
                // that is rewrapped.
                field.set(parent, res);
            }
        } catch (Exception e) {
            throw new RuntimeException("语法不正确", e);
        }
    }

    @Override
    public String toString() {
        return (left != null ? left.toString() : "")+
                (text != null ? text : "") +
                (right != null ? right.toString() : "");
    }

    /**
     * text is the literal's contents without quotes. toString adds them back.
     */
    public static class StringLiteral extends Expression {
        @Override
        public Object evaluate(GameContext context) {
            return text;
        }

        @Override
        public String toString() {
            return "\"" + text + "\"";
        }
    }

    /**
     * Every numeric literal is held as float and returned boxed as Float.
     */
    public static class FloatLiteral extends Expression {

        private float value;

        @Override
        public Object evaluate(GameContext context) {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Four words are reserved. "map" yields the string "map", which ArrayAccess treats as a
     * request to load a map. Any other name is a field declared on the context's runtime class.
     * getDeclaredField does not see inherited fields.
     */
    public static class VariableRef extends Expression {
        @Override
        public Object evaluate(GameContext context) {
            if ("null".equals(text)) {
                return null;
            } else if ("map".equals(text)) {
                return "map";
            } else if ("true".equals(text)) {
                return true;
            } else if ("false".equals(text)) {
                return false;
            } else {
                try {
                    Field field = context.getClass().getDeclaredField(text);
                    field.setAccessible(true);
                    return field.get(context);
                } catch (Exception e) {
                    throw new RuntimeException("语法不正确", e);
                }
            }
        }

        @Override
        public void assign(GameContext context, char preOp, Object value) {
            try {
                Field field = context.getClass().getDeclaredField(text);
                assignField(context, field, preOp, value);
            } catch (Exception e) {
                throw new RuntimeException("语法不正确", e);
            }
        }
    }

    public static abstract class BinaryOperator extends Expression {
        public abstract int getPriority();
    }

    /**
     * text holds only the prefix of a compound form: "+" for "+=", null or empty for "=". The
     * right side is evaluated before the target, and the node itself yields null.
     */
    public static class AssignOperator extends BinaryOperator {
        @Override
        public Object evaluate(GameContext context) {
            Object value = right.evaluate(context);
            char preOp = 0;
            if (!TextUtils.isEmpty(text)) {
                preOp = text.charAt(0);
            }
            left.assign(context, preOp, value);
            // Saves any map that an ArrayAccess on either side loaded during this statement.
            release();
            return null;
        }

        @Override
        public int getPriority() {
            return 14;
        }

        @Override
        public String toString() {
            // Appends "=" because text holds only the prefix.
            return (left != null ? left.toString() : "")+
                    (text != null ? text : "") + "=" +
                    (right != null ? right.toString() : "");
        }
    }

    /**
     * Expects the tree cond ? (a : b), with a ColonOperator as its right child. Only the chosen
     * branch is evaluated. A condition that is not a Boolean throws ClassCastException, and a null
     * one throws NullPointerException.
     */
    public static class ConditionalOperator extends BinaryOperator {

        public ConditionalOperator() {
            this.text = "?";
        }

        @Override
        public Object evaluate(GameContext context) {
            boolean leftPart = (boolean) left.evaluate(context);
            if (right instanceof ColonOperator) {
                if(leftPart) {
                    return right.left.evaluate(context);
                } else {
                    return right.right.evaluate(context);
                }
            } else {
                throw new RuntimeException("语法不正确");
            }
        }

        @Override
        public int getPriority() {
            return 100;
        }
    }

    /**
     * Only a holder for the two branches of ConditionalOperator. Evaluated on its own it yields
     * null.
     */
    public static class ColonOperator extends BinaryOperator {

        public ColonOperator() {
            this.text = ":";
        }

        @Override
        public Object evaluate(GameContext context) {
            return null;
        }

        @Override
        public int getPriority() {
            return 99;
        }
    }

    /**
     * Both sides are always evaluated, and the first char of text picks the operation in
     * calculate.
     */
    public static class ArithmeticOperator extends BinaryOperator {

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);
            return calculate(leftObj, rightObj, text.charAt(0));
        }

        @Override
        public int getPriority() {
            // "+" and "-" rank 4, "*", "/" and "%" rank 3, and anything else ranks 4.
            if ("+-".contains(text)) {
                return 4;
            } else if("*/%".contains(text)) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    /**
     * Numbers are compared as floats, so 2 == 2.0 is true. Two Strings compare by content, but
     * only with == or !=.
     */
    public static class ComparisonOperator extends BinaryOperator {

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);

            if (leftObj instanceof Number && rightObj instanceof Number) {
                float lf = ((Number) leftObj).floatValue();
                float rf = ((Number) rightObj).floatValue();
                switch (text) {
                    case ">":
                        return lf > rf;
                    case ">=":
                        return lf >= rf;
                    case "<":
                        return lf < rf;
                    case "<=":
                        return lf <= rf;
                    case "==":
                        return lf == rf;
                    case "!=":
                        return lf != rf;
                    default:
                        throw new RuntimeException("语法不正确");
                }
            } else if (leftObj instanceof String && rightObj instanceof String) {
                String ls = (String) leftObj;
                String rs = (String) rightObj;
                switch (text) {
                    case "==":
                        return TextUtils.equals(ls, rs);
                    case "!=":
                        return !TextUtils.equals(ls, rs);
                    default:
                        throw new RuntimeException("语法不正确");
                }
            } else {
                // All other pairs, including Booleans, null and mixed types like 1 == "1", compare
                // by reference and allow only == and !=.
                switch (text) {
                    case "==":
                        return leftObj == rightObj;
                    case "!=":
                        return leftObj != rightObj;
                    default:
                        throw new RuntimeException("语法不正确");
                }
            }
        }

        @Override
        public int getPriority() {
            return 6;
        }

    }

    /**
     * Evaluates both sides even when the left is already true. Each side must yield a Boolean or
     * the node throws.
     */
    public static class OrOperator extends BinaryOperator {

        public OrOperator() {
            this.text = "||";
        }

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);
            if (leftObj instanceof Boolean && rightObj instanceof Boolean) {
                return ((Boolean) leftObj) || ((Boolean) rightObj);
            } else {
                throw new RuntimeException("语法不正确");
            }
        }

        @Override
        public int getPriority() {
            return 12;
        }
    }


    /**
     * Like OrOperator, both sides always run, so side effects on the right happen even when the
     * left is false.
     */
    public static class AndOperator extends BinaryOperator {

        public AndOperator() {
            this.text = "&&";
        }

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);
            if (leftObj instanceof Boolean && rightObj instanceof Boolean) {
                return ((Boolean) leftObj) && ((Boolean) rightObj);
            } else {
                throw new RuntimeException("语法不正确");
            }
        }

        @Override
        public int getPriority() {
            return 11;
        }
    }

    /**
     * Evaluates left then right and yields right's value, or left's when right is absent. Either
     * child may be missing.
     */
    public static class CommaOperator extends BinaryOperator {

        public CommaOperator() {
            this.text = ",";
        }

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = null;
            if (left != null) {
                leftObj = left.evaluate(context);
            }

            if (right != null) {
                return right.evaluate(context);
            }
            return leftObj;
        }
        
        @Override
        public int getPriority() {
            return 98;
        }
    }
    
    /**
     * The right child is never evaluated. Only its text is used as the name of a field declared on
     * the left value's runtime class. A null left value throws inside the try and is rewrapped.
     */
    public static class FieldAccess extends BinaryOperator {

        public FieldAccess() {
            this.text = ".";
        }

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = left.evaluate(context);
            try {
                Field field = leftObj.getClass().getDeclaredField(right.text);
                field.setAccessible(true);
                return field.get(leftObj);
            } catch (Exception e) {
                throw new RuntimeException("语法不正确", e);
            }
        }

        @Override
        public void assign(GameContext context, char preOp, Object value) {
            Object leftObj = left.evaluate(context);
            try {
                Field field = leftObj.getClass().getDeclaredField(right.text);
                assignField(leftObj, field, preOp, value);
            } catch (Exception e) {
                throw new RuntimeException("语法不正确", e);
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }

    }

    public static class MapAccess extends BinaryOperator {

        @Override
        public Object evaluate(GameContext context) {
            // The key must be a String. A missing key yields null.
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);

            if (!(rightObj instanceof String)) {
                throw new RuntimeException("语法不正确");
            }

            if (leftObj instanceof Map) {
                return ((Map) leftObj).get(rightObj);
            } else {
                throw new RuntimeException("语法不正确");
            }
        }

        @Override
        public void assign(GameContext context, char preOp, Object value) {
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);
            
            if (leftObj instanceof Map && rightObj instanceof String) {
                String key = (String) rightObj;
                if (preOp != 0) {
                    Object preValue = ((Map) leftObj).get(rightObj);
                    if (preValue != null) {
                        value = calculate(preValue, value, preOp);
                    }
                }
                
                // Only the known maps of GameMain can be written to
                if (leftObj == context.getGameMain().keys) {
                    // keys and gameArgs take ints. A non-Number value throws ClassCastException
                    // here without being rewrapped.
                    context.getGameMain().keys.put(key,((Number)value).intValue());
                } else if (leftObj == context.getGameMain().tools && value instanceof GameInformation.ToolProperty) {
                    // Only ToolProperty values are accepted. The object stored is the one clone
                    // returns, not the value itself. Any other value falls through to the error
                    // below.
                    GameInformation.ToolProperty property = (GameInformation.ToolProperty) ((GameInformation.ToolProperty) value).clone();
                    context.getGameMain().tools.put(key, property);
                } else if (leftObj == context.getGameMain().gameArgs) {
                    context.getGameMain().gameArgs.put(key, ((Number) value).intValue());
                } else {
                    throw new RuntimeException("不支持的map赋值,请添加Map实例");
                }
                
            } else {
                throw new RuntimeException("语法不正确");
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public String toString() {
            return (left != null ? left.toString() : "")+"[" +
                    (right != null ? right.toString() : "") +"]";
        }
    }

    /**
     * Either loads a saved map when the left side is the name map, or indexes a Java array through
     * reflection. cachedMap stays on the node between evaluations, so once a map is loaded, every
     * later release saves it and no longer visits the children.
     */
    public static class ArrayAccess extends BinaryOperator {

        private MapBean cachedMap;

        /**
         * Each call loads the auto save's map for mapIndex (the bundled one when it has none) and
         * replaces the cached one. Only the last map loaded is saved on release.
         */
        private MapBean loadMap(int mapIndex) {
            cachedMap = SaveFiles.loadAutoMap(SaveFiles.getMapFileName(mapIndex));
            return cachedMap;
        }

        @Override
        public Object evaluate(GameContext context) {
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);

            if (!(rightObj instanceof Number)) {
                throw new RuntimeException("语法不正确");
            }

            // Float indices are truncated, so 2.9 reads element 2. An index out of range or a left
            // value that is not an array makes Array.get throw.
            int index = ((Number) rightObj).intValue();

            if (leftObj instanceof String && TextUtils.equals("map", (String)leftObj)) {
                return loadMap(index);
            } else {
                return Array.get(leftObj, index);
            }
        }

        @Override
        public void assign(GameContext context, char preOp, Object value) {
            // There is no special case for map here. "map"[n] = x reaches Array.set with a String
            // and throws, so maps can only be changed through their fields.
            Object leftObj = left.evaluate(context);
            Object rightObj = right.evaluate(context);

            if (!(rightObj instanceof Number)) {
                throw new RuntimeException("语法不正确");
            }

            int index = ((Number) rightObj).intValue();

            if (preOp != 0) {
                // Compound forms combine with the current element. For an int element of 4 with
                // "*=" and value 2, this stores 8.
                Object preValue = Array.get(leftObj, index);
                value = calculate(preValue, value, preOp);
            }

            // Numbers from scripts are Float: an int array takes them narrowed, as assignField does.
            if (value instanceof Number && int.class.equals(leftObj.getClass().getComponentType())) {
                value = ((Number) value).intValue();
            }
            Array.set(leftObj, index, value);
        }

        // A map loaded through map[index] is saved back instead of releasing the operands
        @Override
        public void release() {
            if (cachedMap != null) {
                SaveManager.saveAuto(cachedMap);
            } else {
                super.release();
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public String toString() {
            return (left != null ? left.toString() : "")+"[" +
                    (right != null ? right.toString() : "") +"]";
        }
    }

}
