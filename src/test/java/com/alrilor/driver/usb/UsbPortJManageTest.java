/*
 * Robolectric tests of UsbPortJManage against a UsbHost. They cover asking for permission on the
 * attached reader, opening it from a table string, writing, reading, buffering and closing, and
 * the code each call returns when something is missing. Each test gets a fresh host and port.
 * closePort runs after each one, so neither the open port nor a JVM-wide system property carries
 * into the next test.
 */
package com.alrilor.driver.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UsbPortJManageTest {

    /**
     * Table matching the reader that attach builds: vendor and product ids in hex, the transfer
     * kinds of the OUT and IN endpoints, then their endpoint numbers.
     */
    static final String TABLE = "257B:3011:interrupt:bulk:1:2";

    private final UsbHost host = new UsbHost();
    private final UsbPortJManage port = new UsbPortJManage();

    @After
    public void closePort() {
        port.close();
        // System properties live for the whole JVM, so the grant flag set by one test must not be
        // seen by another.
        System.clearProperty("dc_mobile_mate.dc_permissions_confirm");
    }

    @Test
    public void requestsPermissionAndTellsTheNativeLayerOfTheGrant() {
        UsbDevice reader = host.attach(0x257B, 0x3011, false);
        // 1 means a request was sent, because the attached reader lacks permission.
        assertEquals(1, port.getUsbPermission(host));
        assertEquals(Collections.singletonList(reader), host.permissionRequests);
        assertTrue(host.permissionIntentCanCarryTheGrant());
        assertEquals(Context.RECEIVER_NOT_EXPORTED,
                shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().get(0).flags);
        // Not granted yet.
        assertEquals(-3, port.init(host, TABLE));

        // Plays the system's reply: the broadcast carries the device and the granted flag, and
        // idling the main looper delivers it to the receiver the port registered.
        host.sendBroadcast(new Intent("com.alrilor.usb").putExtra(UsbManager.EXTRA_DEVICE, reader)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", System.getProperty("dc_mobile_mate.dc_permissions_confirm"));
    }

    @Test
    public void permissionHeldOrNoReader() {
        // -1 comes back both for a null context and for a device whose ids the port doesn't look
        // for. 0 comes back, with no request sent, when permission is already held.
        assertEquals(-1, port.getUsbPermission(null));
        host.attach(0x1234, 0x5678, true);
        assertEquals(-1, port.getUsbPermission(host));
        host.attach(0x0471, 0xA112, true);
        assertEquals(0, port.getUsbPermission(host));
        assertTrue(host.permissionRequests.isEmpty());
    }

    @Test
    public void writesAndReadsThroughTheReader() throws Exception {
        host.attach(0x257B, 0x3011, true);
        assertEquals(0, port.init(host, TABLE));

        byte[] command = {0x02, 0x00, 0x03, 0x11, 0x22, 0x33};
        assertEquals(command.length, port.write(command, command.length));
        byte[] sent = new byte[command.length];
        shadowOf(host.connection).readOutgoingData(sent);
        assertArrayEquals(command, sent);

        byte[] packet = new byte[64];
        Arrays.fill(packet, (byte) 0x5A);
        packet[0] = 0x02;
        shadowOf(host.connection).writeIncomingData(packet);
        // Robolectric's pipe wakes its reader within a second.
        assertArrayEquals(Arrays.copyOf(packet, 10), port.read(10, 3000));
        // One 64-byte packet arrived and 10 bytes were taken, so 64 - 10 = 54 stay buffered.
        assertEquals(54, port.available());
        port.clear();
        assertEquals(0, port.available());
        // With the buffer cleared and no new packet, the read gives up after 100 ms and returns
        // null.
        assertNull(port.read(10, 100));
        assertEquals(0, port.release());
        assertEquals(0, port.close());
        // A closed port opens again.
        assertEquals(-70, port.write(command, command.length));
        assertEquals(0, port.init(host, TABLE));
    }

    @Test
    public void initRefusesWhatItCannotUse() {
        assertEquals(-70, port.write(new byte[1], 1));
        // The cases: -4 when no device is attached and -3 when the device lacks permission. -2
        // comes back when the table's ids, endpoint kinds or numbers don't fit the device, or the
        // table can't be parsed.
        assertEquals(-4, port.init(host, TABLE));
        host.attach(0x257B, 0x3011, false);
        assertEquals(-3, port.init(host, TABLE));
        host.attach(0x257B, 0x3011, true);
        assertEquals(-2, port.init(host, "257B:3012:interrupt:bulk:1:2"));
        assertEquals(-2, port.init(host, "257B:3011:bulk:bulk:1:2"));
        assertEquals(-2, port.init(host, ""));
        assertEquals(-2, port.init(host, "257B:3011"));
        assertEquals(-2, port.init(host, "257B:3011:interrupt:bulk:one:2"));
    }

    @Test
    public void controlEndpointSendsControlTransfers() throws Exception {
        host.attach(0x257B, 0x3011, true);
        // Endpoint 0 with kind control; the test expects the write to go out as a control
        // transfer.
        assertEquals(0, port.init(host, "257B:3011:control:bulk:0:2"));
        assertEquals(3, port.write(new byte[]{1, 2, 3}, 3));
        // The write reports 3 bytes, yet none reach the connection's outgoing stream, which the
        // interrupt write in writesAndReadsThroughTheReader fills.
        assertEquals(0, shadowOf(host.connection).getOutgoingDataStream().available());
    }
}
