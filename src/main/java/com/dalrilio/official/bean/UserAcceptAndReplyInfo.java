package com.dalrilio.official.bean;

/** A user who received a document and his reply (used only as a list element type). */
public class UserAcceptAndReplyInfo {
}
