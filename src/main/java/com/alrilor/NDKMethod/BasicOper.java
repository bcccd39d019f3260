/*
 * Exposes a native card-reader library to Java as static calls. The static initializer loads the
 * shared libraries, many members are native methods that answer with a "status|data" string whose
 * first field is "0000" on success, and Java helpers either split such strings into IDCard or
 * HealthCard objects or chain several native calls into one read. A reader can be opened several
 * ways: plain dc_open; dc_open_logan, which also reports a device identifier to the listener set
 * beforehand; dc_open_device, which sends "AOA" to a SmartCardReader kept for dc_exit_device;
 * dc_openBluetooth, which finds a bonded device by name; and dc_open_z90n, whose counting helpers
 * belong between it and dc_exit_z90n. dc_init stores the license handle that
 * setInitParameterAuthor checks, and because all state lives in static fields every caller shares
 * one reader session.
 */
package com.alrilor.NDKMethod;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.DecardApi;
import com.alrilor.DcLogAnUtil.DevicesUidListener;
import com.alrilor.cardreader.SmartCardReader;
import com.alrilor.dc_licensesdk.RsLicense.DcRsLicense;
import com.alrilor.dc_licensesdk.RsLicense.LicenseVerifyConfig;
import com.alrilor.dc_logansdk_android.LoganUtils;
import com.alrilor.driver.utils.HexDump;
import com.alrilor.driver.utils.SerialPortFinder;
import com.alrilor.entitys.HealthCard;
import com.alrilor.entitys.IDCard;
import com.alrilor.references.DCCallBack;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

public class BasicOper {

    /**
     * Set only when dc_open_device takes the "AOA" route. While it is non-null, dc_exit_device
     * closes this reader instead of calling the native dc_exit, then clears it.
     */
    private static SmartCardReader smartCardReader;

    /**
     * Created by dc_open_z90n and cleared by dc_exit_z90n. Every z90n helper and both monitor
     * getters dereference it, so dc_open_z90n must have run since the last dc_exit_z90n.
     */
    private static DecardApi mAlrilorApi;

    /**
     * Must be called before dc_open_logan, which calls getDeviceUid on this listener whenever the
     * open returns a positive status. A later call replaces the earlier listener.
     */
    public static void setDevicesUidListener(DevicesUidListener listener) {
        devicesUidListener = listener;
    }

    private static DevicesUidListener devicesUidListener;

    /**
     * Held for dc_BardCodeReceive; while it is null, received barcode bytes are dropped.
     */
    private static DCCallBack.BarcodeCallBack mBaBarcodeCallBack;

    /**
     * Stays -1 until dc_init copies the license handle into it. setInitParameterAuthor forwards to
     * the native call only while this is 0.
     */
    private static long handle = -1;

