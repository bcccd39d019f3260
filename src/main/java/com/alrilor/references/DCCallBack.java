package com.alrilor.references;

/**
 * 回调接口, implemented by the app.
 */
public interface DCCallBack {

    /**
     * Receives the text of each scanned barcode.
     */
    interface BarcodeCallBack {
        void Receive(String content);
    }
}
