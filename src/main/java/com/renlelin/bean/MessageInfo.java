package com.renlelin.bean;

/**
 * One row of recently_message_tb or of the pk/exhibition message tables; level and orgid come from the content JSON.
 */
public class MessageInfo {
    private int m_id;
    private long itemid;
    private int msgtype;
    private int sendid;
    private int receiverid;
    private int defaultface;
    private String senderface;
    private String senderName;
    private String title;
    private String content;
    private String sendtime;
    private int read;
    private int type;
    private int msgid;
    private int status;
    private int level;
    private String orgid;

    public int getM_id() { return m_id; }
    public void setM_id(int m_id) { this.m_id = m_id; }
    public long getItemid() { return itemid; }
    public void setItemid(long itemid) { this.itemid = itemid; }
    public int getMsgtype() { return msgtype; }
    public void setMsgtype(int msgtype) { this.msgtype = msgtype; }
    public int getSendid() { return sendid; }
    public void setSendid(int sendid) { this.sendid = sendid; }
    public int getReceiverid() { return receiverid; }
    public void setReceiverid(int receiverid) { this.receiverid = receiverid; }
    public int getDefaultface() { return defaultface; }
    public void setDefaultface(int defaultface) { this.defaultface = defaultface; }
    public String getSenderface() { return senderface; }
    public void setSenderface(String senderface) { this.senderface = senderface; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSendtime() { return sendtime; }
    public void setSendtime(String sendtime) { this.sendtime = sendtime; }
    public int getRead() { return read; }
    public void setRead(int read) { this.read = read; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMsgid() { return msgid; }
    public void setMsgid(int msgid) { this.msgid = msgid; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getOrgid() { return orgid; }
    public void setOrgid(String orgid) { this.orgid = orgid; }
}
