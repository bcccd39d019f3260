/*
 * Finds an attached USB device from a fixed list of vendor and product IDs and asks the user for
 * access to it. The grant arrives as a broadcast to a receiver that then notifies PortOper. Once
 * permission is held, init builds a UsbTransport, sets its endpoint types and numbers from a
 * colon-separated table string and opens it. write, read, available, clear and release then
 * delegate to that transport. The expected order is requestUsbPermission, init after the grant,
 * I/O, then close, which drops the transport, the cached device and the receiver.
 */
package com.alrilor.driver.usb.sub;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.alrilor.dc_logansdk_android.LoganUtils;
import com.alrilor.driver.PortOper;

/**
 * @description usb 协议
 */

public class Drive {
    /**
     * Set only by requestUsbPermission; close needs it to unregister the receiver, so a Drive that
     * never requested permission skips unregistering.
     */
    private Context context;

    private final String TAG = "UsbDrive";
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    /**
     * Null until init succeeds in creating it, and again after close; every I/O method returns a
     * neutral value while it is null.
     */
    private UsbTransport transport;

    // 动态注册广播
    private static boolean receiverRegistered = false;
    /**
     * Static, so the registration outlives a Drive instance, such as one created again after
     * close; the flag stops a second registration in the same process.
     */
    private static BroadcastReceiver receiver = null;


