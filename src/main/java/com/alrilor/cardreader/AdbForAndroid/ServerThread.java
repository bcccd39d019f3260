/*
 * Runs a socket server on the loopback address that serves one client at a time and forwards
 * whatever the client sends to an AdbInfoListener. run() binds the server, then for each accepted
 * client reports connectState, probes the link before every read and passes each chunk to
 * receiveInfo. An I/O error reports adbExit, closes that client and goes back to accept while
 * isLoop holds. The static socket field exposes the current client so AdbUtils can write to it
 * from other threads. close() clears isLoop, closes the input stream, the server socket and the
 * client, and drops the listener.
 */
package com.alrilor.cardreader.AdbForAndroid;

import android.util.Log;

import com.alrilor.dc_logansdk_android.LoganUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerThread extends Thread {

    private ServerSocket serverSocket ;
    /**
     * The field is static, so AdbUtils reads it through getSocket without holding this thread; it
     * keeps the last accepted client even after that client has been closed.
     */
    private static Socket socket;
    private DataInputStream inputStream;

    private int port = 9000;
    private static final String TAG = "ServerThread_Lod";

    private AdbInfoListener adbInfoListener;
    /**
     * Volatile because close() writes it from another thread while run() reads it.
     */
    volatile boolean isLoop = true;

    /**
     * isLoop is checked only between clients, so clearing it takes effect only after the current
     * client disconnects. close() clears it.
     */
    public void setIsLoop(boolean b) {
        isLoop = b;
    }

    public ServerThread(AdbInfoListener adbInfoListener, int port) {
        this.adbInfoListener = adbInfoListener;
        this.port = port;
    }

    public static Socket getSocket() {
        return socket;
    }


    @Override
    public void run() {
        super.run();

        try {
            // Bound to the loopback address with a backlog of 50, so only local connections reach
            // it; a bind failure ends run() in the outer catch.
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());

            // One holder is reused for every read, so a listener that keeps it must copy its
            // contents before the next message overwrites them.
            AdbReceiveData adbReceiveData = new AdbReceiveData(0, null);
            while (isLoop) {
                try {
                    socket = serverSocket.accept();
                    Log.v(TAG, "从连接队列中取出一个连接:" + socket.getRemoteSocketAddress().toString());
                    if (socket != null) {
                        adbInfoListener.connectState(true);
                    } else {
                        adbInfoListener.connectState(false);
                    }
                    while (true) {
                        try {
                            // 发送紧急数据以检测连接是否断开
                            socket.sendUrgentData(255);
                            inputStream = new DataInputStream(socket.getInputStream());

                            byte[] bytes = new byte[1024];
                            int len;
                            // read returns up to 1024 bytes, and the whole array goes out with
                            // dataLen set; for example, a 5-byte message gives len 5 with bytes 5
                            // to 1023 left zero. At end of stream nothing is delivered and the
                            // loop repeats until one of the calls throws.
                            if ((len = inputStream.read(bytes)) != -1) {
                                String msg = new String(bytes, 0, len).trim();
                                LoganUtils.d(TAG, "receive:" + msg);
                                adbReceiveData.setDataLen(len);
                                adbReceiveData.setData(bytes);
                                adbInfoListener.receiveInfo(adbReceiveData);
                            }
                        } catch (IOException e) {
                            // close() drops the listener, and no exit is reported after it.
                            if (adbInfoListener != null) {
                                adbInfoListener.adbExit();
                            }
                            socket.close();

                            break;
                        }
                    }

                } catch (IOException e) {
                    if (adbInfoListener != null) {
                        adbInfoListener.adbExit();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            LoganUtils.e(TAG, "error: 设置Android Socket端口失败！");
        }
    }


    public int close() {
        isLoop = false;
        try {
            if (inputStream != null) {
                inputStream.close();
                Log.v(TAG, "Receive inputStream is close.");
            }
            if (serverSocket != null) {
                serverSocket.close();
                Log.v(TAG, "ServerSocket is close.");
            }
            if (socket != null) {
                socket.close();
                Log.v(TAG, "Socket connect is close.");
            }
            if (adbInfoListener != null) {
                adbInfoListener = null;
                Log.v(TAG, "AdbInfoListener is null.");
            }
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

}
