/*
 * Declares one callback, gotoChatSingleMars, which receives a long chat id.
 */
package com.renlelin.Interface;

public interface NotificationBroadcastReceiverInterface {
    public void gotoChatSingleMars(long chatId);
}
