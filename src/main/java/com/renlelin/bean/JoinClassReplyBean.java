package com.renlelin.bean;

/**
 * How a class-join request was handled: result 1 agreed, 2 rejected; processing is who handled it.
 */
public class JoinClassReplyBean {
    private int result;
    private long new_sendid;
    private long processing;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public long getNew_sendid() { return new_sendid; }
    public void setNew_sendid(long new_sendid) { this.new_sendid = new_sendid; }
    public long getProcessing() { return processing; }
    public void setProcessing(long processing) { this.processing = processing; }
}
