package com.alrilor.driver.utils;

/**
 * A first-in first-out byte buffer that grows as bytes are written.
 */
public class LocalByteBuffer {

    private byte[] data;
    private int readIndex = 0;
    private int writeIndex = 0;

    public LocalByteBuffer(int capacity) {
        data = new byte[capacity];
    }

    public synchronized void writeBytes(byte[] src, int off, int len) {
        if (writeIndex + len > data.length) {
            // 先把未读数据移到开头，仍不够时扩容
            byte[] target = readableBytes() + len > data.length
                    ? new byte[Math.max(data.length * 2, readableBytes() + len)] : data;
            System.arraycopy(data, readIndex, target, 0, readableBytes());
            writeIndex -= readIndex;
            readIndex = 0;
            data = target;
        }
        System.arraycopy(src, off, data, writeIndex, len);
        writeIndex += len;
    }

    /**
     * Takes dst.length bytes off the front; throws when fewer are readable.
     */
    public synchronized void readBytes(byte[] dst) {
        readBytes(dst, 0, dst.length);
    }

    /**
     * Takes len bytes off the front into dst at off; throws when fewer are readable.
     */
    public synchronized void readBytes(byte[] dst, int off, int len) {
        if (len > readableBytes()) {
            throw new IndexOutOfBoundsException("readable " + readableBytes() + " < " + len);
        }
        System.arraycopy(data, readIndex, dst, off, len);
        readIndex += len;
    }

    public synchronized int readableBytes() {
        return writeIndex - readIndex;
    }

    public synchronized void clear() {
        readIndex = 0;
        writeIndex = 0;
    }
}
