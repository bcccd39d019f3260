/*
 * Opens the first USB accessory the system reports and wraps its one file descriptor in an input
 * and an output stream. Close closes all three and sets them back to null, so Open can be called
 * again afterwards. The streams are usable only after Open has returned 1.
 */
package com.alrilor.cardreader;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.alrilor.dc_logansdk_android.LoganUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 以 AOA (Android Open Accessory) 方式连接的读写器
 */
public class SmartCardReader {

    private static final String TAG = "SmartCardReader";

    private ParcelFileDescriptor fileDescriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    /**
     * @return 1：打开成功  -1：没有连接的配件  -2：配件无法打开
     */
    public int Open(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A missing UsbManager is treated like an empty accessory list, so both cases return -1.
        UsbAccessory[] accessories = usbManager == null ? null : usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0) {
            LoganUtils.e(TAG, "no accessory attached");
            return -1;
        }
        // Only accessories[0] is tried, and any others that are attached are ignored.
        fileDescriptor = usbManager.openAccessory(accessories[0]);
        if (fileDescriptor == null) {
            LoganUtils.e(TAG, "openAccessory failed: " + accessories[0]);
            return -2;
        }
        // Both streams are built on the same descriptor, which Close closes last.
        inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        outputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());
        return 1;
    }

    public int Close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are set to null whether or not a close threw, and Close returns 0 in every
        // case, so its result carries no status.
        inputStream = null;
        outputStream = null;
        fileDescriptor = null;
        return 0;
    }
}
