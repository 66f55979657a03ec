/*
 * Mutable static strings holding a user id and an exchange code.
 */
package app.common.config;

public class GameConfig {
    // 抖音号（占位）
    public static String douyinUserId = "100000000000";
    // 兑换码（占位）
    public static String exchangeCode = "MOTA50";
}
