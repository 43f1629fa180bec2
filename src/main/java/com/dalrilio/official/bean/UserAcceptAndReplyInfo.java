package com.dalrilio.official.bean;

/** A user who received a document and his reply (only named as a list type so far). */
public class UserAcceptAndReplyInfo {
}
