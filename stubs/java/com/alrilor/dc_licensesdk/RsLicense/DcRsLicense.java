/*
 * Stand-in for the maker's licence SDK and its licence server, which can't be had here. Like a
 * server that grants no licence, it always refuses: init() leaves handle at a non-zero refusal
 * code, so nothing that waits for a handle of 0 is ever let through.
 */
package com.alrilor.dc_licensesdk.RsLicense;

import android.content.Context;

public class DcRsLicense {

    /**
     * 0 would mean licensed; the stand-in never sets it.
     */
    public long handle = -1;

    private DcRsLicense() {
    }

    public static DcRsLicense getInstance(Context context, LicenseVerifyConfig config) {
        return new DcRsLicense();
    }

    public void init() {
        handle = -1;
    }
}
