package com.renlelin.adapter;

/**
 * One key/value row of a document approval; block marks a heading row.
 */
public class ApproveBean {
    private String txtKey;
    private String txtValue;
    private boolean block;

    public String getTxtKey() { return txtKey; }
    public void setTxtKey(String txtKey) { this.txtKey = txtKey; }
    public String getTxtValue() { return txtValue; }
    public void setTxtValue(String txtValue) { this.txtValue = txtValue; }
    public boolean isBlock() { return block; }
    public void setBlock(boolean block) { this.block = block; }
}
