/*
 * Pairs an untyped payload with an enum tag, so a consumer can switch on mType before casting obj.
 */
package com.dalrilio.learning.bean;

public class LeaderboardPojo {
    public Object obj;
    public type mType;

    public LeaderboardPojo(type type, Object obj) {
        this.obj = obj;
        mType = type;
    }

    public enum type {
        one, two, three, four, five, sign_one, sign_two, sign_three, sign_four, sign_five, sign_six, deleted, paid
    }
}
