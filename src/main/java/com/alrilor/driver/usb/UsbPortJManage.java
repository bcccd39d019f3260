package com.alrilor.driver.usb;

import android.content.Context;

import com.alrilor.dc_logansdk_android.LoganUtils;
import com.alrilor.driver.usb.sub.Drive;

/**
 * @describe usb对外接口
 * @usage 使用步骤： 1、getUsbPermission(application)
 * 2、init(application)
 * 3、write
 */

public class UsbPortJManage {

    private Drive drive;

    public UsbPortJManage() {
        if (drive == null) {
            drive = new Drive();
        }
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    请求usb权限，
    //参  数：    Object context
    //返回 值：   0：已有权限   1：已发起权限请求   -1：初始化错误
    //异常信息：
    //--------------------------------------------------------------------------------------------//
    public int getUsbPermission(Object context) {
        if (context == null) {
            return -1;
        } else {
            // close() drops the drive; a new one serves the next use.
            if (drive == null) {
                drive = new Drive();
            }
            return drive.requestUsbPermission((Context) context);
        }
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    select usb port to open
    //参  数：    Object context, String tableFormat
    //返回 值：   0：success
    //            -2: StrFormat is error
    //            -3：没有权限
    //            -4：no find usb port
    //异常信息：
    //--------------------------------------------------------------------------------------------//
    public int init(Object context, String tableFormat) {
        if (drive == null) {
            drive = new Drive();
        }
        int ret = drive.init((Context) context, tableFormat);
        LoganUtils.d("", "init : " + ret, new int[0]);
        return ret;
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    write command to usb device
    //参  数：    byte[] buf, int len
    //返回 值：    -70：未初始化 ; 其他取决于底层写入结果
    //异常信息：
    //--------------------------------------------------------------------------------------------//
    public int write(byte[] buf, int len) {
        return drive == null ? -70 : drive.write(buf, len);
    }

    public byte[] read(int readlen, int timeout) {
        if (drive == null) {
            return null;
        } else {
            return drive.read(readlen, timeout);
        }
    }

    //--------------------------------------------------------------------------
    //功	能：    关闭USB
    //返回值：    drive.close() 返回 true 时为 -1，否则为 0
    //--------------------------------------------------------------------------
    public int close() {
        if (drive == null) {
            return 0;
        } else {
            boolean ret = drive.close();
            drive = null;
            if (ret) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public int release() {
        if (drive == null) {
            return 0;
        } else {
            return drive.release();
        }
    }

    public int available() {
        if (drive == null) {
            return 0;
        } else {
            return drive.available();
        }
    }

    public void clear() {
        if (drive == null) {
            return;
        } else {
            drive.clear();
        }
    }
}
