/*
 * Checks the TCP server that AdbUtils runs for the PC side. It stays off while ADB is disabled,
 * and while ADB is enabled it reports connects, data and exits through AdbInfoListener. Listener
 * callbacks come from the server's thread and are turned into strings on a blocking queue. The
 * test thread takes them one at a time, so their order is asserted as well.
 */
package com.alrilor.cardreader.AdbForAndroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PC side is a plain TCP client on this machine's loopback address, on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class AdbUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Each callback becomes one queued string. receiveInfo uses only the first getDataLen bytes of
     * the buffer.
     */
    private final AdbInfoListener listener = new AdbInfoListener() {
        @Override
        public void connectState(boolean connected) {
            events.add("connected " + connected);
        }

        @Override
        public void receiveInfo(AdbReceiveData data) {
            events.add("received " + data.getDataLen() + " " + new String(data.getData(), 0, data.getDataLen()));
        }

        @Override
        public void adbExit() {
            events.add("exit");
        }
    };

    /**
     * Binds port 0 on loopback to get a free port, then closes it so AdbUtils can bind that port
     * itself.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * The server thread may not be listening yet, so a refused connect is retried every 20 ms for
     * up to 101 tries. The 5-second read timeout makes a lost reply fail the test instead of
     * hanging it.
     */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                socket.setSoTimeout(5000);
                return socket;
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    /**
     * Returns null after 5 seconds with no event, which then fails the assertEquals that called
     * it.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test(expected = ConnectException.class)
    public void noServerWhileAdbIsOff() throws Exception {
        // With ADB disabled, init returns -1. The closing connect must be refused, which is the
        // ConnectException this test expects.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        int port = freePort();
        AdbUtils adb = new AdbUtils();
        assertEquals(-1, adb.init(context, listener, port));
        assertEquals(0, adb.freeAdbSource());
        Thread.sleep(200);
        new Socket(InetAddress.getLoopbackAddress(), port).close();
    }

    @Test
    public void servesThePcSide() throws Exception {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        int port = freePort();
        AdbUtils adb = AdbUtils.getInstance();
        assertEquals(0, adb.init(context, listener, port));

        Socket pc = connect(port);
        assertEquals("connected true", next());
        pc.getOutputStream().write("READ ID".getBytes());
        assertEquals("received 7 READ ID", next());
        adb.sendData(new byte[]{0x30, 0x31});
        byte[] reply = new byte[2];
        assertEquals(2, pc.getInputStream().read(reply));
        assertArrayEquals(new byte[]{0x30, 0x31}, reply);
        // Closing the client socket is reported as an exit. The server then accepts a second
        // client on the same port.
        pc.close();
        assertEquals("exit", next());

        Socket next = connect(port);
        assertEquals("connected true", next());
        // Freeing the resources sends a goodbye text to the connected client. After that,
        // getInstance returns a new object.
        assertEquals(0, adb.freeAdbSource());
        byte[] goodbye = "Android端程序已退出...".getBytes();
        InputStream in = next.getInputStream();
        byte[] received = new byte[goodbye.length];
        // One read may return fewer bytes than asked for, so reading goes on until the buffer is
        // full or the stream ends.
        for (int n = 0, r; n < received.length && (r = in.read(received, n, received.length - n)) > 0; n += r) {
        }
        assertArrayEquals(goodbye, received);
        assertNotSame(adb, AdbUtils.getInstance());
        next.close();
    }
}
