/*
 * Looks up each BluetoothDevice pairing method by name on the class the caller passes and invokes
 * it on the given device, then unboxes the Boolean it returns. A missing method throws
 * NoSuchMethodException, and a failing call throws InvocationTargetException.
 */
package com.alrilor.driver.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls BluetoothDevice's pairing methods through reflection; a failure is thrown to the caller.
 */
public class ReflectUtils {

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // The PIN is sent as pin.getBytes() in the default charset; a null pin throws
        // NullPointerException before any call is made.
        return (Boolean) setPinMethod.invoke(btDevice, new Object[]{pin.getBytes()});
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice btDevice, boolean isConfirm) throws Exception {
        Method setPairingConfirmationMethod = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmationMethod.invoke(btDevice, isConfirm);
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method cancelPairingUserInputMethod = btClass.getMethod("cancelPairingUserInput");
        return (Boolean) cancelPairingUserInputMethod.invoke(btDevice);
    }
}
