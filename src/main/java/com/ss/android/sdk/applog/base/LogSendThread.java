/*
 * Makes one sendLog call on its own thread, then clears the owner's mSending flag once sendLog
 * returns.
 */
package com.ss.android.sdk.applog.base;

class LogSendThread extends Thread {

    final BaseAppLog appLog;

    final String eventName;

    final boolean sendFlag;

    LogSendThread(BaseAppLog log, String event, boolean send) {
        appLog = log;
        eventName = event;
        sendFlag = send;
    }

    @Override
    public void run() {
        appLog.sendLog(eventName, sendFlag);
        appLog.mSending = false;
    }
}
