/*
 * Talks to a USB reader. open claims the first interface that has the configured endpoints and
 * starts a thread that queues one UsbRequest on the IN endpoint over and over, appending each
 * packet to a shared LocalByteBuffer. write sends a command either as a class control transfer to
 * the interface or as a bulk transfer. read blocks on the buffer's monitor until enough bytes
 * arrive or a deadline passes. The endpoint setters must be called before open, which reads them,
 * and close stops the thread and releases the interface and connection.
 */
package com.alrilor.driver.usb.sub;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.alrilor.dc_logansdk_android.LoganUtils;
import com.alrilor.driver.utils.LocalByteBuffer;

import java.nio.ByteBuffer;

/**
 * @description usb 传输层：命令从控制端点发出，应答从 bulk 端点的 IN 方向收回
 */
public class UsbTransport {

    /**
     * none is the default, and findEndpoint matches nothing for it; choosing control for the
     * command side is the only way open can succeed without an OUT endpoint.
     */
    public enum EndpointType {control, interrupt, bulk, none}

    private final String TAG = "UsbTransport";
    /**
     * Timeout in milliseconds for each control or bulk write.
     */
    private static final int TRANSFER_TIMEOUT = 3000;

    private final UsbManager usbManager;
    private final UsbDevice usbDevice;

    /**
     * Both types start as none, so open fails unless the setters are called first.
     */
    private EndpointType controlEndpointType = EndpointType.none;
    private EndpointType bulkEndpointType = EndpointType.none;
    /**
     * These numbers are compared with getEndpointNumber, which leaves out the direction bit; both
     * default to 0.
     */
    private int controlEndpoint;
    private int bulkEndpoint;

    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    private UsbRequest request;
    /**
     * volatile so the receive thread sees close clear it; the thread checks it once per packet.
     */
    private volatile boolean receiving = false;

    /**
     * Shared by the receive thread, which writes to it, and read, which takes from it; its monitor
     * also carries the wait/notify that wakes read.
     */
    private final LocalByteBuffer buffer = new LocalByteBuffer(4096);

    public UsbTransport(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public void setControlEndpointType(EndpointType type) {
        controlEndpointType = type;
    }

    public void setBulkEndpointType(EndpointType type) {
        bulkEndpointType = type;
    }

    public void setControlEndpoint(int endpoint) {
        controlEndpoint = endpoint;
    }

    public void setBulkEndpoint(int endpoint) {
        bulkEndpoint = endpoint;
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    打开设备，声明接口，按类型和编号找到端点，并开始接收应答
    //返回 值：    true：可以通信
    //--------------------------------------------------------------------------------------------//
    public boolean open() {
        connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            return false;
        }
        // Interfaces are tried in order, and the first whose endpoints match and that can be
        // claimed with force wins.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            outEndpoint = findEndpoint(intf, controlEndpointType, controlEndpoint, UsbConstants.USB_DIR_OUT);
            inEndpoint = findEndpoint(intf, bulkEndpointType, bulkEndpoint, UsbConstants.USB_DIR_IN);
            // With a control command side, write uses controlTransfer on the interface and needs
            // no OUT endpoint; an IN endpoint is required in every case.
            if ((outEndpoint != null || controlEndpointType == EndpointType.control) && inEndpoint != null
                    && connection.claimInterface(intf, true)) {
                usbInterface = intf;
                break;
            }
        }
        // When nothing matched, the connection is closed and set to null, so write returns -1 and
        // close reports that nothing is open.
        if (usbInterface == null) {
            LoganUtils.e(TAG, "no endpoint matches " + controlEndpointType + ":" + bulkEndpointType
                    + ":" + controlEndpoint + ":" + bulkEndpoint, new int[0]);
            connection.close();
            connection = null;
            return false;
        }
        // The one request is bound to inEndpoint and reused for every packet. receiving must be
        // true before the thread starts, or its loop would end at once.
        request = new UsbRequest();
        request.initialize(connection, inEndpoint);
        receiving = true;
        new Thread(this::receive, "UsbTransportReceive").start();
        return true;
    }