    //--------------------------------------------------------------------------------------------//
    //功  能：    请求usb权限
    //参  数：    context
    //返回 值：    0 = success   1= do not have permission   -1:init err
    //异常信息：
    //--------------------------------------------------------------------------------------------//
    public int requestUsbPermission(Context context) {
        // Returns 1 when a request was issued, with the answer arriving later in
        // UsbBroadcastReceiver, 0 if access is already granted, and -1 if no supported device is
        // attached. Cached manager and device are dropped and looked up again.
        this.context = context;

        if (usbManager != null) {
            usbManager = null;
        }

        if (usbDevice != null) {
            usbDevice = null;
        }

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Mutable, so that the system can add the device and the grant; explicit, as Android 14 asks.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.alrilor.usb").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);

        // Uses the same action string as the PendingIntent, so the grant broadcast reaches the
        // receiver; detach events also arrive, but onReceive ignores them.
        IntentFilter filter = new IntentFilter("com.alrilor.usb");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        if (!receiverRegistered) {

            receiver = new UsbBroadcastReceiver();

            LoganUtils.d("", "--------------------->this.context.registerReceiver", new int[0]);
            // Android 14 asks for the export flag; the grant comes from the app's own PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            receiverRegistered = true;
        }

        usbDevice = findUsbDevice();
        if (usbManager == null || usbDevice == null || permissionIntent == null) {
            return -1;
        }

        if (!usbManager.hasPermission(usbDevice)) {
            usbManager.requestPermission(usbDevice, permissionIntent);
            return 1;
        } else {
            return 0;//hasPermission!
        }
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    init device
    //参  数：    context, tableFormat
    //返回 值：    0：success
    //            -2: StrFormat is error -3：没有权限 -4：no find usb port
    //异常信息：
    //--------------------------------------------------------------------------------------------//
    public int init(Context context, String tableFormat) {
        // Any earlier transport is closed before a new one replaces it, so repeated init calls
        // leave one open transport.
        if (transport != null) {
            transport.close();
        }
        // Without the permission, the path below returns -3.
        if (usbManager != null && usbDevice != null && usbManager.hasPermission(usbDevice)) {
            transport = new UsbTransport(usbManager, usbDevice);
            // matchVidPid must run after the transport exists, because it writes the endpoint
            // settings into it; -2 covers both a table mismatch and a failed open.
            if (matchVidPid(tableFormat) && transport.open()) {
                return 0;
            } else {
                return -2;
            }
        }

        // Fallback when nothing was cached or permission was not yet held: the device is looked up
        // again from the given context.
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        usbDevice = findUsbDevice();
        if (usbDevice == null) {
            return -4;
        }

        if (usbManager.hasPermission(usbDevice)) {
            transport = new UsbTransport(usbManager, usbDevice);

            if (matchVidPid(tableFormat) && transport.open()) {
                return 0;
            } else {
                return -2;
            }

        } else {
            return -3;
        }
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    写入命令包
    //参  数：    data, len   数据  数据长度
    //返回 值：    取决于transport的返回值
    //异常信息：  -70:transport = null
    //--------------------------------------------------------------------------------------------//
    public int write(byte[] data, int len) {
        if (transport != null) {
            return transport.write(data, len);
        } else {
            return -70;
        }
    }


    /**
     * Returns transport.close()'s result, or true when no transport exists. The receiver is
     * removed here, so a later requestUsbPermission registers it again.
     */
    public boolean close() {
        boolean ret = true;

        if (transport != null) {
            ret = transport.close();
        }

        if (context != null && receiver != null) {
            LoganUtils.d("", "--------------------->this.context.unregisterReceiver", new int[0]);
            LoganUtils.d("", "--------------------->this.context.unregisterReceiver   this.context = " + context + "   mUsbReceiver = "+receiver, new int[0]);
            context.unregisterReceiver(receiver);
            receiver = null;
            receiverRegistered = false;
        }

        usbManager = null;
        usbDevice = null;
        transport = null;
        return ret;
    }

    /**
     * Returns the first attached device whose vendor and product IDs are in the fixed list, in the
     * map's iteration order, or null; with several matching devices, which one is chosen is not
     * fixed.
     */
    private UsbDevice findUsbDevice() {
        int usbCount = usbManager.getDeviceList().size();
        LoganUtils.d("", "--------------------->usb count =" + usbCount, new int[0]);

        for (UsbDevice device : usbManager.getDeviceList().values()) {

            LoganUtils.d("", "--------------------->" + "  vid:" + String.format("%04X", device.getVendorId()) +
                    " Pid:" + String.format("%04X", device.getProductId()), new int[0]);

            // 支持的读卡器 VID/PID
            if ((device.getVendorId() == 0x257B) && (device.getProductId() == 0x3011)
                    || (device.getVendorId() == 0x257B) && (device.getProductId() == 0x3010)
                    || (device.getVendorId() == 0x257B) && (device.getProductId() == 0x3012)
                    || (device.getVendorId() == 0x257B) && (device.getProductId() == 0xA001)
                    || (device.getVendorId() == 0x257B) && (device.getProductId() == 0xA003)
                    || (device.getVendorId() == 0x0471) && (device.getProductId() == 0x7002)
                    || (device.getVendorId() == 0x0471) && (device.getProductId() == 0x7003)
                    || (device.getVendorId() == 0x0471) && (device.getProductId() == 0xA112)
                    || (device.getVendorId() == 0x0471) && (device.getProductId() == 0xA153)
                    || (device.getVendorId() == 0x257B) && (device.getProductId() == 0x3031)) {

                return device;
            }
        }
        return null;
    }

    //--------------------------------------------------------------------
    //功	能：从设备读取数据
    //参	数：len :读取数据长度
    //		mTimeOut   超时参数
    //返回值：响应数据包，读取失败时返回 null
    //--------------------------------------------------------------------
    public byte[] read(int len, int mTimeOut) {
        // Allocates len bytes and returns them only when the transport reports at least len bytes
        // read; a short read or an error yields null.
        if (transport == null) {
            return null;
        }
        byte data[] = new byte[len];
        int iRet = transport.read(len, data, mTimeOut);
        if (iRet >= 0 && iRet >= len) {
            return data;
        } else {
            return null;
        }
    }

    public int available() {
        if (transport == null) {
            return 0;
        } else {
            return transport.available();
        }
    }

    public void clear() {
        if (transport == null) {
            return;
        }

        transport.clear();
    }

    public int release() {
        if (transport != null) {
            transport.release();
        }
        return 0;
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    compare dev vid pid with table
    //参  数：    table str
    //返回 值：    true: find dev in table ; false: dev not include in table
    //异常信息：
    //--------------------------------------------------------------------------------------------//
    private boolean matchVidPid(String str) {
        int epCtl = 0;
        int epBulk = 0;

        if (str == null || str.length() == 0) {
            return false;
        }

        LoganUtils.d(TAG, "compareVidPid :  strFormat = " + str, new int[0]);
        // vid:pid:control endpoint type:bulk endpoint type:control endpoint:bulk endpoint
        if (!str.matches("\\p{XDigit}{1,4}:\\p{XDigit}{1,4}:[^:]*:[^:]*:\\d{1,9}:\\d{1,9}(:.*)?")) {
            return false;
        }
        String[] fields = str.split(":");
        int table_vid = Integer.parseInt(fields[0], 16);
        int table_pid = Integer.parseInt(fields[1], 16);
        LoganUtils.d(TAG, "compareVidPid :  table vid =" + Integer.toHexString(table_vid) + " pid= " + Integer.toHexString(table_pid), new int[0]);
        LoganUtils.d(TAG, "compareVidPid :  device vid =" + Integer.toHexString(usbDevice.getVendorId()) + " pid= " + Integer.toHexString(usbDevice.getProductId()), new int[0]);

        // The table only confirms the device already found by findUsbDevice; it cannot select a
        // different device.
        if (table_vid == usbDevice.getVendorId() && table_pid == usbDevice.getProductId()) {
            LoganUtils.d(TAG, "compareVidPid : OK  vid =" + Integer.toHexString(table_vid) + " pid= " + Integer.toHexString(table_pid), new int[0]);

            if (transport != null) {

                String epC = fields[2];
                String epB = fields[3];

                // Type names are compared ignoring case; anything else, including an empty field,
                // becomes none.
                if (epC.equalsIgnoreCase(UsbTransport.EndpointType.control.name())) {
                    transport.setControlEndpointType(UsbTransport.EndpointType.control);
                } else if (epC.equalsIgnoreCase(UsbTransport.EndpointType.interrupt.name())) {
                    transport.setControlEndpointType(UsbTransport.EndpointType.interrupt);
                } else if (epC.equalsIgnoreCase(UsbTransport.EndpointType.bulk.name())) {
                    transport.setControlEndpointType(UsbTransport.EndpointType.bulk);
                } else {
                    transport.setControlEndpointType(UsbTransport.EndpointType.none);
                }

                if (epB.equalsIgnoreCase(UsbTransport.EndpointType.control.name())) {
                    transport.setBulkEndpointType(UsbTransport.EndpointType.control);
                } else if (epB.equalsIgnoreCase(UsbTransport.EndpointType.interrupt.name())) {
                    transport.setBulkEndpointType(UsbTransport.EndpointType.interrupt);
                } else if (epB.equalsIgnoreCase(UsbTransport.EndpointType.bulk.name())) {
                    transport.setBulkEndpointType(UsbTransport.EndpointType.bulk);
                } else {
                    transport.setBulkEndpointType(UsbTransport.EndpointType.none);
                }


                epCtl = Integer.parseInt(fields[4]);
                epBulk = Integer.parseInt(fields[5]);
                transport.setControlEndpoint(epCtl);
                transport.setBulkEndpoint(epBulk);
            }
            return true;
        } else {
            LoganUtils.d(TAG, "compareVidPid : failed  vid =" + Integer.toHexString(usbDevice.getVendorId()) + " pid= " + Integer.toHexString(usbDevice.getProductId()), new int[0]);
            return false;
        }

    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    接收 usb 权限请求结果
    //--------------------------------------------------------------------------------------------//
    private class UsbBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread, since the receiver was registered without a handler. Only a
         * granted request carrying a device reaches PortOper; a denial is ignored.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alrilor.usb".equals(action)) {

                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        // 权限获取成功，通知上层
                        PortOper.dc_permissions_confirm();
                    }
                }
            }
        }
    }
}
