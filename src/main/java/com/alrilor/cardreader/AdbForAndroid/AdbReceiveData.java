package com.alrilor.cardreader.AdbForAndroid;

/**
 * One message from the PC side: data holds dataLen valid bytes.
 */
public class AdbReceiveData {

    private int dataLen;
    private byte[] data;

    public AdbReceiveData(int dataLen, byte[] data) {
        this.dataLen = dataLen;
        this.data = data;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
