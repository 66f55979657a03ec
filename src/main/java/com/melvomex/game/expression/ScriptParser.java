/*
 * Turns a script string into expression trees, one per semicolon-separated statement, all kept in
 * nodes. The constructor strips whitespace and splits the script. For each non-empty statement it
 * resets source and pos and calls parseBinary. nextToken reads one operand or operator at a time
 * from source at pos, using readName, readNumber and readUntil. parseBinary arranges the
 * alternating operands and operators into a binary tree by priority, lifting operators upward
 * where needed, so the tree's top is found afterwards by following parent links.
 */
package com.melvomex.game.expression;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把字符串 解析成 表达式树
 */
public class ScriptParser {
    /**
     * One root expression per non-empty statement, in script order.
     */
    private List<Expression> nodes;

    //source,pos 用于解析时的数据保存
    private String source;
    private int pos;
    /**
     * Operand queued by nextToken after reading an index bracket; the very next nextToken call
     * returns it before reading any more of source.
     */
    private Expression pendingNode;

    public ScriptParser(String script) {
        this(script, ";");
    }

    private ScriptParser(String script, String divider) {
        //去除空格和回车
        script = script.replaceAll("[ \r\t\n]", "");
        //根据分号划分，先去掉空格
        String[] parts = script.split(divider);

        nodes = new ArrayList<>();
        // a+b+c+d+e+f+g
        //      +
        //  +   . g
        //+  .  .
        //.  . . f
        // a b c d e
        for (int i = 0; i < parts.length; i++) {
            // Reset for each statement because nextToken and the read helpers index into the
            // current part only.
            pos = 0;
            source = parts[i];
            // Empty parts add no node, such as the one between the two semicolons in "a=1;;b=2" or
            // a script of only whitespace.
            if (!TextUtils.isEmpty(source)) {
                Expression root = parseBinary(null);
                // A rotation inside a recursive call whose result is discarded can lift an
                // operator above the node parseBinary returns, so climb parent links to the real
                // top. For example, if '*' has a lower priority value than '+' and '-', which are
                // equal, "a*b+c*d-e" returns the '+' node while '-' ends up on top.
                while (root.getParent() != null) {
                    root = root.getParent();
                }
                nodes.add(root);
            }
        }
    }

    /**
     * Reads from pos up to the first end char and returns the text without it, leaving pos just
     * past it. For source ab" with pos 0 and end '"', the text is ab and pos becomes 3. Callers
     * step past any opening character themselves.
     */
    private Expression.StringLiteral readUntil(char end) {
        StringBuilder sb = new StringBuilder();
        char nch = source.charAt(pos);
        pos++;
        while (nch != end) {
            sb.append(nch);
            nch = source.charAt(pos);
            pos++;
        }
        Expression.StringLiteral result = new Expression.StringLiteral();
        result.setText(sb.toString());
        return result;
    }

    /**
     * 构建二叉树，这里用的递归
     * <p>
     * #     +          +
     * #   +          +   t
     * # +            t
     * # t
     * <p>执行操作是，每次抽取一个元素 actual 和一个运算符 op
     * <p>1.如果 parent 为 null，那么 op.setLeft(actual)，并以 op 为 parent 继续抽取
     * <p>2.如果 op 的 priority 不小于 parent 的 priority，把 actual 作为 parent 的 right，
     * 然后沿父节点向上找到第一个 priority 大于 op 的节点，把 op 插在它的 right 上（找不到则 op 成为根），再以 op 为 parent 继续抽取。
     * <p>3.否则把 actual 作为 op 的 left，op 作为 parent 的 right，然后以 op 为 parent 继续抽取。
     *
     * @param parent 当前的父运算符，可为 null
     * @return 表达式树的根
     */
    private Expression parseBinary(Expression.BinaryOperator parent) {
        // Defaults to parent because when op binds tighter, parent stays the top of this subtree.
        Expression result = parent;
        Expression actual = nextToken();
        // The token after an operand must be an operator or null. Null means source is used up or
        // nextToken met a character it does not handle, which ends the statement.
        Expression.BinaryOperator op = (Expression.BinaryOperator) nextToken();
        // Last operand: a lone operand such as "x" becomes the result itself; otherwise it closes
        // the rightmost operator.
        if (op == null) {
            if (parent == null) {
                result = actual;
            } else {
                parent.setRight(actual);
            }
        } else {
            if (parent == null) {
                op.setLeft(actual);
                parent = op;
                result = parseBinary(parent);
            } else if (op.getPriority() >= parent.getPriority()) {
                parent.setRight(actual);
                Expression.BinaryOperator pp = parent.getParent();
                // Climb while op's priority value is not lower than the ancestor's, so a larger
                // value binds more loosely and ends higher in the tree.
                while (pp != null && op.getPriority() >= pp.getPriority()) {
                    parent = pp;
                    pp = pp.getParent();
                }

                // pp is the nearest ancestor with a greater priority value; op takes over its
                // right subtree, which holds the climbed chain, and becomes pp's right child.
                if (pp != null) {
                    op.setLeft(pp.right);
                    pp.setRight(op);
                } else {
                    // No such ancestor exists: parent is now the current top, so op becomes the
                    // new top with the whole tree on its left.
                    op.setLeft(parent);
                }

                parent = op;
                result = parseBinary(parent);
            } else {
                // op binds tighter than parent, so it takes actual as its left and hangs as
                // parent's right.
                op.setLeft(actual);
                parent.setRight(op);

                // The return value is not used because parent stays above op.
                parseBinary(op);
            }
        }
        return result;
    }

