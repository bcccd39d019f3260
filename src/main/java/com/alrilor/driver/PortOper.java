package com.alrilor.driver;

/**
 * The native layer above the Java port drivers, bound in the library that BasicOper loads.
 */
public class PortOper {

    static {
        System.loadLibrary("dc_mobile_mate");
    }

    /**
     * USB 权限已获取，通知上层
     */
    public static native void dc_permissions_confirm();
}