    static {
        // The two extra libraries load only on API 17 and below, while dc_mobile_mate loads on
        // every version. Loading runs on first use of the class, so a library that fails to load
        // makes class initialization fail.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            System.loadLibrary("dcrf32");
            System.loadLibrary("wlt2bmp");
        }
        System.loadLibrary("dc_mobile_mate");
    }


    /**
     * Replaces any earlier callback; passing null stops delivery.
     */
    public static void dc_SetBarcodeCallback(DCCallBack.BarcodeCallBack baBarcodeCallBack) {
        BasicOper.mBaBarcodeCallBack = baBarcodeCallBack;
    }


    /**
     * Decodes the bytes with the platform default charset before handing the text to the callback.
     * Without a callback the data is discarded.
     */
    public static void dc_BardCodeReceive(byte[] data) {
        if (mBaBarcodeCallBack != null) {
            String content = new String(data);
            mBaBarcodeCallBack.Receive(content);
        }

    }




    /**
     * USB请求获取权限广播名称
     */
    private static String USB_ACTION = "com.alrilor.usb";

    /**
     * Picks the first attached USB device whose vendor and product pair is in the fixed table
     * below and, if the app lacks permission for it, shows the system permission prompt. Returns
     * -1 when there is no USB service or PendingIntent, -2 when no listed device is attached, and
     * 0 otherwise. A 0 only means permission is held or has been asked for; the user's answer
     * arrives later through the USB_ACTION broadcast.
     */
    public static int dc_AUSB_ReqPermission(Context mContext) {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(
                Context.USB_SERVICE);
        Intent intent = new Intent(USB_ACTION).setPackage(mContext.getPackageName());

        // Mutable, so that the system can add the device and the grant; explicit, as Android 14 asks.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);

        if (usbManager == null || pi == null) {
            return -1;
        }

        UsbDevice ab_device = null;

        // The map is keyed by device name and its iteration order is unspecified, so with two
        // listed readers attached either may be chosen.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            // Ten accepted pairs: vendor 9595 with six product ids and vendor 1137 with four. A
            // reader missing from this table gets -2, and the other overload carries its own copy,
            // so both must change together.
            if ((device.getVendorId() == 9595
                    && device.getProductId() == 12305)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 12306)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 12304)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 40961)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 40963)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 28674)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 28675)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 41234)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 41299)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 12337)) {
                ab_device = device;
                break;
            }
        }

        // This also covers a USB service that reports no devices at all.
        if (ab_device == null) {
            return -2;
        }


        // When permission is already granted no prompt is shown and the result is still 0.
        if (!usbManager.hasPermission(ab_device)) {
            usbManager.requestPermission(ab_device, pi);
        }
        return 0;
    }

    /**
     * Same search, table and return codes as the overload above, but the result broadcast uses the
     * caller's action, which the caller's receiver must then filter on.
     */
    public static int dc_AUSB_ReqPermission(Context mContext, String ACTION) {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(
                Context.USB_SERVICE);
        Intent intent = new Intent(ACTION).setPackage(mContext.getPackageName());

        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);

        if (usbManager == null || pi == null) {
            return -1;
        }

        UsbDevice ab_device = null;

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if ((device.getVendorId() == 9595
                    && device.getProductId() == 12305)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 12306)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 12304)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 40961)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 40963)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 28674)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 28675)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 41234)
                    || (device.getVendorId() == 1137
                    && device.getProductId() == 41299)
                    || (device.getVendorId() == 9595
                    && device.getProductId() == 12337)) {
                ab_device = device;
                break;
            }
        }

        if (ab_device == null) {
            return -2;
        }


        if (!usbManager.hasPermission(ab_device)) {
            usbManager.requestPermission(ab_device, pi);
        }
        return 0;
    }

    /**
     * Opens the reader selected by type; dc_open_logan treats a positive result as a successful
     * open.
     */
    public static native int dc_open(String type, Context context, String parm, int baud);

    /**
     * 带Logan库的dc_open
     */
    public static int dc_open_logan(String type, Context context, String parm, int baud) {
        //打开读写器
        int status = dc_open(type, context, parm, baud);
        Log.d("ContentValues", "dc_open_logan ret: " + status);
        // Only a positive open status starts the identifier lookup. Any other status is returned
        // unchanged and the listener is not called.
        if (status > 0) {
            // The reply is split with limit -1 so a trailing empty field survives: "0000|" yields
            // ["0000", ""], which leads to the Android serial fallback below.
            String s = dc_GetDeviceUid();
            Log.d("BasicOper", "dc_GetDeviceUid: " + s);
            String[] results = s.split("\\|", -1);
            // A "0000" reply with a non-empty second field sends the reader's own identifier. An
            // empty one falls back to dc_getAndroidSn, as does any other status code in the else
            // branch.
            if (results[0].equals("0000")) {
                if (results[1].isEmpty()) {
                    String sn = dc_getAndroidSn(context);
                    Log.d("ContentValues", "AndroidSn: " + sn);
                    // The "Fail..." answer that dc_getAndroidSn gives on API 28 without
                    // READ_PHONE_STATE makes the whole call return -10 in place of the open
                    // status, with no listener call. An empty serial is replaced by the fixed
                    // placeholder.
                    if (sn.startsWith("Fail")){
                        return -10;
                    } else if (sn.isEmpty()) {
                        devicesUidListener.getDeviceUid("000000000000000001");
                    } else {
                        devicesUidListener.getDeviceUid(sn);
                    }
                } else {
                    devicesUidListener.getDeviceUid(results[1]);
                }
            }
            else{
                String sn = dc_getAndroidSn(context);
                Log.d("ContentValues", "AndroidSn: " + sn);
                if (sn.startsWith("Fail")){
                    return -10;
                } else if (sn.isEmpty()) {
                    devicesUidListener.getDeviceUid("000000000000000001");
                } else {
                    devicesUidListener.getDeviceUid(sn);
                }

            }
        }
        return status;


    }

    /**
     * 带AOA支持的dc_open
     */
    public static int dc_open_device(String type, Context context, String parm, int baud) {
        // Only the exact string "AOA" takes the Java SmartCardReader route, whose instance is kept
        // so dc_exit_device can close it; parm and baud are ignored there. Every other type goes
        // to the native dc_open, and type must not be null.
        if (type.equals("AOA")) {
            smartCardReader = new SmartCardReader();
            return smartCardReader.Open(context);
        } else {
            return dc_open(type, context, parm, baud);
        }
    }


    /**
     * Builds a license config with the app id and init type 2, initializes the license singleton
     * and copies its handle into the static field. Until this runs, handle stays -1 and
     * setInitParameterAuthor refuses every call.
     */
    public static void dc_init(Context context, String appid) {
        LicenseVerifyConfig licenseVerifyConfig = new LicenseVerifyConfig.Builder().setAppId(appid)
                .setInitType(2).build();
        DcRsLicense dcRsLicense = DcRsLicense.getInstance(context.getApplicationContext(), licenseVerifyConfig);
        dcRsLicense.init();

        handle = dcRsLicense.handle;

    }


    /**
     * Each call builds a new SerialPortFinder and returns its list of device paths.
     */
    public static String[] dc_getSerialPortPaths() {
        SerialPortFinder mSerialPortFinder = new SerialPortFinder();

        return mSerialPortFinder.getAllDevicesPath();
    }


    public static native int dc_setLanguageEnv(int envid);

    public static native String dc_getSdkver();

    public static native String dc_getver();

    public static native int dc_exit();

    /**
     * 带AOA的dc_exit
     */
    public static int dc_exit_device() {
        // A reader opened by dc_open_device with "AOA" is closed and forgotten, so the next call
        // goes to the native dc_exit. With no AOA reader, the native exit runs directly.
        if (smartCardReader != null) {
            int i = smartCardReader.Close();
            smartCardReader = null;
            return i;
        } else {
            return dc_exit();
        }
    }


    public static native String dc_ctlled(int onmsec, int offmsec);

    public static native String dc_beep(int msec);

    public static native String dc_disp_str(String data);

    public static native String dc_card_exist();

    /**
     * dc_readIc and dc_reset_z90n call this before contactless work and pair it with
     * dc_reset_close afterwards.
     */
    public static native String dc_reset();

    public static native String dc_reset_close();

    public static native String dc_request(int mode);

    public static native String dc_anticoll(int mode);

    public static native String dc_anticoll2(int mode);

    public static native String dc_select(String snr);

    public static native String dc_select2(String snr);

    public static native String dc_card_hex(int mode);

    public static native String dc_card_n_hex(int snrlen);

    public static native String dc_request_b_hex(byte card, byte AFI);

    public static native String dc_attrib(String Uid, int mode);

    public static native String dc_card_b_hex();

    public static native String dc_halt();

    public static native String dc_load_key_hex(int mode, int secnr, String nkey);

    public static native String dc_authentication_pass(int mode, int secnr, String passwd);

    public static native String dc_authentication(int mode, int secnr);

    public static native String dc_changeb3_hex(int secnr, String key_a, byte b0, byte b1, byte b2, byte b3, byte bk,
                                                String key_b);

    public static native String dc_read_hex(int adr);

    public static native String dc_write_hex(int adr, String sdata);

    public static native String dc_initval_ml(int val);

    public static native String dc_readval_ml();

    public static native String dc_decrement_ml(int val);

    public static native String dc_auth_ulc_hex(String nkey);

    public static native String dc_changekey_ulc_hex(String nkey);

    public static native String dc_restore(int adr);

    public static native String dc_transfer(int adr);

    public static native String dc_increment(int adr, int val);

    public static native String dc_decrement(int adr, int val);

    public static native String dc_initval(int adr, int val);

    public static native String dc_readval(int adr);

    public static native String dc_setcpu(int slot);

    public static native String dc_setcpupara(int slot, int fi, int di);

    public static native String dc_card_status();

    public static native String dc_typeab_card_status();

    public static native String dc_cpureset_hex();

    public static native String dc_cpuapdu_hex(String sendbuffer);

    public static native String dc_cpuapduInt_hex(String sendbuffer);

    public static native String dc_cpuapduresponInt_hex(String sendbuffer);

    public static native String dc_cpudown();

    public static native String dc_RfGetCardType();

    public static native String dc_pro_resethex();

    public static native String dc_pro_resetInt_hex();

    public static native String dc_pro_commandhex(String cmd, int mode);

    public static native String dc_procommandInt_hex(String sendbuffer, int mode);

    public static native String dc_pro_halt();

    public static native String dc_startreadmag();

    public static native String dc_stopreadmag();

    public static native String dc_readmag();

    public static native String dc_readmagcardall(int timeout);

    /**
     * Private; reached only through the dc_SamAReadCardInfo(int) wrapper below, which parses its
     * reply.
     */
    private static native String dc_SamAReadCardInfoString(int card_slot);

    public static native int dc_wlt2bmp(byte[] path, byte[] bmppath);

    //新增的返回值一些东西的
    public static IDCard dc_SamAReadCardInfo(int card_slot) {
        // The raw reply is logged through LoganUtils before parsing, and the method returns null
        // unless the reply starts with "0000". The split keeps empty fields (limit -1), so field
        // positions stay fixed even when a value is blank.
        String infoStr = dc_SamAReadCardInfoString(card_slot);
        LoganUtils.i("dc_SamAReadCardInfo", infoStr);
        if (infoStr.startsWith("0000")) {
            String[] split = infoStr.split("\\|", -1);
            IDCard idCard = new IDCard();
            // Slot 2 replies carry one payload after the status, which is stored whole as extra
            // data. Other slots carry a type field at position 1 that picks the layout.
            if (card_slot != 2) {
                // Type "0" puts text fields at positions 2 to 10, photo hex at 11, fingerprint hex
                // at 12, and extra data at 13 for slot 3. For example, "0000|0|A|..." passes "A"
                // to setName.
                if (split[1].equals("0")) {
                    idCard.setType(0);
                    idCard.setName(split[2]);
                    idCard.setSex(split[3]);
                    idCard.setNation(split[4]);
                    idCard.setBirthday(split[5]);
                    idCard.setAddress(split[6]);
                    idCard.setId(split[7]);
                    idCard.setOffice(split[8]);
                    idCard.setStartTime(split[9]);
                    idCard.setEndTime(split[10]);
                    idCard.setPhotoDataHexStr(split[11]);
                    // The photo is kept both as the hex string and as the bytes decoded from it.
                    idCard.setPhotoData(HexDump.hexStringToByteArray(split[11]));
                    idCard.setFingerprintData(HexDump.hexStringToByteArray(split[12]));
                    // Only slot 3 replies carry the trailing extra field, so its position is read
                    // only then.
                    if (card_slot == 3) {
                        idCard.setExtraData(split[13]);
                    }
                } else if (split[1].equals("1")) {
                    idCard.setType(1);
                    idCard.setForeign_name(split[2]);
                    idCard.setForeign_sex(split[3]);
                    idCard.setForeign_id(split[4]);
                    idCard.setForeign_citizenship(split[5]);
                    idCard.setForeign_chinese_name(split[6]);
                    idCard.setForeign_expire_start_day(split[7]);
                    idCard.setForeign_expire_end_day(split[8]);
                    idCard.setForeign_birth_day(split[9]);
                    idCard.setForeign_version_number(split[10]);
                    idCard.setForeign_department_code(split[11]);
                    idCard.setForeign_type_sign(split[12]);
                    idCard.setForeign_reserved(split[13]);

                    idCard.setPhotoDataHexStr(split[14]);
                    idCard.setPhotoData(HexDump.hexStringToByteArray(split[14]));
                    idCard.setFingerprintData(HexDump.hexStringToByteArray(split[15]));
                    if (card_slot == 3) {
                        idCard.setExtraData(split[16]);
                    }

                } else if (split[1].equals("2")) {
                    idCard.setType(2);
                    idCard.setHongkong_macao_taiwan_nameStr(split[2]);
                    idCard.setHongkong_macao_taiwan_sexStr(split[3]);
                    idCard.setHongkong_macao_taiwan_birth_dayStr(split[4]);
                    idCard.setHongkong_macao_taiwan_addressStr(split[5]);
                    idCard.setHongkong_macao_taiwan_idStr(split[6]);
                    idCard.setHongkong_macao_taiwan_officeStr(split[7]);
                    idCard.setHongkong_macao_taiwan_expire_start_dayStr(split[8]);
                    idCard.setHongkong_macao_taiwan_expire_end_dayStr(split[9]);
                    idCard.setHongkong_macao_taiwan_traffic_permit_numStr(split[10]);
                    idCard.setHongkong_macao_taiwan_sign_issue_timeStr(split[11]);
                    idCard.setPhotoDataHexStr(split[12]);
                    idCard.setPhotoData(HexDump.hexStringToByteArray(split[12]));
                    idCard.setFingerprintData(HexDump.hexStringToByteArray(split[13]));
                    if (card_slot == 3) {
                        idCard.setExtraData(split[14]);
                    }

                }
            } else {
                idCard.setExtraData(split[1]);
            }


            return idCard;
        }
        return null;
    }

    public static native String dc_get_i_d_raw_string();

    //原始返回值,dc_get_i_d_raw_string 获取出来的字符串的bean
    public static IDCard dc_get_i_d_raw_info() {
        // Parses the fixed layout of dc_get_i_d_raw_string, which has no type field: nine text
        // fields at positions 1 to 9 and photo hex at 10, with no fingerprint set. Returns null
        // unless the reply starts with "0000".
        String data = dc_get_i_d_raw_string();
        if (data.startsWith("0000")) {
            String[] split = data.split("\\|", -1);
            IDCard idCard = new IDCard();
            idCard.setName(split[1]);
            idCard.setSex(split[2]);
            idCard.setNation(split[3]);
            idCard.setBirthday(split[4]);
            idCard.setAddress(split[5]);
            idCard.setId(split[6]);
            idCard.setOffice(split[7]);
            idCard.setStartTime(split[8]);
            idCard.setEndTime(split[9]);
            idCard.setPhotoData(HexDump.hexStringToByteArray(split[10]));
            idCard.setPhotoDataHexStr(split[10]);

            return idCard;
        }
        return null;
    }

    public static native String dc_getuid_i_d();

    public static native String dc_getfingerdata();

    public static native String dc_CheckCard();

    public static native String dc_Check_4442();

    public static native String dc_Check_4428();

    public static native String dc_verifypin_4428_hex(String pin);

    public static native String dc_readpin_4428_hex();

    public static native String dc_readpincount_4428();

    public static native String dc_changepin_4428_hex(String pin);

    public static native String dc_readprotect_4428_hex(int adr, int len);

    public static native String dc_writeprotect_4428_hex(int adr, int len, String pwd);

    public static native String dc_read_4428_hex(int adr, int len);

    public static native String dc_write_4428_hex(int adr, int len, String hexdata);

    public static native String dc_down_4428();

    public static native String dc_verifypin_4442_hex(String pin);

    public static native String dc_readpin_4442_hex();

    public static native String dc_readpincount_4442();

    public static native String dc_changepin_4442_hex(String pin);

    public static native String dc_readprotect_4442_hex(int adr, int len);

    public static native String dc_writeprotect_4442_hex(int adr, int len, String pwd);

    public static native String dc_read_4442_hex(int adr, int len);

    public static native String dc_write_4442_hex(int adr, int len, String hexdata);

    public static native String dc_down_4442();

    public static native String dc_WakeDevice();

    public static native String dc_RestDevice();

    public static native String dc_GetBatteryValue();

    public static native String dc_pass_key_value(int num);

    public static native String dc_pass_key_value2(int num);

    public static native String dc_PassIn(int num);

    public static native String dc_PassGet();

    public static native String dc_PassCancel();

    public static native String dc_GetInputPass(int tmsec);

    public static native String dc_SetKbKeyID(int keyid);

    public static native String dc_InstallKbKey(int keyid, int keylen, String key);

    public static native String dc_GetEnPass(int keyid, String pass);

    public static native String dc_des_hex(String key, int mode, String srcdata);

    public static native String dc_tripledes_hex(String key, int mode, String srcdata);

    public static native String dc_CreatDesData(int keyid, int mode, String data);

    public static native String dc_CreatSm4Data(int keyid, int mode, String data);

    public static native String dc_CreatDesDataECB(int keyIndex, int keyLen, String keyValue);

    public static native String dc_CreatSm4DataECB(int keyIndex, int keyLen, String keyValue);

    public static native String dc_CreatMacDataECB(int keyIndex, int keyLen, String keyValue);

    public static native String dc_readdevsnr();

    public static native String dc_dispinfo(int line, int offset, String data);

    // 显示二维码展示
    public static native String dc_dispinfoSrc(int line, int offset, byte[] data);

    public static native String dc_lcdclrscrn(int offset);

    public static native String dc_ctlbacklight(boolean mode);

    public static native String dc_srd_eeprom_hex(int adr, int len);

    public static native String dc_swr_eeprom_hex(int adr, String hexdata);

    public static native String dc_pro_commandsource_int(String cmd, int mode);

    public static native String dc_RequestMultiCard();

    public static native String dc_ActivateCard(String nSnr);

    public static native String dc_config_card(int mode);

    //语音朗读
    public static native String dc_TtsVoicePlay(int code, byte[] text);

    public static native String dc_TtsVoiceConfig(int volumn, int pitch);

    //配置扫码条件
    public static native String dc_Config2DBarcode(int type, int param);

    /**
     * 二维码
     *
     * @param msec     扫码超时时间
     * @return 扫码结果
     */
    public static native String dc_Scan2DBarcode(int msec);

    /**
     * 启动扫码
     * @param msec  扫码超时时间
     * @return  启动结果
     */
    public static native String dc_Scan2DBarcodeStart(int msec);

    public static native String dc_Scan2DBarcodeGetData();

    /**
     * 关闭扫码
     */
    public static native String dc_Scan2DBarcodeExit();

    public static native String dc_SelfServiceDeviceCardStatus();

    public static native String dc_SelfServiceDeviceCardInject(int msec, int outType);

    public static native String dc_SelfServiceDeviceCardEject(int msec, int inType);

    public static native String dc_SelfServiceDeviceCardMove(int msec, int inType);

    public static native String dc_SelfServiceDeviceSensorStatus();

    public static native String dc_SelfServiceDeviceConfig(int type);

    public static native String dc_SelfServiceDeviceConfigFront(int type);

    public static native String dc_SelfServiceDeviceConfigBack(int type);

    public static native String dc_SelfServiceDeviceConfigPlace(int type);

    public static native String dc_SelfServiceDeviceCheckCardType();

    public static native String dc_SelfServiceDeviceReset();

    public static native String dc_ICCardInfo(String aid, String cplc);

    public static native String dc_GetArqc(int cardtype, String pikey, String timopic);

    public static native String dc_QpbocDebit(String atc, String pbocinfo);

    /**
     * 配置打印控制状态
     *
     * @param type         字体放大类型
     * @param aspect_ratio 字体放大倍数
     * @param ctrlengline  针打机换行参数
     * @param printdit     针打机打印浓度
     * @param reserved1    预留字段1
     * @param reserved2    预留字段2
     * @return 是否配置成功
     */
    public static native String dc_setprint(int type, int aspect_ratio, int ctrlengline, int printdit, int reserved1, int reserved2);

    /**
     * 查询打印状态
     */
    public static native String dc_checkprint();

    /**
     * 发送打印指令
     *
     * @param data 打印字符指令
     * @return 是否成功接收
     */
    public static native String dc_printcharacter(byte[] data);

    /**
     * 打印一维码
     *
     * @param type   一维码类型
     *               * 0	UPC-A
     *               * 1	UPC-E
     *               * 2	EAN-13
     *               * 3	EAN-8
     *               * 4	CODE39
     *               * 5	I25
     *               * 6	CODABAR
     *               * 7	CODE93
     *               * 8	CODE128,支持选择起始码
     * @param mode   1 字符在下方, 0 字符在上方
     * @param height 条码宽度
     * @param data   打印内容
     * @return 是否打印成功
     */
    public static native String dc_printOnedimensional(int type, int mode, int height, byte[] data);

    /**
     * 打印图片
     *
     * @param x           水平方向起始位置从 1 点开始
     * @param y           垂直方向起始位置从 1 点开始
     * @param dump_width  Dump 的实际宽度
     * @param dump_height Dump 的实际高度
     * @param dump_mode   0 普通图片Dump模式,1 图片直接反色模式 2 显示模式1停厂后图片Dump模式 3 显示模式2停厂后图片Dump模式
     * @param data        图片数据 非显示模式下数据包含数据头及图片数据,显示模式下数据仅为图片二值数据
     * @return 是否打印成功
     */
    public static native String dc_printPicture(int x, int y, int dump_width, int dump_height, int dump_mode, byte[] data);

    /**
     * 针打打印走纸
     *
     * @param line_count 走纸行数
     * @return 打印结果
     */
    public static native String dc_printenter(int line_count);

    /**
     * 打印机状态
     *
     * @return 状态
     */
    public static native String dc_printstatus();

    public static native String dc_fingerprint_io_control_hex(int mode, String hexdata);

    public static native String dc_LedDisplay(int timeout, int oandf, int onum);

    public static native String dc_LedControl(int mode);

    /**
     * 获取光标选择输入的数字
     *
     * @param param 1-4表示行,1-8表示 列
     * @return 0-9表示相应的数字,23表示取消
     */
    public static native String dc_getinputkey(int param, int param1, int param2);


    public static native String dc_LcdDisplayText(Context context, int data, int size, int line, int col, String hexdata);

    public static native String dc_cardAB();

    public static native String dc_MulticardStatus();

    public static native String dc_SetCpuVoltage(int voltage);

    public static native String dc_PinpadCommunication(String data, int waitSecond);

    public static native String dc_CitizenCard();

    public static native String dc_DfuAccess();

    public static native String dc_DfuBegin(int keyId, long fileLength);

    public static native String dc_DfuPocess(int type, byte[] data);

    public static native String dc_WordStockBegin(int type, long fileLength);

    public static native String dc_WordStockPocess(int type, int count, long fileLength, byte[] data);

    public static native String ReadHealthCardInfo();

    public static native String iSetCardSlot(int type);

    public static native String iReadSIEF05();

    public static native String iReadSIEF06();

    /**
     * 医保卡
     */
    public static HealthCard ReadHealthCard() {
        // The layout is eight text fields at positions 1 to 8 and photo hex at 9. Returns null
        // unless the reply starts with "0000".
        String infoStr = ReadHealthCardInfo();
        if (infoStr.startsWith("0000")) {
            String[] split = infoStr.split("\\|", -1);
            HealthCard healthCard = new HealthCard();
            healthCard.setName(split[1]);
            healthCard.setSex(split[2]);
            healthCard.setNation(split[3]);
            healthCard.setBirthday(split[4]);
            healthCard.setPlaceOfBirth(split[5]);
            healthCard.setId(split[6]);
            healthCard.setHealthCardNum(split[7]);
            healthCard.setRecordNum(split[8]);
            // A single space in field 9 means the card gave no photo, so photoData stays unset
            // instead of being decoded.
            if (!split[9].equals(" ")) {
                healthCard.setPhotoData(HexDump.hexStringToByteArray(split[9]));
            }


            return healthCard;
        }
        return null;
    }

    public static native String dc_get_idsnr();

    public static native String dc_play_voice(int flag);

    public static native String dc_playvoice(int flag);

    public static native String dc_writedevsnr(String deviceSn);

    public static native String dc_SetDeviceUid(String guid);

    public static native String dc_GetDeviceUid();

    public static native int InitComm(Context context);

    public static native int InitCommExt();

    public static native int CloseComm();

    public static native int Authenticate();

    public static native String Read_Content(int active);

    public static IDCard Read_Content_Info(int active) {
        // Unlike the other parsers, this reply has no status prefix: an empty string means failure
        // and gives null, and anything else is parsed.
        String infoStr = Read_Content(active);
        LoganUtils.i("Read_Content", infoStr);
        if (!infoStr.equals("")) {
            String[] split = infoStr.split("\\|", -1);
            IDCard idCard = new IDCard();
            // For active other than 2 the fields start at position 0: text at 0 to 8, photo hex at
            // 9, fingerprint hex at 10, and extra data at 11 when active is 3.
            if (active != 2) {
                idCard.setName(split[0]);
                idCard.setSex(split[1]);
                idCard.setNation(split[2]);
                idCard.setBirthday(split[3]);
                idCard.setAddress(split[4]);
                idCard.setId(split[5]);
                idCard.setOffice(split[6]);
                idCard.setStartTime(split[7]);
                idCard.setEndTime(split[8]);
                idCard.setPhotoDataHexStr(split[9]);
                idCard.setPhotoData(HexDump.hexStringToByteArray(split[9]));
                idCard.setFingerprintData(HexDump.hexStringToByteArray(split[10]));
                if (active == 3) {
                    idCard.setExtraData(split[11]);

                }

            } else {
                // With active 2 the text fields sit one position later, at 1 to 9, and no photo or
                // fingerprint is read.
                idCard.setName(split[1]);
                idCard.setSex(split[2]);
                idCard.setNation(split[3]);
                idCard.setBirthday(split[4]);
                idCard.setAddress(split[5]);
                idCard.setId(split[6]);
                idCard.setOffice(split[7]);
                idCard.setStartTime(split[8]);
                idCard.setEndTime(split[9]);
            }


            return idCard;
        }
        return null;
    }

    public static native String GetDeviceID();

    public static native String GetSAMID();

    public static native String MfrInfo();

    public static native int InstallKey(String keydata, int keytype, String place);

    public static native String dc_card_double_hex(int slot);

    public static native String dc_pro_commandlinkEXT_hex(String cmd, int mode, int slot);

    //为了更加灵活地解析身份证 说名读卡器解析指令 可打印log 判断日志分析问题

    /**
     * 解析身份证返回的原始数据,适用dc_card_n_hex返回的原始数据,dc_readmagcard
     * 的参数、dc_card_n_hex、dc_SamAReadCardInfo的部分字段
     * 可获取解析返回的字符串,字段以"|"作为分割,0000表示成功,解析失败则返回错误码
     * @param itemg  身份证返回的原始数据
     * @return
     */
    public static native String dc_ParseTextInfoForForeignerString(String itemg);

    public static native String dc_ParseTextInfoForHkMoTwString(String itemg);

    public static native String dc_ParseTextInfoString(String itemg);

    public static native short dc_ParseTextInfo(int length, int card_type, byte[] text, byte[] name, byte[] gender,
                                                byte[] folk, byte[] birthday,
                                                byte[] address, byte[] Certificate_number, byte[] agency,
                                                byte[] expire_start, byte[] expire_end,
                                                byte[] reserved);

    public static native short dc_ParseTextInfoForForeigner(int length, int card_type, byte[] text,
                                                            byte[] English_name,
                                                            byte[] gender, byte[] Certificate_number, byte[] Nationality_Code,
                                                            byte[] Citizen_Chinese_Name,
                                                            byte[] date_of_expiry_start, byte[] date_of_expiry_end,
                                                            byte[] Date_of_Birth, byte[] Version_Number, byte[] Agency_Code,
                                                            byte[] Card_Type,
                                                            byte[] Reserved_Space);

    public static native short dc_ParseTextInfoForHkMoTw(int length, int card_type, byte[] text, byte[] name,
                                                         byte[] gender, byte[] reserved1, byte[] Date_of_Birth,
                                                         byte[] address,
                                                         byte[] Certificate_number, byte[] agency,
                                                         byte[] expire_start,
                                                         byte[] expire_end,
                                                         byte[] traffic_permit_num,
                                                         byte[] sign_issue_time, byte[] reserved2, byte[] TW,
                                                         byte[] reserved3);

    public static native short dc_ParsePhotoInfo(int mode, int length, byte[] photo, byte[] out_len,
                                                 byte[] out);

    public static native short dc_ParseOtherInfo(int decodeType, byte[] code, byte[] text_out);

    //SAM身份证读卡
    public static native String dc_IdCardReadCardInfo(int version, int active);

    /**
     * Calls the native reader with version 2 and parses its reply exactly as dc_SamAReadCardInfo
     * parses its own, with active in the role of the slot. An active of 2 gives only extra data, 3
     * adds the trailing extra field, and the type at position 1 picks the layout.
     */
    public static IDCard dc_IdCardReadCardInfo(int active) {
        String infoStr = dc_IdCardReadCardInfo(2, active);
        LoganUtils.i("dc_IdCardReadCardInfo", infoStr);
        if (infoStr.startsWith("0000")) {
            String[] split = infoStr.split("\\|", -1);
            IDCard idCard = new IDCard();
            if (active != 2) {
                if (split[1].equals("0")) {
                    idCard.setType(0);
                    idCard.setName(split[2]);
                    idCard.setSex(split[3]);
                    idCard.setNation(split[4]);
                    idCard.setBirthday(split[5]);
                    idCard.setAddress(split[6]);
                    idCard.setId(split[7]);
                    idCard.setOffice(split[8]);
                    idCard.setStartTime(split[9]);
                    idCard.setEndTime(split[10]);
                    idCard.setPhotoDataHexStr(split[11]);
                    idCard.setPhotoData(HexDump.hexStringToByteArray(split[11]));
                    idCard.setFingerprintData(HexDump.hexStringToByteArray(split[12]));
                    if (active == 3) {
                        idCard.setExtraData(split[13]);
                    }
                } else if (split[1].equals("1")) {
                    idCard.setType(1);
                    idCard.setForeign_name(split[2]);
                    idCard.setForeign_sex(split[3]);
                    idCard.setForeign_id(split[4]);
                    idCard.setForeign_citizenship(split[5]);
                    idCard.setForeign_chinese_name(split[6]);
                    idCard.setForeign_expire_start_day(split[7]);
                    idCard.setForeign_expire_end_day(split[8]);
                    idCard.setForeign_birth_day(split[9]);
                    idCard.setForeign_version_number(split[10]);
                    idCard.setForeign_department_code(split[11]);
                    idCard.setForeign_type_sign(split[12]);
                    idCard.setForeign_reserved(split[13]);

                    idCard.setPhotoDataHexStr(split[14]);
                    idCard.setPhotoData(HexDump.hexStringToByteArray(split[14]));
                    idCard.setFingerprintData(HexDump.hexStringToByteArray(split[15]));
                    if (active == 3) {
                        idCard.setExtraData(split[16]);
                    }

                } else if (split[1].equals("2")) {
                    idCard.setType(2);
                    idCard.setHongkong_macao_taiwan_nameStr(split[2]);
                    idCard.setHongkong_macao_taiwan_sexStr(split[3]);
                    idCard.setHongkong_macao_taiwan_birth_dayStr(split[4]);
                    idCard.setHongkong_macao_taiwan_addressStr(split[5]);
                    idCard.setHongkong_macao_taiwan_idStr(split[6]);
                    idCard.setHongkong_macao_taiwan_officeStr(split[7]);
                    idCard.setHongkong_macao_taiwan_expire_start_dayStr(split[8]);
                    idCard.setHongkong_macao_taiwan_expire_end_dayStr(split[9]);
                    idCard.setHongkong_macao_taiwan_traffic_permit_numStr(split[10]);
                    idCard.setHongkong_macao_taiwan_sign_issue_timeStr(split[11]);
                    idCard.setPhotoDataHexStr(split[12]);
                    idCard.setPhotoData(HexDump.hexStringToByteArray(split[12]));
                    idCard.setFingerprintData(HexDump.hexStringToByteArray(split[13]));
                    if (active == 3) {
                        idCard.setExtraData(split[14]);
                    }

                }
            } else {
                idCard.setExtraData(split[1]);
            }
            return idCard;
        }
        return null;
    }

    public static native String SD_InstallKey(int mainkey, String key);

    public static native String SD_IFD_GetVersion();

    public static native String SD_IFD_ReadSerialNumber();

    public static native String SD_IFD_PlayVoice(int flag);

    public static native String SD_IFD_Init();

    public static native String SD_IFD_SetMainKey(int mainkey, String key, String checkval);

    public static native String SD_IFD_SetWorkKey(int oandf, int num, String key);

    public static native String SD_IFD_ActWorkKey(int oandf, int workkey);

    public static native String SD_IFD_SetKeyLength(int num);

    public static native String SD_IFD_GetPIN();

    public static native String SD_IFD_GetEnPIN();

    public static native String SD_IFD_GetPINPro(int param, int param1);

    public static native String SD_IFD_GetEnPINPro(int param, int param1, int param2);

    public static native String SD_IFD_GetEnPINBlock(int oandf, int mainkey, String cardno, int forat);

    public static native String SD_IFD_SelecetDes(int oandf);

    public static native String SD_IFD_LEDDisplay(int oandf, int statu, String flag, int delay);

    // -----------------------------------------------------------------------------------------
    public static native String SD_IFD_DES(int oandf, String srcdata);

    public static native String SD_IFD_DesCaculate(String src, int oandf);

    public static native String SD_IFD_CreateMac(String mactext);

    /**
     * 启动扫码
     * @param msec  扫码超时时间
     * @return  启动结果
     */
    public static native String SD_IFD_Scan2DBarcodeStart(int msec);

    /**
     * 获取扫码
     */
    public static native String SD_IFD_Scan2DBarcodeGetData();
    /**
     * 关闭扫码
     */
    public static native String SD_IFD_Scan2DBarcodeExit();

    /**
     * 获取屏幕属性
     * @param mode 0-屏幕宽 1-屏幕高 2-屏幕现实深度
     * @return
     */
    public static native String SD_IFD_GetScreenAttribute(int mode);

    /**
     * 根据屏幕属性画相应像素的图片
     * @param hexData   画图数据，
     * @return
     */
    public static native String SD_IFD_DrawScreen(String hexData);

    //------------------------------------------------------------------------------------------

    public static native void setKeyboardType(int oandf);

    public static native int setInitParameter(int type, String data, int len);

    /**
     * Forwards only while handle is 0. Before dc_init it is -1, so the call returns -10000 without
     * reaching the native setInitParameter, as it does for any handle other than 0.
     */
    public static int setInitParameterAuthor(int type, String data, int len) {
        if (handle == 0){
            return setInitParameter(type, data, len);
        }
        else {
            return -10000;
        }

    }

    public static native void CreateAndroidContext(Context context);

    public static native void ReleaseAndroidContext();

    public static native String dc_GetChipIdNumber();

    public static native String dc_SamAReadSerialNumber();

    public static native String dc_SamAControl(int code, String hexdata);

    public static native String dc_KeypadOpen(int type);

    public static native String dc_KeypadClose(int type);

    public static native String dc_KeypadLoadKey(int oandf, int oandf_key, int mode_type, int mode, int code, String key, int len, String key_check);

    public static native String dc_KeypadClearKey(int oandf, int oandf_key, int code);

    public static native String dc_KeypadGetKeyType(int oandf, int oandf_key, int mode);

    public static native String dc_KeypadAlgorithm(int oandf, int mode, int algorithm, int oandfkey, int oandf3des, String srcdata);

    public static native String dc_GetEnPassAddr(int type, String format, String accno);


    public static native String dc_dcrf32_json_parse(String strjson);

    public static native String dc_PulseSignalControl(int init_level, int pulse_level, int boot_time, int wait_time);

    /**
     * 以下为 sle102
     */
    //芯片检查，返回芯片信息
    public static native String dc_check_102();

    //芯片复位down
    public static native String dc_down_102();

    //写
    public static native String dc_write_102(int zone, int address, String data);

    //读
    public static native String dc_read_102(int zone, int address);

    //校验密码
    public static native String dc_checkpass_102(short zone, String pass);

    //改密码
    public static native String dc_changepass_102(short zone, String pass);

    //读剩余次数
    public static native String dc_readcount_102(short zone);

    //芯片溶断
    public static native String dc_fuse_102();


    /**
     * 打开蓝牙
     *
     * @param type        要打开的设备名称获类型 如PCSC
     * @param context     安卓Context
     * @param parm        安卓蓝牙名称
     * @param connectType 连接方式  0：ble   1：普通蓝牙
     * @return 找到已配对设备时为dc_open的返回值
     * -1：设备不支持蓝牙
     * -2：已配对设备中没有该名称的设备
     * -3：没有已配对的设备
     */
    public static int dc_openBluetooth(String type, Context context, String parm, int connectType/*GATT为0   普通蓝牙为1*/){
        // Walks the bonded devices and opens the first whose name equals parm, passing its
        // Bluetooth address as dc_open's parm; the native result is returned unchanged. On Android
        // 12 and later, getBondedDevices needs the BLUETOOTH_CONNECT permission.
        int ret = 0;
        String BLEAddress = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            //该设备不支持蓝牙
            return -1;
        } else {
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

            if (devices.size() > 0) {


                for (BluetoothDevice bluetoothDevice : devices) {

                    // parm.equals is used, so a bonded device with a null name never matches, and
                    // parm itself must not be null.
                    if (parm.equals(bluetoothDevice.getName())) {

                        BLEAddress = bluetoothDevice.getAddress();
                        // connectType is passed in dc_open's baud position.
                        ret = dc_open(type, context, BLEAddress, connectType);
                        return ret;

                    }
                }
                //蓝牙连接失败
                return  -2;
            } else {
                //当前没有蓝牙
                return  -3;
            }

        }

    }

    public static native String dc_ModulePowerControl(int cmd, int power);

    public static native String dc_ModuleHeartbeatPacketControl(int cmd, int state);

    public static native String dc_NotifyMainAppState(int state);

    public static native String dc_SetTamperSense(int timeout, int mode, String hexdata);

    //SAM身份证读卡
    public static native short dc_SamAReadCardInfo(
            int card_slot,// [in] 寻卡标志：3 个SAM 模块  1 B 卡  2 A 卡
            byte[] text_len,// [in/out] 文字信息长度：4 字节小端
            byte[] text,// [out] 文字信息：256 字节
            byte[] photo_len,// [in/out] 照片长度：4 字节小端
            byte[] photo,// [out] 照片：1024 字节
            byte[] fingerprint_len,// [in/out] 指纹长度：4 字节小端
            byte[] fingerprint,// [out] 指纹：1024 字节
            byte[] extra_len,// [in/out] 附加信息长度：4 字节小端
            byte[] extra // [out] 附加信息：70 字节
    );//建议使用 dc_SamAReadCardInfo


    /**
     * 2.4G透传
     *
     * @param data  APDU指令字符串
     * @param param 比特率(bit/s)
     * @return 返回指令，SW1,SW2(响应数据)
     */
    public static native String dc_2dot4_command(String data, int param);

    /**
     * 设置USB数据传输模式
     *
     * @param mode 0-大容量存储模式，1-CCID模式(要重启设备进行切换)，2-切换为AOA模式，3-清除CCID/AOA模式切换标志，4-查询当前USB模式
     * @return 返回指令
     */
    public static native String dc_SetUsbMode(int mode);

    /**
     * 设置时间
     *
     * @param hexdata-十六进制十四字节数据
     * @return 返回指令
     */
    public static native String dc_settime_hex(String hexdata);

    public static native String dc_card_fm11rf005(int snrlen2);

    public static native String dc_read_fm11rf005(int adr);

    //以下为简读
    public static String dc_readIc(int cardType) {
        // The result has the form "status|cardNumber|track2", and message becomes
        // "0000|cardNumber" only when tag 5A is found. For example, with no card the result is
        // "0001|" + "|" + "" = "0001||".
        String message = "0001|";
        String cardCode = "";
        String cpuInfo1 = "";
        String cpuInfo2 = "";
        // cardType 0 reads a contact card and 1 a contactless one; any other value skips both and
        // returns "0001||".
        switch (cardType) {
            // Contact path: select slot 0, check for a card, reset it, then send five commands.
            // The first three replies are discarded and only the last two are kept for parsing.
            // The slot is powered down after any successful slot selection, whether or not a card
            // was present.
            case 0://CPU
                //选卡座
                String slotReply = dc_setcpu(0);
                String[] codeSplit = slotReply.split("\\|");
                if (codeSplit[0].equals("0000")) {//选卡座成功
                    //检测有卡
                    String s = dc_card_status();
                    String[] hasOrNo = s.split("\\|");
                    // Because of the &&, the reset runs only after a "0000" card status, so no
                    // reset is tried on an empty slot.
                    if (hasOrNo[0].equals("0000") && dc_cpureset_hex().split("\\|")[0].equals("0000")) {//有卡
                        dc_cpuapduresponInt_hex(Constants.SELECTPSEAPDU);
                        dc_cpuapduresponInt_hex(Constants.SELECTAPPAPDU);
                        dc_cpuapduresponInt_hex(Constants.SELECTGOP);
                        cpuInfo1 = dc_cpuapduresponInt_hex(Constants.SELECTAPPDATAAPDU);
                        cpuInfo2 = dc_cpuapduresponInt_hex(Constants.SELECTSECONDFILES);
                    }
                    //下电
                    dc_cpudown();
                }
                break;

            // Contactless path: dc_reset, log the card type, configure with mode 0, search with
            // dc_card_n_hex(1), activate, then send the same five commands with mode 7.
            // dc_reset_close runs whenever dc_reset succeeded.
            case 1://M1
                String s1 = dc_reset();
                String[] softCardSplit = s1.split("\\|");
                if (softCardSplit[0].equals("0000")) {//寻软卡成功
                    String cardType1 = dc_RfGetCardType();
                    String[] cardTypeSplit = cardType1.split("\\|");
                    // The card type only feeds the log; whatever it is, the search and activation
                    // below still run.
                    if (cardTypeSplit[0].equals("0000")) {
                        LoganUtils.d("dc_RfGetCardType", "success card type = " + cardTypeSplit[1], new int[0]);
                        if (cardTypeSplit[1].equals("00")) {
                            LoganUtils.d("dc_RfGetCardType", "无卡", new int[0]);
                        } else if (cardTypeSplit[1].equals("11")) {
                            LoganUtils.d("dc_RfGetCardType", "Type A CPU Card", new int[0]);
                        } else if (cardTypeSplit[1].equals("13")) {
                            LoganUtils.d("dc_RfGetCardType", "Type A Mifare S50", new int[0]);
                        } else if (cardTypeSplit[1].equals("14")) {
                            LoganUtils.d("dc_RfGetCardType", "Type A Mifare S70", new int[0]);
                        } else if (cardTypeSplit[1].equals("15")) {
                            LoganUtils.d("dc_RfGetCardType", "Type A Mifare Ultralight", new int[0]);
                        } else if (cardTypeSplit[1].equals("21")) {
                            LoganUtils.d("dc_RfGetCardType", "Type B CPU Card", new int[0]);
                        } else if (cardTypeSplit[1].equals("22")) {
                            LoganUtils.d("dc_RfGetCardType", "Type B 存储卡", new int[0]);
                        }
                    } else {
                        LoganUtils.d("dc_RfGetCardType", "error code = " + cardTypeSplit[0] + " error msg = " + cardTypeSplit[1], new int[0]);
                    }

                    // Runs before the search on every contactless read, even when the card type
                    // query failed.
                    dc_config_card(0);
                    //多卡寻卡：索引随机分配
                    String s2 = dc_card_n_hex(1);
                    String[] cardN = s2.split("\\|");
                    // Activation and the commands run only when the search reports "0000";
                    // otherwise cpuInfo1 and cpuInfo2 stay empty.
                    if (cardN[0].equals("0000")) {
                        //卡激活
                        String s3 = dc_pro_resethex();
                        String[] s3Split = s3.split("\\|");
                        if (s3Split[0].equals("0000")) {//激活成功
                            //发送指令
                            dc_pro_commandhex(Constants.SELECTPSEAPDU, 7);
                            dc_pro_commandhex(Constants.SELECTAPPAPDU, 7);
                            dc_pro_commandhex(Constants.SELECTGOP, 7);
                            cpuInfo1 = dc_pro_commandhex(Constants.SELECTAPPDATAAPDU, 7);
                            cpuInfo2 = dc_pro_commandhex(Constants.SELECTSECONDFILES, 7);
                        }
                    }
                    //下电
                    dc_reset_close();
                }
                break;
        }

        String code = "";
        // An empty cpuInfo1 splits to [""], so a path that never reached the read leaves code as
        // "".
        if (cpuInfo1.split("\\|")[0].equals("0000")) {
            // The value of the record's tag 57 field (track 2 equivalent data): for
            // "0000|70055703AABBCC9000" code becomes "AABBCC", and "" when the record has none.
            code = tlvValue(cpuInfo1, 0x57);
        }
        Log.d("ContentValues", "dc_readIc: " + cpuInfo2);
        if (cpuInfo2.split("\\|")[0].equals("0000")) {
            // The same read of the tag 5A field (the card number). Only a card number turns
            // message into "0000|cardCode", so the result reports success only when the second
            // file read worked, whatever happened to the first.
            cardCode = tlvValue(cpuInfo2, 0x5A);
            if (!cardCode.isEmpty()) {
                message = "0000" + "|" + cardCode;
            }
        }


        // The track-2 value is appended whether or not the card number was found, so a result such
        // as "0001||AABBCC" can occur.
        return message + "|" + code;
    }


    /**
     * Returns the hex value of the first BER-TLV field with the one-byte tag in the hex data of a
     * "status|hex" APDU reply, looking inside constructed fields such as the record template 70,
     * or "" when there is none.
     */
    private static String tlvValue(String reply, int tag) {
        // A reply without '|' makes indexOf return -1, so the whole reply is scanned as hex.
        String hex = reply.substring(reply.indexOf('|') + 1);
        int i = 0;
        try {
            // Each pass needs a tag byte and a length byte (four hex digits) left; a shorter tail
            // ends the walk.
            while (i + 4 <= hex.length()) {
                int first = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                // Low five bits of 0x1F mark a multi-byte tag. Trace for "5F2403251231": first is
                // 0x5F, the next byte 0x24 has bit 8 clear so the inner loop stops at once, i
                // moves past it, the length is 3, and the primitive value's six digits are
                // skipped.
                boolean oneByteTag = (first & 0x1F) != 0x1F;
                if (!oneByteTag) {
                    // The following bytes of a tag such as 5F24 have bit 8 set, all but the last.
                    while ((Integer.parseInt(hex.substring(i, i + 2), 16) & 0x80) != 0) {
                        i += 2;
                    }
                    i += 2;
                }
                int len = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                // For example, a length byte of 0x81 gives n = 2 digits, so "81C8" yields a length
                // of 200.
                if (len > 0x80) {
                    // Long form: the low bits count the length bytes that follow.
                    int n = (len & 0x7F) * 2;
                    len = Integer.parseInt(hex.substring(i, i + n), 16);
                    i += n;
                }
                // Multi-byte tags never match, because only one-byte tags are compared with tag.
                if (oneByteTag && first == tag) {
                    return hex.substring(i, i + len * 2);
                }
                // A primitive field is skipped; a constructed one is walked into.
                if ((first & 0x20) == 0) {
                    i += len * 2;
                }
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            // A cut-off or non-hex reply holds no such field.
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "SoonBlockedPrivateApi"})
    public static String dc_getAndroidSn(Context context) {
        // Returns the identifier used by dc_open_logan. On API 29 and later this is ANDROID_ID; on
        // API 28 it is the hardware serial, which needs READ_PHONE_STATE; below that it is the
        // first non-empty of four system properties, then Build.SERIAL. It can return "" when
        // nothing is found and "Fail..." when the permission is missing, two cases dc_open_logan
        // tells apart.
        String serial = "";
        //Build中提供的一些设备信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serial = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // Without the permission a toast is shown and "Fail..." is returned; dc_open_logan
            // maps any value starting with "Fail" to -10.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "没有READ_PHONE_STATE权限！", Toast.LENGTH_LONG).show();
                return "Fail...";
            }
            serial = Build.getSerial();
        } else {
            try {
                // The hidden SystemProperties.get is reached by reflection, and since it is static
                // the receiver passed to invoke is ignored. Any exception is printed and leaves
                // serial as it was when thrown.
                Class<?> aClass = Class.forName("android.os.SystemProperties");
                Method get_prop = aClass.getMethod("get", String.class);
                serial = (String) get_prop.invoke(aClass, "gsm.sn1");
                // Each fallback runs only while serial is still empty, so the first non-empty
                // property wins.
                if (serial.isEmpty()) {//取不到 直接获取厂商的唯一编号
                    serial = (String) get_prop.invoke(aClass, "ril.serialnumber");
                }
                if (serial.isEmpty()) {//取不到直接获取厂商的唯一编号
                    serial = (String) get_prop.invoke(aClass, "ro.serialno");
                }
                if (serial.isEmpty()) {//取不到直接获取厂商的唯一编号
                    serial = (String) get_prop.invoke(aClass, "sys.serialnumber");
                }
                if (serial.isEmpty()) {//取不到直接获取厂商的唯一编号
                    serial = Build.SERIAL;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return serial;
    }

    //--------------------z90n需求测试数据打点----------------------------------
    public static int dc_open_z90n(String type, Context context, String parm, int baud) {
        // The monitor object is created once and reused on later opens. The context goes only to
        // it, and the native dc_open receives null in its place.
        if (mAlrilorApi == null) {
            mAlrilorApi = new DecardApi(context);
        }
        return dc_open(type, null, parm, baud);
    }


    /**
     * Both getters read from the monitor created by dc_open_z90n.
     */
    public static long getOperaCountMonitorLong(String key) {
        return mAlrilorApi.getDataMonitorLong(key);
    }

    public static String getDataMonitorString(String key) {
        return mAlrilorApi.getDataMonitorString(key);
    }


    /**
     * Every call increments SCANCOUNT, and a reply starting with SUCCESS_CODE also increments
     * SCANSUCCESSCOUNT. substring(0, 4) needs a reply of at least four characters.
     */
    public static String dc_Scan2DBarcodeGetData_z90n() {
        String s = dc_Scan2DBarcodeGetData();
        String headCode = s.substring(0, 4);
        if (headCode.equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.calculationCounts(Constants.SCANSUCCESSCOUNT);
        }
        mAlrilorApi.calculationCounts(Constants.SCANCOUNT);
        return s;
    }

    /**
     * 蜂鸣器
     *
     * @param msec 蜂鸣时长
     * @return 蜂鸣结果
     */
    public static String dc_beep_z90n(int msec) {
        // On success this adds msec * 10 to the stored BEEPTIME total and counts one beep: a 100
        // ms beep on a stored total of 500 leaves 1500. The multiplication is done in int before
        // widening to long.
        String s = dc_beep(msec);
        String[] split = s.split("\\|", -1);
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            long operCountMonitorLong = mAlrilorApi.getDataMonitorLong(Constants.BEEPTIME);
            mAlrilorApi.putLongData(Constants.BEEPTIME, operCountMonitorLong + msec * 10);
            mAlrilorApi.calculationCounts(Constants.BEEPCOUNT);
        }
        return s;
    }

    /**
     * 寻，激活RF
     * 功能描述：设置RF工作方式
     * 激活RF,判断卡类型
     *
     * @return 复位结果
     */
    public static String dc_RfGetCardType_z90n() {
        // The attempt is counted whatever the reply, and the success counter only for a
        // SUCCESS_CODE status, so the difference between them is the number of failed
        // identifications.
        String s = dc_RfGetCardType();
        mAlrilorApi.calculationCounts(Constants.RFCARDIDENTIFYCOUNT);
        if (s.split("\\|")[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.calculationCounts(Constants.RFCARDIDENTIFYSUCCESSCOUNT);
        }
        return s;
    }

    /**
     * Counts only successful contactless CPU activations.
     */
    public static String dc_pro_resethex_z90n() {
        String s = dc_pro_resethex();
        String[] split = s.split("\\|", -1);
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.calculationCounts(Constants.RFCARDCPUCOUNT);
        }
        return s;
    }

    /**
     * The count is taken before the read, so failed reads are counted too.
     */
    public static IDCard dc_SamAReadCardInfo_z90n(int cardslot) {
        mAlrilorApi.calculationCounts(Constants.IDCARDCOUNT);
        return dc_SamAReadCardInfo(cardslot);
    }

    /**
     * Counts only successful block reads.
     */
    public static String dc_read_hex_z90n(int address) {
        String s = dc_read_hex(address);
        String[] split = s.split("\\|");
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.calculationCounts(Constants.M1CARDCOUNT);
        }
        return s;
    }

    /**
     * Counts only successful contact CPU resets.
     */
    public static String dc_cpureset_hex_z90n() {
        String s = dc_cpureset_hex();
        String[] split = s.split("\\|", -1);
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.calculationCounts(Constants.CARDCPUCOUNT);
        }
        return s;
    }

    /**
     * A successful reply must carry a second field, which is compared against the two excluded
     * codes.
     */
    public static String dc_otherCpu_count_z90n() {
        String s = dc_CheckCard();
        String[] split = s.split("\\|", -1);
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            // 001E/001F 不计入其他卡
            if (!split[1].equals("001E") && !split[1].equals("001F")) {
                mAlrilorApi.calculationCounts(Constants.CARDOTHERCOUNT);
            }
        }
        return s;
    }


    /**
     * Writes a state value, not a count: 1 after a successful dc_reset here, 2 after a successful
     * dc_reset_close in the helper below, each overwriting the last.
     */
    public static String dc_reset_z90n() {
        String s = dc_reset();
        String[] split = s.split("\\|", -1);
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.putLongData(Constants.RFOPENTIME, 1L);
        }
        return s;
    }


    public static String dc_reset_close_z90n() {
        String s = dc_reset_close();
        String[] split = s.split("\\|", -1);
        if (split[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.putLongData(Constants.RFOPENTIME, 2L);
        }
        return s;
    }

    /**
     * Only slots above 1 are accepted; an io of 1 or less returns the fixed error without touching
     * the reader. Slot selection and parameter setting both run every time, the reset follows only
     * if both succeed, and SAMCARDCOUNT grows only on a successful reset.
     */
    public static String dc_SAMReset_z90n(int io, int baudrate, int baudratereceive) {

        if (io > 1) {

            String s = dc_setcpu(io);
            String s1 = dc_setcpupara(io, baudrate, baudratereceive);
            String[] splitCpu = s.split("\\|", -1);
            String[] split = s1.split("\\|", -1);
            if (splitCpu[0].equals(Constants.SUCCESS_CODE) && split[0].equals(Constants.SUCCESS_CODE)) {
                String s2 = dc_cpureset_hex();
                String[] resetSplit = s2.split("\\|", -1);
                if (resetSplit[0].equals(Constants.SUCCESS_CODE)) {
                    mAlrilorApi.calculationCounts(Constants.SAMCARDCOUNT);
                }
                return s2;
            } else {
                // When selection or parameters fail, the caller receives the dc_setcpupara reply.
                return s1;
            }
        } else {
            return "0001|SAM卡卡座选择错误";
        }
    }


    /**
     * Counts each successful status query, so polling a card that stays inserted adds one per
     * poll.
     */
    public static String dc_card_status_z90n() {
        String s = dc_card_status();
        if (s.split("\\|", -1)[0].equals(Constants.SUCCESS_CODE)) {
            mAlrilorApi.calculationCounts(Constants.INSERTCARDTIMES);
        }
        return s;
    }

    /**
     * The monitor is dropped before the native exit, so the z90n helpers need a new dc_open_z90n
     * afterwards.
     */
    public static int dc_exit_z90n() {
        mAlrilorApi = null;
        return dc_exit();
    }
}