    /**
     * Returns the next operand or operator at pos and advances pos past it, or null once source is
     * used up. A queued pendingNode is handed out first. nch is a one-char look-ahead, 0 at the
     * last position, so two-char operators such as "&&", "<=" or "+=" are recognised with a single
     * peek.
     */
    private Expression nextToken() {
        Expression result = null;
        if (pendingNode != null) {
            result = pendingNode;
            pendingNode = null;
        } else {
            if (pos < source.length()) {
                char ch = source.charAt(pos);
                char nch = 0;
                if (pos < source.length() - 1) {
                    nch = source.charAt(pos + 1);
                }
                // Names start with a letter or underscore. A quote starts a string literal: the
                // opening quote is skipped here and readUntil consumes the closing one.
                if (Character.isLetter(ch) || ch == '_') {
                    result = readName();
                } else if (Character.isDigit(ch)) {
                    result = readNumber();
                } else if (ch == '"') {
                    pos++;
                    result = readUntil('"');
                } else {
                    // A character not listed in the switch, such as a parenthesis, leaves op null
                    // and pos unchanged.
                    Expression.BinaryOperator op = null;
                    switch (ch) {
                        case '&':
                            // A lone '&', '|' or '!' is rejected; only the doubled or '=' forms
                            // exist.
                            if (nch == '&') {
                                op = new Expression.AndOperator();
                                pos += 2;
                            } else {
                                throw new RuntimeException("语法不支持");
                            }
                            break;
                        case '|':
                            if (nch == '|') {
                                op = new Expression.OrOperator();
                                pos += 2;
                            } else {
                                throw new RuntimeException("语法不支持");
                            }
                            break;
                        case '!':
                            if (nch == '=') {
                                op = new Expression.ComparisonOperator();
                                op.setText("!=");
                                pos += 2;
                            } else {
                                throw new RuntimeException("语法不支持");
                            }
                            break;
                        case '=':
                            if (nch == '=') {
                                op = new Expression.ComparisonOperator();
                                op.setText("==");
                                pos += 2;
                            } else {
                                // A single '=' is plain assignment, and no operator text is set.
                                op = new Expression.AssignOperator();
                                pos++;
                            }
                            break;
                        case '*':
                        case '-':
                        case '%':
                        case '/':
                        case '+':
                            // A following '=' makes a compound assignment whose text is just the
                            // arithmetic char. "x+=2" yields an AssignOperator with text "+",
                            // while "x+2" yields an ArithmeticOperator with text "+".
                            if (nch == '=') {
                                //assign
                                op = new Expression.AssignOperator();
                                op.setText(ch + "");
                                pos += 2;
                            } else {
                                //arithmetic
                                op = new Expression.ArithmeticOperator();
                                op.setText(ch + "");
                                pos++;
                            }
                            break;
                        case '<':
                        case '>':
                            op = new Expression.ComparisonOperator();
                            if (nch == '=') {
                                op.setText(ch + "=");
                                pos += 2;
                            } else {
                                op.setText(ch + "");
                                pos++;
                            }
                            break;
                        // A dot reaching this point separates field access; a dot inside a number
                        // is consumed earlier by readNumber, so "1.5" stays one literal.
                        case '.':
                            op = new Expression.FieldAccess();
                            pos++;
                            break;
                        case ':':
                            pos++;
                            op = new Expression.ColonOperator();
                            break;
                        case '?':
                            pos++;
                            op = new Expression.ConditionalOperator();
                            break;
                        case ',':
                            pos++;
                            op = new Expression.CommaOperator();
                            break;
                        // An index bracket becomes two tokens: the access operator now and its
                        // operand queued in pendingNode. "a[2]" yields a, ArrayAccess and 2, with
                        // pos++ skipping ']'. "m[key]" yields m, MapAccess and the literal key,
                        // with readUntil consuming ']'. Only a digit right after '[' selects array
                        // access.
                        case '[':
                            pos++;
                            char nnch = source.charAt(pos);
                            if (Character.isDigit(nnch)) {
                                op = new Expression.ArrayAccess();
                                pendingNode = readNumber();
                                pos++;
                            } else {
                                op = new Expression.MapAccess();
                                pendingNode = readUntil(']');
                            }
                            break;
                    }
                    result = op;
                }
            }
        }
        return result;
    }

    /**
     * Collects consecutive letters and underscores from pos until another character or the end of
     * source; digits are not part of a name.
     */
    private Expression.VariableRef readName() {
        StringBuilder sb = new StringBuilder();
        do {
            char ch = source.charAt(pos);
            if (Character.isLetter(ch)||ch=='_') {
                sb.append(ch);
                pos++;
            } else {
                break;
            }
        } while (pos < source.length());

        Expression.VariableRef variableRef = new Expression.VariableRef();
        variableRef.setText(sb.toString());
        return variableRef;
    }

    /**
     * Collects digits and dots and parses them as a float, so "12" gives 12.0 and "1.5" gives 1.5;
     * every number literal becomes a FloatLiteral.
     */
    private Expression.FloatLiteral readNumber() {
        StringBuilder sb = new StringBuilder();
        do {
            char ch = source.charAt(pos);
            if (Character.isDigit(ch) || ch == '.') {
                sb.append(ch);
                pos++;
            } else {
                break;
            }
        } while (pos < source.length());

        Expression.FloatLiteral floatLiteral = new Expression.FloatLiteral();
        float v = Float.valueOf(sb.toString());
        floatLiteral.setValue(v);
        return floatLiteral;
    }

    /**
     * Returns the field itself, which is empty when the script held no statement.
     */
    public List<Expression> getNodes() {
        return nodes;
    }
}
