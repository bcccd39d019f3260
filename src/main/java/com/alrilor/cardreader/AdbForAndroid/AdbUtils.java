/*
 * Starts a loopback socket server only when the device's debugging setting is on, and sends byte
 * messages to the client that server has accepted. init submits a ServerThread to a shared pool
 * with five core threads. sendData fetches the current client socket from that server and submits
 * a SendThread to the same pool. freeAdbSource sends a farewell message and waits for it, then
 * closes the server, the stream and the pool and clears the static singleton. init must run before
 * sendData, and after release getInstance builds a new object.
 */
package com.alrilor.cardreader.AdbForAndroid;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.alrilor.dc_logansdk_android.LoganUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdbUtils {
    /**
     * One pool thread stays busy with the server's accept loop for as long as the server runs, and
     * the other threads run send tasks.
     */
    private ExecutorService es = Executors.newScheduledThreadPool(5);

    private static String TAG = "INITSERVER_LOG";
    public static ServerThread mServer;

    private Socket mSocket = null;

    private DataOutputStream outputStream;

    private Future<?> sending;

    /**
     * The check is lazy and unsynchronized, and freeAdbSource nulls instance, so the next call
     * builds a new object with a new pool.
     */
    public static AdbUtils getInstance() {
        if (instance == null) {
            instance = new AdbUtils();
        }
        return instance;
    }

    public static AdbUtils instance;


    /**
     * @param context
     * @return 0调试模式已打开 -1调试模式未打开
     */
    public int init(Context context, AdbInfoListener adbInfoListener, int port) {
        // 0表示关闭，1表示打开
        boolean adbIsOpen = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ADB_ENABLED, 0) > 0;
        if (adbIsOpen) {
            // 已打开，在指定端口启动socket服务等待上位机连接
            mServer = new ServerThread(adbInfoListener, port);
            // The server runs on the pool, so init returns before any host has connected.
            es.submit(mServer);

            setServer();
            return 0;
        } else {
            LoganUtils.d("TAG", "调试模式未打开");
            return -1;
        }
    }

    private void setServer() {
        if (mServer == null) {
            LoganUtils.d(TAG, "serServer: ");
            return;
        }
    }

    private Socket getSocket() {
        mSocket = mServer.getSocket();
        return mSocket;
    }

    public void sendData(byte[] info) {
        try{
            Socket socket = getSocket();
            // 尚无上位机连接时不发送
            if (socket == null) {
                return;
            }
            // Each send gets a new wrapper, and the field keeps only the latest one, which is the
            // one freeAdbSource closes.
            outputStream = new DataOutputStream(socket.getOutputStream());
            sending = es.submit(new SendThread(info, socket, outputStream));
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    public int freeAdbSource() {
        getInstance().sendData("Android端程序已退出...".getBytes());
        try {
            // 等退出消息发出后再关闭连接
            if (sending != null) {
                sending.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "freeAdbSource: ...");
        try {
            // mServer is null when init found debugging off.
            if (mServer != null) {
                mServer.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (es != null) {
                es.shutdown();
            }
            es = null;
            if (mServer != null) {
                mServer.close();
            }

            mServer = null;
            instance = null;
        } catch (IOException e) {
            // Only outputStream.close can throw here, because ServerThread.close reports its
            // failures through its int result instead.
            return -1;
        }

        return 0;
    }
}
