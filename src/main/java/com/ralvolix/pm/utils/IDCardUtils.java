package com.ralvolix.pm.utils;

/**
 * 身份证号工具
 */
public class IDCardUtils {

    /**
     * 性别 from a resident ID number: the 17th digit of an 18-digit number, or the 15th of a
     * 15-digit one, is odd for "男" and even for "女". Any other input gives "".
     */
    public static String getSex(String idCard) {
        if (idCard == null) {
            return "";
        }
        String id = idCard.trim();
        char c;
        if (id.length() == 18) {
            c = id.charAt(16);
        } else if (id.length() == 15) {
            c = id.charAt(14);
        } else {
            return "";
        }
        if (c < '0' || c > '9') {
            return "";
        }
        return (c - '0') % 2 == 1 ? "男" : "女";
    }
}
