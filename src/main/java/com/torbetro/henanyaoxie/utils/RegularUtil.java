/*
 * Static checks that decide whether a string is a well-formed phone number, six-digit code,
 * four-digit verification code, password, ID card number or email, plus masking and a sex lookup
 * for ID card numbers. Each check returns false for null or empty input. Each uses
 * Matcher.matches, so the whole string must fit the pattern, not just a part of it.
 */
package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        String str = "^(\\d{11})$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobiles);
        boolean b = m.matches();
        return b;
    }

    public static boolean isyzbmNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        // Six digits with a non-zero first digit: "450000" matches, while "045000" and "4500001"
        // do not.
        String str = "[1-9]\\d{5}";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobiles);
        boolean b = m.matches();
        return b;
    }

    public static boolean isVCode(String val) {
        if (TextUtils.isEmpty(val)) return false;
        if (val.length()!=4) {
            return false;
        }
        String str = "^(\\d{4})$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(val);
        boolean b = m.matches();
        return b;
    }

    public static boolean isPassword(String password) {
        if (TextUtils.isEmpty(password)) return false;
       if(password.length()<6||password.length()>16)return false;
        String str="^[A-Za-z0-9]{6,16}$";
        Pattern p=Pattern.compile(str);
        Matcher m=p.matcher(password);
        return m.matches();
    }

    /**
     * 是否是省份证号
     * @param idCard
     * @return
     */
    public static Boolean isNID(String idCard) {
        if(TextUtils.isEmpty(idCard))return false;
        String id=idCard.toUpperCase();
        // Accepts either 15 digits, or 17 digits followed by a digit or X. The upper-casing above
        // lets a trailing lower-case x pass as well.
        final String rex="(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        Pattern p=Pattern.compile(rex);
        Matcher m = p.matcher(id.toUpperCase());
        return  m.matches();
    }

    /**
     * 密码
     * @param passowrd
     * @return
     */
    public static boolean isPwdRight(String passowrd) {
        if(TextUtils.isEmpty(passowrd)||passowrd.length()>12||passowrd.length()<6)return false;
        final String rex="^[0-9a-zA-Z]{6,12}$";
        Pattern p=Pattern.compile(rex);
        Matcher m = p.matcher(passowrd);
        return  m.matches();
    }

    public static Boolean isEmail(String email){
        if(TextUtils.isEmpty(email))return false;
        final String rex="^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        Pattern p=Pattern.compile(rex);
        Matcher m = p.matcher(email);
        return  m.matches();
    }

    /**
     * 证件号隐藏处理
     * @param idCard
     * @return
     */
    public static String getIdCardPrivate(String idCard){
        if (TextUtils.isEmpty(idCard))return "";
        if(idCard.length()>8){
            // Keeps all but the last 8 characters, replaces the next four with asterisks and keeps
            // the last 4. An 18-character number therefore keeps its first 10 and last 4
            // characters at the same length, and 8 or fewer characters come back unmasked.
            return idCard.substring(0,idCard.length()-8)+"****"+idCard.substring(idCard.length()-4,idCard.length());
        }
        return idCard;
    }

    /**
     * 根据证件号判断性别
     * @param idCard
     * @return
     */
    public static Boolean isManByIDCard(String idCard){
        if (TextUtils.isEmpty(idCard))return true;
        if(!isNID(idCard))return  true;
        // Only 18-character numbers are inspected. The 17th character (index 16, always a digit
        // after the isNID check) decides: odd gives true and even gives false. Empty, invalid and
        // 15-digit input all fall through to true.
        if(idCard.length()==18){
            return  (DataConversionUtil.parseInteger(idCard.substring(16,17))%2)==0?false:true;
        }

        return true;
    }
}
