/*
 * Format checks for mainland phone numbers and ID card numbers; null input gives false.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

public class RegexUtils {
    /** 大陆手机号：11位，13到19开头 */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 身份证号：15位数字，或17位数字加一位数字或X */
    public static boolean isCard(String card) {
        // A lowercase x fails; only an uppercase X is accepted as the last character.
        return card != null && card.matches("\\d{15}|\\d{17}[\\dX]");
    }
}
