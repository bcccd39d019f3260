/*
 * Manages one classic Bluetooth RFCOMM link to a remote device, kept as a process-wide singleton.
 * connect checks the adapter and address and closes any earlier link. It then registers a
 * broadcast receiver on its own thread, requests bonding through reflection and polls until the
 * device is bonded. Finally it opens the socket on a one-shot executor thread. The socket, its
 * streams and the volatile connected flag are shared by the connect worker, the broadcast thread
 * and callers. read keeps received bytes in a LocalByteBuffer and hands them out in requested
 * sizes, and disconnect closes the link and unregisters the receiver.
 */
package com.alrilor.driver.bluetooth.classic.sub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.alrilor.dc_logansdk_android.LoganUtils;
import com.alrilor.driver.utils.LocalByteBuffer;
import com.alrilor.driver.utils.ReflectUtils;
import com.alrilor.driver.utils.DriverConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * desc:  经典蓝牙连接管理（配对、连接、读写）
 */
public class BluetoothClassicManagerOptimized {

    private final String TAG = "BluetoothClassicManagerOptimized";
    /**
     * Null on hardware without Bluetooth; connect checks this first and returns -4, so the adapter
     * helpers below are only reached with an adapter present.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private Context context;

    /**
     * Written by the connect worker thread and the broadcast thread and read by callers; volatile
     * makes each write visible across those threads.
     */
    private volatile boolean connected = false;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, so a second connect does not register
     * a second receiver.
     */
    private boolean receiverRegistered = false;

    /**
     * The socket and its two streams are set by ConnectCallable and closed by disconnect; write
     * returns false until outputStream is set.
     */
    private BluetoothSocket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private BluetoothDevice device = null;

    private BluetoothReceiver receiver = null;
    private HandlerThread receiverThread = null;

    /**
     * Scratch array for a single stream read; at most 1024 bytes move into buffer on each pass of
     * read's loop.
     */
    byte[] readBuffer = new byte[1024];
    /**
     * Holds received bytes not yet handed out; read serves requests from here, so bytes beyond one
     * request stay for the next call.
     */
    private LocalByteBuffer buffer = null;

    /*************************************************************************************/
    //          单例
    /*************************************************************************************/
    private static BluetoothClassicManagerOptimized instance = null;

    /**
     * Created lazily; the application context of the first caller is kept, and contexts passed on
     * later calls are ignored.
     */
    public static BluetoothClassicManagerOptimized getInstance(Context context) {
        if (null == instance) {
            instance = new BluetoothClassicManagerOptimized(context.getApplicationContext());
        }
        return instance;
    }

    private BluetoothClassicManagerOptimized(Context context) {
        this.context = context;
        if (buffer == null) {
            buffer = new LocalByteBuffer(4096);
        }
    }

    /*************************************************************************************/
    //           私有方法群
    /*************************************************************************************/

    private boolean isAdapterAvailable() {
        return null != this.adapter;
    }

    private boolean isBluetoothEnabled() {
        if (adapter == null) {
            LoganUtils.e(TAG, "mBluetoothAdapter not initialized", new int[0]);
        }
        return this.adapter.isEnabled();
    }

    private boolean cancelDiscovery() {
        if (adapter == null) {
            LoganUtils.e(TAG, "mBluetoothAdapter not initialized", new int[0]);
        }
        return this.adapter.cancelDiscovery();
    }

    private boolean isDiscovering() {
        if (adapter == null) {
            LoganUtils.e(TAG, "mBluetoothAdapter not initialized", new int[0]);
        }
        return this.adapter.isDiscovering();
    }

    /*************************************************************************************/
    //           业务逻辑，API、描述符：DriverConstants.RFCOMM_UUID
    /*************************************************************************************/

    public int connect(String addr, long timeOut, TimeUnit unit) {

        // Return codes: -4 no adapter, -5 Bluetooth off, -3 malformed address, -2 pairing failed,
        // bonding timed out or connect timed out, -1 connect error, 0 connected.
        if (!isAdapterAvailable()) {
            return -4;
        }

        if (!isBluetoothEnabled()) {
            return -5;
        }

        // A running discovery competes with the connection attempt for the radio, so it is stopped
        // first.
        if (isDiscovering()) {
            cancelDiscovery();
        }

        if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
            return -3;
        }