    /**
     * Maps interrupt and bulk to their USB transfer types and returns null for control or none.
     * For example, bulk, number 2 and direction IN match only a bulk endpoint numbered 2 that
     * points to the host.
     */
    private static UsbEndpoint findEndpoint(UsbInterface intf, EndpointType type, int number, int direction) {
        int xferType;
        if (type == EndpointType.interrupt) {
            xferType = UsbConstants.USB_ENDPOINT_XFER_INT;
        } else if (type == EndpointType.bulk) {
            xferType = UsbConstants.USB_ENDPOINT_XFER_BULK;
        } else {
            return null;
        }
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint endpoint = intf.getEndpoint(i);
            if (endpoint.getType() == xferType && endpoint.getEndpointNumber() == number
                    && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * 接收线程：每次收一个包，放入缓冲区
     */
    private void receive() {
        // One packet buffer sized to the IN endpoint's largest packet is reused on each pass;
        // clear resets its position before each queue.
        ByteBuffer packet = ByteBuffer.allocate(inEndpoint.getMaxPacketSize());
        try {
            while (receiving) {
                packet.clear();
                // The loop ends when queuing fails or requestWait returns anything other than this
                // request.
                if (!request.queue(packet) || connection.requestWait() != request) {
                    break;
                }
                // After the request completes, position() is the number of bytes received, so only
                // those bytes are appended; notifyAll wakes a read waiting on the same monitor.
                synchronized (buffer) {
                    buffer.writeBytes(packet.array(), 0, packet.position());
                    buffer.notifyAll();
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException ends the thread, and bytes already buffered stay there for read.
            LoganUtils.d(TAG, "receive stopped: " + e, new int[0]);
        }
    }

    /**
     * Returns the count from the transfer, or -1 when open has not succeeded.
     */
    public int write(byte[] data, int len) {
        if (connection == null) {
            return -1;
        }
        if (controlEndpointType == EndpointType.control) {
            // HID SET_REPORT (output report) to the claimed interface
            return connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_CLASS | 0x01,
                    0x09, 0x0200, usbInterface.getId(), data, len, TRANSFER_TIMEOUT);
        }
        // Reached only when the command side is not control, which is the case in which open
        // required a non-null outEndpoint.
        return connection.bulkTransfer(outEndpoint, data, len, TRANSFER_TIMEOUT);
    }

    //--------------------------------------------------------------------------------------------//
    //功  能：    等待 len 字节应答，最多 timeout 毫秒
    //返回 值：    len：已取出 len 字节到 data   -1：超时，已收数据留在缓冲区
    //--------------------------------------------------------------------------------------------//
    public int read(int len, byte[] data, int timeout) {
        // The deadline is fixed once, so repeated wake-ups that still find too few bytes end after
        // timeout ms in total. For example, with timeout 500 and 3 of 8 bytes in by 200 ms,
        // waiting goes on for about 300 ms more, then -1 is returned and the 3 bytes are kept.
        long end = System.currentTimeMillis() + timeout;
        synchronized (buffer) {
            try {
                while (buffer.readableBytes() < len) {
                    long remaining = end - System.currentTimeMillis();
                    // A timeout of 0 or less gives -1 at once unless len bytes are already there;
                    // len 0 always returns 0.
                    if (remaining <= 0) {
                        return -1;
                    }
                    buffer.wait(remaining);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports the interrupt like a
                // timeout.
                Thread.currentThread().interrupt();
                return -1;
            }
            // data must hold at least len bytes, since len bytes are copied into it from index 0.
            byte[] received = new byte[len];
            buffer.readBytes(received);
            System.arraycopy(received, 0, data, 0, len);
        }
        return len;
    }

    public int available() {
        return buffer.readableBytes();
    }

    /**
     * Discards any buffered bytes, such as a late reply left behind after a read timed out.
     */
    public void clear() {
        buffer.clear();
    }

    /**
     * Releases the claimed interface but leaves the connection open.
     */
    public void release() {
        if (connection != null && usbInterface != null) {
            connection.releaseInterface(usbInterface);
        }
    }

    /**
     * @return false：已关闭   true：没有打开的连接
     */
    public boolean close() {
        if (connection == null) {
            return true;
        }
        // The flag is cleared first so the receive loop does not queue again after the request is
        // closed. The buffer is left as it is, so bytes from this connection stay until clear is
        // called.
        receiving = false;
        request.close();
        release();
        connection.close();
        connection = null;
        usbInterface = null;
        return false;
    }
}
