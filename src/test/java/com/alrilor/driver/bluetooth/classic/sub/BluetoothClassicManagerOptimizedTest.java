/*
 * Tests how BluetoothClassicManagerOptimized pairs with a device, connects to it and exchanges
 * bytes, using Robolectric's Bluetooth shadows. Each test gets a fresh singleton: setUp fetches it
 * and dropInstance disconnects it and clears the static field. Private fields are reached by
 * reflection to feed and drain the socket's streams. Connects that block on pairing run on a
 * separate thread, so the test can change the bond state while connect waits.
 */
package com.alrilor.driver.bluetooth.classic.sub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClassicManagerOptimizedTest {

    static final String ADDRESS = "00:11:22:33:44:55";

    private final Application application = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BluetoothClassicManagerOptimized manager;

    @Before
    public void setUp() {
        // BLUETOOTH_CONNECT is granted and the adapter enabled, so every test starts from a device
        // that can connect.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        manager = BluetoothClassicManagerOptimized.getInstance(application);
    }

    /**
     * Disconnects, then nulls the static instance, so the next getInstance builds a new manager
     * and registers its receivers again.
     */
    @After
    public void dropInstance() throws Exception {
        manager.disconnect();
        Field instance = BluetoothClassicManagerOptimized.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Returns the manager's private socket, so the test can reach its shadow's input feeder and
     * output sink.
     */
    private BluetoothSocket socket() throws Exception {
        Field socket = BluetoothClassicManagerOptimized.class.getDeclaredField("socket");
        socket.setAccessible(true);
        return (BluetoothSocket) socket.get(manager);
    }

    /**
     * Polls every 10 ms for up to 500 tries, about 5 seconds. It returns quietly on timeout and
     * leaves the failure to the assertions that follow.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void pairsAndConnectsOverSpp() {
        // A created bond lets connect pair by itself. It sets the PIN "0000", and the device ends
        // up bonded.
        shadowOf(device).setCreatedBond(true);
        assertEquals(0, manager.connect(ADDRESS, 2000, TimeUnit.MILLISECONDS));
        assertArrayEquals("0000".getBytes(), shadowOf(device).getPin());
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
    }

    @Test
    public void waitsForPairingInTheCallersTimeUnit() throws Exception {
        // The 5-second timeout must be taken in seconds: read as milliseconds, connect would give
        // up before the bond completes about 100 ms after the PIN is set.
        FutureTask<Integer> connect = new FutureTask<>(() -> manager.connect(ADDRESS, 5, TimeUnit.SECONDS));
        new Thread(connect).start();
        waitFor(() -> shadowOf(device).getPin() != null);
        Thread.sleep(100);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        assertEquals(0, (int) connect.get());
    }

    @Test
    public void connectFailures() throws Exception {
        // A malformed address gives -3, and an unknown device that does not bond within 100 ms
        // gives -2.
        assertEquals(-3, manager.connect("00:11:22", 100, TimeUnit.MILLISECONDS));
        assertEquals(-2, manager.connect("66:77:88:99:AA:BB", 100, TimeUnit.MILLISECONDS));

        // Bluetooth goes off while pairing: the socket can't connect.
        FutureTask<Integer> connect = new FutureTask<>(() -> manager.connect(ADDRESS, 5000, TimeUnit.MILLISECONDS));
        new Thread(connect).start();
        waitFor(() -> shadowOf(device).getPin() != null);
        // Turning the adapter off before the bond completes makes the socket connect fail with -1.
        shadowOf(adapter).setEnabled(false);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        assertEquals(-1, (int) connect.get());

        // With the adapter still off, a new connect returns -5.
        assertEquals(-5, manager.connect(ADDRESS, 100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void writesAndReadsOnTheSocket() throws Exception {
        // Writing before any connection returns false.
        assertFalse(manager.write(new byte[]{1}, 1));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        assertEquals(0, manager.connect(ADDRESS, 2000, TimeUnit.MILLISECONDS));

        // Only len bytes of the buffer go out.
        byte[] command = {0x02, 0x00, 0x02, 0x31, 0x13, 0x00, 0x00};
        assertTrue(manager.write(command, 5));
        byte[] sent = new byte[5];
        shadowOf(socket()).getOutputStreamSink().read(sent);
        assertArrayEquals(Arrays.copyOf(command, 5), sent);
        // Nothing is left in the sink, which shows that only len bytes were written.
        assertEquals(0, shadowOf(socket()).getOutputStreamSink().available());

        shadowOf(socket()).getInputStreamFeeder().write(new byte[]{0x02, 0x00, 0x03, 0x00, 0x41, 0x42});
        byte[] reply = new byte[5];
        // Six bytes are fed in; reading 4 fills only reply[0..3], so reply[4] stays 0 and 2 bytes
        // remain.
        assertEquals(4, manager.read(4, reply, 1000));
        assertArrayEquals(new byte[]{0x02, 0x00, 0x03, 0x00, 0x00}, reply);
        assertEquals(2, manager.available());
        // Asking for 4 bytes when only 2 are waiting times out at 100 ms and returns -1.
        assertEquals(-1, manager.read(4, reply, 100));
        manager.clear();
        assertEquals(0, manager.available());
    }

    @Test
    public void answersPairingRequestAndDisconnects() throws Exception {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        assertEquals(0, manager.connect(ADDRESS, 2000, TimeUnit.MILLISECONDS));
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // The manager answers pairing requests for the connected device only: the other device
        // gets no PIN.
        application.sendBroadcast(new Intent("android.bluetooth.device.action.PAIRING_REQUEST")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        application.sendBroadcast(new Intent("android.bluetooth.device.action.PAIRING_REQUEST")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Waits until the receiver has handled the request, then expects the PIN "0000" and a
        // confirmed pairing.
        waitFor(() -> shadowOf(device).getPairingConfirmation() != null);
        assertArrayEquals("0000".getBytes(), shadowOf(device).getPin());
        assertEquals(Boolean.TRUE, shadowOf(device).getPairingConfirmation());
        assertNull(shadowOf(other).getPin());

        BluetoothSocket socket = socket();
        // Disconnect closes the socket, makes later writes fail and unregisters every broadcast
        // receiver.
        manager.disconnect();
        assertFalse(socket.isConnected());
        assertFalse(manager.write(new byte[]{1}, 1));
        assertTrue(shadowOf(application).getRegisteredReceivers().isEmpty());
    }
}
