/*
 * Holds an untyped payload beside one of five enum tags that tells a consumer how to cast it.
 */
package com.dalrilio.learning.bean;

public class LevelListPojo {
    public Object obj;
    public type mType;

    public LevelListPojo(type type, Object obj) {
        this.obj = obj;
        mType = type;
    }

    public enum type {
        one, two, three, four, five
    }
}
