/*
 * Stands in for the app's Context in Robolectric tests, so that code asking it for the USB service
 * gets a UsbManager whose system service is a dynamic proxy. The proxy records each
 * requestDevicePermission call in permissionRequests and permissionIntent. The overridden
 * openDevice keeps the last opened connection. attach puts a reader with fixed endpoints into the
 * shadow manager's device list. A test attaches a device, runs the code under test, then inspects
 * these public fields.
 */
package com.alrilor.driver.usb;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's context on a USB host: Robolectric's UsbManager, recording the permission requests it
 * is sent and the connection it opens.
 */
public class UsbHost extends ContextWrapper {

    /**
     * Devices passed to requestDevicePermission, in call order; a repeated request adds the device
     * again.
     */
    public final List<UsbDevice> permissionRequests = new ArrayList<>();
    /**
     * PendingIntent of the latest request, taken from the call's third argument; it stays null
     * until a request is made.
     */
    public PendingIntent permissionIntent;
    public UsbDeviceConnection connection;
    public final UsbManager usbManager;

    public UsbHost() {
        super(RuntimeEnvironment.getApplication());
        // Every IUsbManager call lands in this handler and gets null back; only
        // requestDevicePermission leaves a record.
        IUsbManager service = (IUsbManager) Proxy.newProxyInstance(IUsbManager.class.getClassLoader(),
                new Class<?>[]{IUsbManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("requestDevicePermission")) {
                        permissionRequests.add((UsbDevice) args[0]);
                        permissionIntent = (PendingIntent) args[2];
                    }
                    return null;
                });
        usbManager = new UsbManager(this, service) {
            @Override
            public UsbDeviceConnection openDevice(UsbDevice device) {
                // Keeps the connection so tests can reach its shadow and read or feed the data
                // passed through it.
                return connection = super.openDevice(device);
            }
        };
    }

    @Override
    public Object getSystemService(String name) {
        // Only USB_SERVICE goes to the recording manager; every other service comes from the
        // wrapped application.
        return Context.USB_SERVICE.equals(name) ? usbManager : super.getSystemService(name);
    }

    /**
     * The last permission request's PendingIntent is mutable, so that the system can add the
     * grant, and names this app, as Android 14 asks of a mutable one.
     */
    public boolean permissionIntentCanCarryTheGrant() {
        // Needs a permission request to have been made first, since permissionIntent is null
        // before one.
        return (shadowOf(permissionIntent).getFlags() & PendingIntent.FLAG_MUTABLE) != 0
                && getPackageName().equals(shadowOf(permissionIntent).getSavedIntent().getPackage());
    }

    /**
     * Attaches a reader with interrupt OUT endpoint 1 and bulk IN endpoint 2, 64-byte packets.
     */
    public UsbDevice attach(int vendorId, int productId, boolean permitted) {
        UsbInterface intf = new UsbInterface(0, 0, "reader", UsbConstants.USB_CLASS_HID, 0, 0);
        // Address 0x01 has bit 7 clear, so it is OUT endpoint 1; 0x82 has bit 7 set, so it is IN
        // endpoint 2.
        intf.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "maker",
                "reader", "1.0", new UsbConfiguration[]{configuration}, "SN01", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN01";
                    }
                });
        // permitted decides whether the shadow manager reports that the app already holds
        // permission for this device.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted);
        return device;
    }
}
