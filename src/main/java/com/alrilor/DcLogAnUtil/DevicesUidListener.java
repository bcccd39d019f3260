package com.alrilor.DcLogAnUtil;

/**
 * Told the reader's UID, or the Android serial in its place, after dc_open_logan opens a reader.
 */
public interface DevicesUidListener {
    void getDeviceUid(String uid);
}
