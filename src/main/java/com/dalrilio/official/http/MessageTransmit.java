package com.dalrilio.official.http;

/** Kept in OverallSituation.messageTransmit after login; nothing is sent through it. */
public class MessageTransmit {
}
