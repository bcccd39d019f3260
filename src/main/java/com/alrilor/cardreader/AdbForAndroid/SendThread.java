/*
 * Writes one byte array to a socket that is already connected, as a task on AdbUtils' pool; a
 * write failure is only printed and is not passed back to the caller.
 */
package com.alrilor.cardreader.AdbForAndroid;

import com.alrilor.dc_logansdk_android.LoganUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SendThread extends Thread {

    private byte[] info;
    private Socket socket;
    private DataOutputStream outputStream;
    private static final String TAG = "SendThread_Log";

    public SendThread(byte[] info, Socket socket, DataOutputStream outputStream) {

        this.info = info;
        this.socket = socket;
        this.outputStream = outputStream;
    }

    @Override
    public void run() {
        super.run();
        sendDatas();
    }

    private void sendDatas() {
        try {
            outputStream.write(info);
            LoganUtils.d("SendData", "sendData: " + info.toString());
            // The flush pushes the bytes out before the task ends, so a caller waiting on the
            // task's Future sees them handed to the socket.
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