        // Any earlier link is torn down so the socket and stream fields only ever refer to the new
        // device.
        if (connected || socket != null) {
            disconnect();
        }

        // The receiver must be live before bonding starts, so that it can answer the pairing
        // request broadcast with the stored PIN.
        registerReceiver();
        this.device = adapter.getRemoteDevice(addr);
        // 配对请求失败时立即返回 -2
        if (!pairDevice(device, pin) && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            // Reached when createBond could not be invoked and the device is not bonded; an
            // already bonded device passes, because pairDevice returns false but the bond check
            // holds.
            return -2;
        }

        // 等待配对完成，超时（timeOut 按 unit 计）返回 -2
        long start = System.currentTimeMillis();
        // Polls the bond state without sleeping until it reads bonded or the timeout elapses; for
        // example, timeOut 5 with SECONDS gives a 5000 ms limit. This wait and the connect wait
        // below each get the full timeout, so connect can take about twice timeOut.
        while (true) {
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                break;
            }
            long end = System.currentTimeMillis();
            if (end - start > unit.toMillis(timeOut)) {
                return -2;
            }
        }

        try {
            // A fresh single-thread executor serves each attempt, and get bounds the wait. A
            // timeout only stops the waiting: the task is not cancelled and stays blocked in
            // socket.connect until that returns.
            ExecutorService threadPool = Executors.newSingleThreadExecutor();

            Future<Boolean> submitFuture = threadPool.submit(new ConnectCallable());
            // 连接结束后线程随之退出
            threadPool.shutdown();
            Boolean result = submitFuture.get(timeOut, unit);

            if (null == result) {
                return -1;
            }

            if (result) {
                return 0;
            } else {
                return -1;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -1;
        } catch (TimeoutException e) {
            e.printStackTrace();
            return -2;
        }
    }


    /**
     * Returns true only when a bond was requested; it returns false both when the device is
     * already bonded and when reflection throws, so callers recheck the bond state to tell these
     * apart. The PIN is set before createBond so it is in place when the stack asks for it.
     */
    public boolean pairDevice(BluetoothDevice device, String pin) {
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                LoganUtils.i("pairdDevice", "NOT BOND_BONDED", new int[0]);
                ReflectUtils.setPin(device.getClass(), device, pin);
                ReflectUtils.createBond(device.getClass(), device);
                return true;
            } catch (Exception e) {
                LoganUtils.i("pairdDevice", "setPiN failed!", new int[0]);
                e.printStackTrace();
            }
        } else {
            LoganUtils.i("paird", "HAS BOND_BONDED", new int[0]);
        }
        return false;
    }


    /**
     * Closes the streams before the socket, then always unregisters the receiver and clears
     * connected, even when nothing was open. The socket and stream fields keep the closed objects.
     */
    public void disconnect() {
        // 对端断开时 connected 已为 false，socket 仍需关闭
        if (connected || socket != null) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        unregisterReceiver();
        this.connected = false;
    }


    /**
     * desc:   蓝牙配对请求广播, 和 receiver
     */
    private void registerReceiver() {
        // Each registration gets a new HandlerThread, so onReceive runs off the main thread;
        // unregisterReceiver quits that thread again.
        if (!receiverRegistered) {
            receiver = new BluetoothReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            // 在独立线程中接收广播
            receiverThread = new HandlerThread("BluetoothReceiverThread");
            receiverThread.start();
            Handler handler = new Handler(receiverThread.getLooper());

            // register
            context.registerReceiver(receiver, filter, null, handler);
            receiverRegistered = true;
        } else {
            LoganUtils.w(TAG, "Not necessary , BluetoothReceiver has registered", new int[0]);
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            // quitSafely lets broadcasts that are already due finish before the looper stops.
            receiverThread.quitSafely();
            receiverRegistered = false;
        }
    }


    /**
     * Writes the first len bytes of data and flushes; returns false before a connection exists or
     * when the stream throws.
     */
    public boolean write(byte[] data, int len) {
        try {
            if (null == outputStream) {
                return false;
            }
            this.outputStream.write(data, 0, len);
            this.outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Timeout is in milliseconds. When buffer already holds Length bytes, no stream read happens;
     * otherwise the stream is polled until enough bytes arrive or Timeout passes. For example,
     * with Length 10 and 4 bytes buffered, a read of 8 makes 12, the loop ends, 10 are copied and
     * 2 stay buffered. Returns -1 on an IO error, or when time runs out with too few bytes,
     * leaving partial data buffered.
     */
    public int read(int Length, byte[] Data, int Timeout) {
        int len = 0;
        int recv = 0;
        if (Length > available()) {
            long s = System.currentTimeMillis();
            while (true) {
                try {
                    long e = System.currentTimeMillis();
                    if (e - s >= Timeout) {
                        break;
                    }

                    // Checking available() first keeps read from blocking, so the clock is checked
                    // again on every pass.
                    if (inputStream.available() <= 0) {
                        continue;
                    }
                    recv = inputStream.read(readBuffer);
                    LoganUtils.i(TAG, "readLen = " + recv, new int[0]);

                    if (recv > 0) {
                        len += recv;
                        buffer.writeBytes(readBuffer, 0, recv);
                    }

                    if (available() >= Length) {
                        break;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            if (available() < Length) {
                return -1;
            }
        }

        buffer.readBytes(Data, 0, Length);
        return Length;
    }

    /**
     * Holds no resources of its own and always returns 0.
     */
    public int release() {
        return 0;
    }

    public void clear() {
        buffer.clear();
    }

    public int available() {
        return buffer.readableBytes();
    }

    /*************************************************************************************/
    //           成员变量
    /*************************************************************************************/
    private String pin = "0000";


    /*************************************************************************************/
    //           重要内部类
    /*************************************************************************************/

    /**
     *  在后台线程建立 RFCOMM 连接，返回是否连接成功
     */
    private class ConnectCallable implements Callable<Boolean> {

        /**
         * Runs on the executor thread. The insecure RFCOMM socket connects without needing an
         * authenticated link key. On an IOException the socket is closed but stays in the field,
         * and false is returned.
         */
        @Override
        public Boolean call() throws Exception {
            try {
                socket = device.createInsecureRfcommSocketToServiceRecord(DriverConstants.RFCOMM_UUID);
                socket.connect();

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                connected = true;

            } catch (IOException e) {
                e.printStackTrace();
                connected = false;
                if (socket != null) {
                    socket.close();
                }
            }
            return connected;
        }
    }


    private class BluetoothReceiver extends BroadcastReceiver {
        /**
         * Runs on receiverThread. ACL events change connected only for the device stored by
         * connect, with a case-sensitive address comparison, while pairing requests are matched
         * ignoring case.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LoganUtils.i(TAG, "ACTION_ACL_CONNECTED : " + (device.getName() == null ? "no_name" : device.getName()), new int[0]);

                if (device.getAddress().equals(BluetoothClassicManagerOptimized.this.device.getAddress())) {
                    connected = true;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LoganUtils.i(TAG, "ACTION_ACL_DISCONNECTED : " + (device.getName() == null ? "no_name" : device.getName()), new int[0]);

                if (device.getAddress().equals(BluetoothClassicManagerOptimized.this.device.getAddress())) {
                    connected = false;
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LoganUtils.i(TAG, "PAIRING_REQUEST", new int[0]);

                BluetoothDevice target = BluetoothClassicManagerOptimized.this.device;
                if (device == null || target == null
                        || !target.getAddress().equalsIgnoreCase(device.getAddress())) {
                    return;
                }

                // Supplies the PIN, confirms the pairing and then dismisses the system pairing
                // prompt so no user input is needed; failures are only printed.
                try {
                    // 自动设置 PIN 并确认配对
                    ReflectUtils.setPin(device.getClass(), device, pin);
                    ReflectUtils.setPairingConfirmation(device.getClass(), device, true);
                    ReflectUtils.cancelPairingUserInput(device.getClass(), device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Bond state changes are only logged; connect learns of bonding by polling
                // instead.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDING:
                        LoganUtils.i(TAG, "BOND_BONDING", new int[0]);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        LoganUtils.i(TAG, "BOND_BONDED", new int[0]);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        LoganUtils.i(TAG, "BOND_NONE", new int[0]);
                        break;
                }
            }
        }
    }

}
