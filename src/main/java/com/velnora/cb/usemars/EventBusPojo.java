package com.velnora.cb.usemars;

import com.velnora.cb.business_proto.ClientConnCommon;

import java.util.List;

public class EventBusPojo {
    public enum type {failure}

    public Class cls;
    public int cmd;
    public Object obj;
    public type mType;
    public String userData;
    public List<ClientConnCommon.UserInfo> list;

    public EventBusPojo(Class cls, int cmd, Object obj, String userData) {
        this(cls, cmd, obj, null, userData);
    }

    @SuppressWarnings("unchecked")
    public EventBusPojo(Class cls, int cmd, Object obj, type mType, String userData) {
        this.cls = cls;
        this.cmd = cmd;
        this.obj = obj;
        this.mType = mType;
        this.userData = userData;
        if (obj instanceof List) {
            list = (List<ClientConnCommon.UserInfo>) obj;
        }
    }
}
