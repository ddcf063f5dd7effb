/*
 * Reports real-name verification status as ints plus a birth date string.
 */
package com.beldano.sdk.callback;

public interface UserAuthListener {

    /**
     * 实名认证状态：是否成年、性别、年龄、出生日期
     */
    void isAuth(int isAdult, int sex, int age, String birthDate);
}
