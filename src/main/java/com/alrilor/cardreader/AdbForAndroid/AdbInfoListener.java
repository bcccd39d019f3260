package com.alrilor.cardreader.AdbForAndroid;

/**
 * Told of the PC side of the ADB socket: its connection, each message it sends, and its exit.
 */
public interface AdbInfoListener {
    void connectState(boolean connected);

    void receiveInfo(AdbReceiveData data);

    void adbExit();
}
