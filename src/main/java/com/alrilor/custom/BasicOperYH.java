/*
 * Reads an identity card through native BasicOper calls and turns the result into IDCardRaw
 * objects. dc_SamAReadCardInfoYH fills fixed-size text, photo, fingerprint and extra buffers. It
 * then decodes the text with dc_IdCardReadCardInfoStringYH into a pipe-joined string that starts
 * with a 0000 or 0001 status and a type digit, maps the fields by index, and attaches the raw data
 * and a parsed photo. dc_ParseTextInfoYH runs the same decoding on bytes the caller supplies. The
 * static photo and photo_len buffers carry state between calls, so dc_ParsePhotoInfoYH saves
 * whatever photo the most recent card read left there.
 */
package com.alrilor.custom;

import com.alrilor.NDKMethod.BasicOper;
import com.alrilor.dc_logansdk_android.LoganUtils;
import com.alrilor.driver.utils.HexDump;

public class BasicOperYH {

    /**
     * Seeds photo_len at class load and is later overwritten with the length read back from
     * photo_len.
     */
    private static int photoLen = 1024;

    /**
     * Little-endian, so {0x00,0x04,0x00,0x00} gives 0x400 = 1024; only b[0] to b[3] are read, so b
     * needs at least four bytes.
     */
    private static int byteArrayToInt(byte[] b) {
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }

    /**
     * The inverse of byteArrayToInt: 1024 becomes {0x00,0x04,0x00,0x00}, lowest byte first.
     */
    private static byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) (a & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 24) & 0xFF)
        };
    }

    /**
     * A static length buffer passed to every native read and read back afterwards, so its contents
     * carry over from one call to the next.
     */
    private static byte[] photo_len = intToByteArray(photoLen);

    /**
     * The shared photo buffer: dc_SamAReadCardInfoYH fills it and dc_ParsePhotoInfoYH saves from
     * it, so a card read must come first.
     */
    private static byte[] photo = new byte[1024];

    /**
     * Returns null when the native read fails, when decodeType is 2 (the text is then never
     * decoded), or when the decoded string does not start with 0000.
     */
    public static IDCardRaw dc_SamAReadCardInfoYH(int decodeType) {
        // text                 256字节
        // photo                1024字节
        // fingerprint          1024字节
        // extra                70字节

        int textLen = 256;
        // Each buffer is paired with a four-byte little-endian capacity: 256 for text, 1024 for
        // fingerprint and 70 for extra.
        byte[] text_len = intToByteArray(textLen);
        byte[] text = new byte[textLen];
        byte[] fingerprint_len = intToByteArray(1024);
        byte[] fingerprint = new byte[1024];
        byte[] extra_len = intToByteArray(70);
        byte[] extra = new byte[70];
        int ret = BasicOper.dc_SamAReadCardInfo(decodeType, text_len, text, photo_len, photo, fingerprint_len, fingerprint, extra_len, extra);
        LoganUtils.d("BasicOperYH", "dc_SamAReadCardInfo: " + ret);
        if (ret == 0 && decodeType != 2) {
            // textLen, which is 256, goes into the decodeType slot, the same value getIDCardRaw
            // passes.
            String data = dc_IdCardReadCardInfoStringYH(textLen, text);
            LoganUtils.d("#####", "dc_IdCardReadCardInfoString:" + data);
            // 根据解码后的数据生成对象
            String info[] = data.split("\\|", -1);
            // A 0001 error string fails this check, and the method then returns null.
            if (info[0].equals("0000")) {
                IDCardRaw idCardRaw = new IDCardRaw();
                // Type 0 has ten fields at indices 2 to 11; the birthday is stored exactly as
                // decoded, whereas getIDCardRaw reformats it.
                if (info[1].equals("0")) {
                    idCardRaw.setType(0);
                    idCardRaw.setName(info[2]);
                    idCardRaw.setSex(info[3]);
                    idCardRaw.setNation(info[4]);
                    idCardRaw.setBirthday(info[5]);

                    idCardRaw.setAddress(info[6]);
                    idCardRaw.setId(info[7]);
                    idCardRaw.setOffice(info[8]);
                    idCardRaw.setStartTime(info[9]);
                    idCardRaw.setEndTime(info[10]);
                    idCardRaw.setExtraData(info[11]);
                } else if (info[1].equals("1")) {
                    idCardRaw.setType(1);
                    idCardRaw.setForeign_name(info[2]);
                    idCardRaw.setForeign_sex(info[3]);
                    idCardRaw.setForeign_id(info[4]);

                    idCardRaw.setForeign_citizenship(info[5]);
                    idCardRaw.setForeign_chinese_name(info[6]);
                    idCardRaw.setForeign_expire_start_day(info[7]);
                    idCardRaw.setForeign_expire_end_day(info[8]);
                    idCardRaw.setForeign_birth_day(info[9]);
                    idCardRaw.setForeign_version_number(info[10]);
                    idCardRaw.setForeign_department_code(info[11]);
                    idCardRaw.setForeign_type_sign(info[12]);
                    // info[13] 保留
                    idCardRaw.setForeign_reserved(info[13]);
                } else if (info[1].equals("2")) {
                    idCardRaw.setType(2);
                    idCardRaw.setHongkong_macao_taiwan_nameStr(info[2]);
                    idCardRaw.setHongkong_macao_taiwan_sexStr(info[3]);
                    // info[4] 保留
                    idCardRaw.setHongkong_macao_taiwan_birth_dayStr(info[5]);
                    idCardRaw.setHongkong_macao_taiwan_addressStr(info[6]);
                    idCardRaw.setHongkong_macao_taiwan_idStr(info[7]);
                    idCardRaw.setHongkong_macao_taiwan_officeStr(info[8]);
                    idCardRaw.setHongkong_macao_taiwan_expire_start_dayStr(info[9]);
                    idCardRaw.setHongkong_macao_taiwan_expire_end_dayStr(info[10]);
                    idCardRaw.setHongkong_macao_taiwan_traffic_permit_numStr(info[11]);
                    idCardRaw.setHongkong_macao_taiwan_sign_issue_timeStr(info[12]);
                    idCardRaw.setHongkong_macao_taiwan_reserved1(info[4]);
                    idCardRaw.setHongkong_macao_taiwan_reserved2(info[13]);
                    idCardRaw.setHongkong_macao_taiwan_reserved3(info[15]);

                }
                // Raw buffers are attached for every type, including a type digit other than 0, 1
                // or 2, which leaves the decoded fields unset.
                idCardRaw.setTextRawData(text);
                idCardRaw.setPhotoRawData(photo);
                idCardRaw.setFingerRawData(fingerprint);
                idCardRaw.setExtraRawData(extra);

                // 解析照片数据
                photoLen = byteArrayToInt(photo_len);
                // The output capacity is 0x10000 = 65536, encoded as {0x00,0x00,0x01,0x00}; this
                // call uses mode 1 with an output buffer, where dc_ParsePhotoInfoYH uses mode 0
                // with a path.
                byte[] photoOutLen = intToByteArray(0x10000);
                byte[] photoOut = new byte[0x10000];
                LoganUtils.d("#####", "###");
                int r = BasicOper.dc_ParsePhotoInfo(1, photoLen, photo, photoOutLen, photoOut);
                LoganUtils.d("BasicOperYH", "dc_ParsePhotoInfo: " + r);
                // On a failed parse the photo fields stay null.
                if (r == 0) {
                    // The whole 65536-byte buffer is encoded, which gives 131072 hex characters
                    // whatever the photo's real size.
                    idCardRaw.setPhotoDataHexStr(HexDump.toHexString(photoOut));
                    idCardRaw.setPhotoData(photoOut);
                }

                // The hex form is logged, then decoded back to bytes for setFingerprintData.
                String fingerHex = HexDump.toHexString(fingerprint);
                LoganUtils.d("FingerDataHex", fingerHex);
                byte[] finger = HexDump.hexStringToByteArray(fingerHex);
                idCardRaw.setFingerprintData(finger);    // 指纹数据
                LoganUtils.d("IdCardRaw", idCardRaw.toString());

                // For decodeType 3, the hex of the 70 extra bytes (140 characters) replaces any
                // extraData that was set from the text fields.
                if (decodeType == 3) {
                    String extraHex = HexDump.toHexString(extra);
                    LoganUtils.d("ExtraDataHex", extraHex);
                    idCardRaw.setExtraData(extraHex);
                }
                return idCardRaw;
            }
        }
        return null;
    }

    /**
     * Decodes text bytes supplied by the caller without touching the card or the shared photo
     * buffers, and returns null when decoding fails.
     */
    public static IDCardRaw dc_ParseTextInfoYH(byte[] data) {
        return getIDCardRaw(data);
    }


    /**
     * Looks up one coded field through the native call and wraps it as "0000|value", or as a 0001
     * string when the call fails or yields only padding. The 16-byte output starts zero-filled,
     * and trim drops those zero characters as well as spaces.
     */
    private static String dc_ParseOtherInfoYH(int decodeType, byte[] info) {
        byte[] text_out = new byte[16];
        String ret_chs = "";
        int ret = BasicOper.dc_ParseOtherInfo(decodeType, info, text_out);
        if (ret == 0) {
            ret_chs = new String(text_out).trim();
            LoganUtils.d("dc_ParseOtherInfoYH", "dc_ParseOtherInfo: " + ret + "result: " + ret_chs);
            if (!ret_chs.isEmpty()) {
                return "0000|" + ret_chs;
            } else {
                return "0001|解析值为空";
            }
        }
        return "0001|解析失败";
    }

    /**
     * Builds a pipe-joined string made of "0000|", a type digit, then that type's fields in order,
     * or returns a 0001 error string when the native parser fails. Every output buffer starts
     * zero-filled, so new String(...).trim() removes the unused tail. data must hold at least 250
     * bytes, because offsets 248 and 249 are read first.
     */
    private static String dc_IdCardReadCardInfoStringYH(int decodeType, byte[] data) {
        String result_chs = "";
        byte[] name = new byte[30];
        byte[] sex = new byte[8];
        byte[] nation = new byte[64];
        byte[] birth = new byte[16];
        byte[] address = new byte[144];
        byte[] id = new byte[36];
        byte[] office = new byte[30];
        byte[] validtermOfStart = new byte[16];
        byte[] validtermOfEnd = new byte[16];
        byte[] spareInfo = new byte[70];
        // 外国人数据
        byte[] foreign_name = new byte[244];
        byte[] foreign_sex = new byte[8];
        byte[] foreign_id = new byte[64];
        byte[] foreign_citizenship = new byte[16];
        byte[] foreign_chinese_name = new byte[64];
        byte[] foreign_expire_start_day = new byte[36];
        byte[] foreign_expire_end_day = new byte[36];
        byte[] foreign_birth_day = new byte[36];
        byte[] foreign_version_number = new byte[12];
        byte[] foreign_department_code = new byte[20];
        byte[] foreign_type_sign = new byte[8];
        byte[] foreign_reserved = new byte[16];
        // 港澳台数据
        byte[] hongkong_macao_taiwan_name = new byte[64];
        byte[] hongkong_macao_taiwan_sex = new byte[8];
        byte[] hongkong_macao_taiwan_reserved1 = new byte[12];
        byte[] hongkong_macao_taiwan_birth_day = new byte[36];
        byte[] hongkong_macao_taiwan_address = new byte[144];
        byte[] hongkong_macao_taiwan_id = new byte[76];
        byte[] hongkong_macao_taiwan_office = new byte[64];
        byte[] hongkong_macao_taiwan_expire_start_day = new byte[36];
        byte[] hongkong_macao_taiwan_expire_end_day = new byte[36];
        byte[] hongkong_macao_taiwan_traffic_permit_num = new byte[40];
        byte[] hongkong_macao_taiwan_sign_issue_time = new byte[12];
        byte[] hongkong_macao_taiwan_reserved2 = new byte[16];
        byte[] hongkong_macao_taiwan_TW = new byte[8];
        byte[] hongkong_macao_taiwan_reserved3 = new byte[16];

        // The byte pair at offsets 248 and 249 picks the parser: 73,0 selects the type-1 layout,
        // 74,0 selects type 2, and anything else selects type 0.
        if ((data[248] == 73) && (data[249] == 0)) {
            int ret = BasicOper.dc_ParseTextInfoForForeigner(2, decodeType, data, foreign_name, foreign_sex, foreign_id, foreign_citizenship, foreign_chinese_name,
                    foreign_expire_start_day, foreign_expire_end_day, foreign_birth_day, foreign_version_number, foreign_department_code, foreign_type_sign, foreign_reserved);
            LoganUtils.d("BasicOperYH", "Read info dc_ParseTextInfoForForeigner: " + ret);
            if (ret == 0) {

                String text_name = new String(foreign_name).trim() + "|";
                // split(...)[1] takes the text after the first pipe, so when the lookup fails, its
                // error text becomes this field's value.
                String text_sex = dc_ParseOtherInfoYH(0x20, foreign_sex).split("\\|")[1] + "|";
                String text_id = new String(foreign_id).trim() + "|";
                String text_citizenship = dc_ParseOtherInfoYH(0x22, foreign_citizenship).split("\\|")[1] + "|";
                String text_chinese_name = new String(foreign_chinese_name).trim() + "|";
                String text_expire_start_day = new String(foreign_expire_start_day).trim() + "|";
                String text_expire_end_day = new String(foreign_expire_end_day).trim() + "|";
                String text_birth_day = new String(foreign_birth_day).trim() + "|";
                String text_version_number = new String(foreign_version_number).trim() + "|";
                String text_department_code = new String(foreign_department_code).trim() + "|";
                String text_type_sign = new String(foreign_type_sign).trim() + "|";
                // The last field gets no trailing pipe, so exactly one pipe separates neighbouring
                // fields.
                String text_reserved = new String(foreign_reserved).trim();


                // Twelve fields follow the type digit, matching indices 2 to 13 in the callers.
                result_chs = "0000|" + "1" + "|" + text_name + text_sex + text_id + text_citizenship + text_chinese_name + text_expire_start_day + text_expire_end_day + text_birth_day + text_version_number + text_department_code + text_type_sign + text_reserved;
                LoganUtils.d("BasicOperYH", "Read info dc_ParseTextInfoForForeigner Result: " + result_chs);
                return result_chs;
            }
            return "0001|解析失败";
        } else if ((data[248] == 74) && (data[249] == 0)) {
            int ret = BasicOper.dc_ParseTextInfoForHkMoTw(2, decodeType, data, hongkong_macao_taiwan_name, hongkong_macao_taiwan_sex, hongkong_macao_taiwan_reserved1,
                    hongkong_macao_taiwan_birth_day, hongkong_macao_taiwan_address, hongkong_macao_taiwan_id, hongkong_macao_taiwan_office, hongkong_macao_taiwan_expire_start_day, hongkong_macao_taiwan_expire_end_day,
                    hongkong_macao_taiwan_traffic_permit_num, hongkong_macao_taiwan_sign_issue_time, hongkong_macao_taiwan_reserved2, hongkong_macao_taiwan_TW, hongkong_macao_taiwan_reserved3);
            LoganUtils.d("BasicOperYH", "Read info dc_ParseTextInfoForHkMoTw: " + ret);
            if (ret == 0) {

                String text_name = new String(hongkong_macao_taiwan_name).trim() + "|";
                String text_sex = dc_ParseOtherInfoYH(0x20, hongkong_macao_taiwan_sex).split("\\|")[1].trim() + "|";
                String text_reserved1 = new String(hongkong_macao_taiwan_reserved1).trim() + "|";
                String text_birth_day = new String(hongkong_macao_taiwan_birth_day).trim() + "|";
                String text_address = new String(hongkong_macao_taiwan_address).trim() + "|";
                String text_id = new String(hongkong_macao_taiwan_id).trim() + "|";
                String text_office = new String(hongkong_macao_taiwan_office).trim() + "|";
                String text_expire_start_day = new String(hongkong_macao_taiwan_expire_start_day).trim() + "|";
                String text_expire_end_day = new String(hongkong_macao_taiwan_expire_end_day).trim() + "|";
                String text_traffic_permit_num = new String(hongkong_macao_taiwan_traffic_permit_num).trim() + "|";
                String text_sign_issue_time = new String(hongkong_macao_taiwan_sign_issue_time).trim() + "|";
                String text_reserved2 = new String(hongkong_macao_taiwan_reserved2).trim() + "|";
                String text_TW = new String(hongkong_macao_taiwan_TW).trim() + "|";
                String text_reserved3 = new String(hongkong_macao_taiwan_reserved3).trim();

                // Fourteen fields follow the type digit, at indices 2 to 15 in the callers, with
                // TW at index 14.
                result_chs = "0000|" + "2" + "|" + text_name + text_sex + text_reserved1 + text_birth_day + text_address + text_id + text_office + text_expire_start_day + text_expire_end_day + text_traffic_permit_num + text_sign_issue_time + text_reserved2 + text_TW + text_reserved3;
                LoganUtils.d("BasicOperYH", "Read info dc_ParseTextInfoForHkMoTw Result: " + result_chs);
                return result_chs;
            }
            return "0001|解析失败";
        } else {
            // Only sex (code 0x20) and nation (code 0x21) go through dc_ParseOtherInfoYH; every
            // other field is taken as plain text.
            int ret = BasicOper.dc_ParseTextInfo(2, decodeType, data, name, sex, nation, birth, address, id, office, validtermOfStart, validtermOfEnd, spareInfo);
            LoganUtils.d("BasicOperYH", "Read info dc_ParseTextInfo: " + ret);
            if (ret == 0) {
                String text_name = new String(name).trim() + "|";
                String text_sex = dc_ParseOtherInfoYH(0x20, sex).split("\\|")[1] + "|";
                LoganUtils.d("####", "#####" + text_sex);
                String text_nation = dc_ParseOtherInfoYH(0x21, nation).split("\\|")[1] + "|";
                LoganUtils.d("####", "#####" + text_nation);
                String text_birth = new String(birth).trim() + "|";
                String text_address = new String(address).trim() + "|";
                String text_id = new String(id).trim() + "|";
                String text_office = new String(office).trim() + "|";
                String text_validtermOfStart = new String(validtermOfStart).trim() + "|";
                String text_validtermOfEnd = new String(validtermOfEnd).trim() + "|";
                String text_spareInfo = new String(spareInfo).trim();
                // Ten fields follow the type digit, at indices 2 to 11.
                result_chs = "0000|" + "0" + "|" + text_name + text_sex + text_nation + text_birth + text_address + text_id + text_office + text_validtermOfStart + text_validtermOfEnd + text_spareInfo;
                LoganUtils.d("BasicOperYH", "Read info dc_ParseTextInfo Result: " + result_chs);
                return result_chs;
            }
            return "0001|解析失败";
        }
    }

    /**
     * Uses the same text-to-object mapping as dc_SamAReadCardInfoYH, but attaches no raw buffers
     * or photo and splits the type-0 birthday into parts.
     */
    private static IDCardRaw getIDCardRaw(byte[] data) {
        String dataString = dc_IdCardReadCardInfoStringYH(256, data);
        LoganUtils.d("#####", "dc_IdCardReadCardInfoString:" + dataString);
        // 根据解码后的数据生成对象
        String info[] = dataString.split("\\|", -1);
        if (info[0].equals("0000")) {
            IDCardRaw idCardRaw = new IDCardRaw();
            if (info[1].equals("0")) {
                idCardRaw.setType(0);
                idCardRaw.setName(info[2]);
                idCardRaw.setSex(info[3]);
                idCardRaw.setNation(info[4]);
                // info[5] needs at least eight characters or substring throws; for example,
                // "19900101" yields 1990, 01 and 01, joined as 1990年01月01日.
                String birthday_year = info[5].substring(0, 4);
                String birthday_month = info[5].substring(4, 6);
                String birthday_day = info[5].substring(6, 8);

                String birthday = birthday_year + "年" + birthday_month + "月" + birthday_day + "日";
                idCardRaw.setBirthday(birthday);
                idCardRaw.setBirthday_year(birthday_year);
                idCardRaw.setBirthday_month(birthday_month);
                idCardRaw.setBirthday_day(birthday_day);
                idCardRaw.setAddress(info[6]);
                idCardRaw.setId(info[7]);
                idCardRaw.setOffice(info[8]);
                idCardRaw.setStartTime(info[9]);
                idCardRaw.setEndTime(info[10]);
                idCardRaw.setExtraData(info[11]);
            } else if (info[1].equals("1")) {
                idCardRaw.setType(1);
                idCardRaw.setForeign_name(info[2]);
                idCardRaw.setForeign_sex(info[3]);
                idCardRaw.setForeign_id(info[4]);

                idCardRaw.setForeign_citizenship(info[5]);
                idCardRaw.setForeign_chinese_name(info[6]);
                idCardRaw.setForeign_expire_start_day(info[7]);
                idCardRaw.setForeign_expire_end_day(info[8]);
                idCardRaw.setForeign_birth_day(info[9]);
                idCardRaw.setForeign_version_number(info[10]);
                idCardRaw.setForeign_department_code(info[11]);
                idCardRaw.setForeign_type_sign(info[12]);
                // info[13] 保留
                idCardRaw.setForeign_reserved(info[13]);
            } else if (info[1].equals("2")) {
                idCardRaw.setType(2);
                idCardRaw.setHongkong_macao_taiwan_nameStr(info[2]);
                idCardRaw.setHongkong_macao_taiwan_sexStr(info[3]);
                idCardRaw.setHongkong_macao_taiwan_birth_dayStr(info[5]);
                idCardRaw.setHongkong_macao_taiwan_addressStr(info[6]);
                idCardRaw.setHongkong_macao_taiwan_idStr(info[7]);
                idCardRaw.setHongkong_macao_taiwan_officeStr(info[8]);
                idCardRaw.setHongkong_macao_taiwan_expire_start_dayStr(info[9]);
                idCardRaw.setHongkong_macao_taiwan_expire_end_dayStr(info[10]);
                idCardRaw.setHongkong_macao_taiwan_traffic_permit_numStr(info[11]);
                idCardRaw.setHongkong_macao_taiwan_sign_issue_timeStr(info[12]);
                idCardRaw.setHongkong_macao_taiwan_reserved1(info[4]);
                idCardRaw.setHongkong_macao_taiwan_reserved2(info[13]);
                idCardRaw.setHongkong_macao_taiwan_reserved3(info[15]);

            }
            return idCardRaw;
        }
        // Reached for any 0001 result.
        return null;
    }

    // 解析读卡得到的照片并存储到指定路径
    public static int dc_ParsePhotoInfoYH(String savePath) {

        // Uses the shared photo and photo_len left by the last dc_SamAReadCardInfoYH call, and
        // returns -2 when the first four photo bytes are all zero, as they are before any read
        // because the array starts zeroed.
        if (byteArrayToInt(photo) == 0) {
            return -2;
        }
        photoLen = byteArrayToInt(photo_len);
        byte[] photoOutLen = new byte[1];
        // The path bytes take the output slot here, and mode 0 is used rather than the mode 1 of
        // the card-read path.
        int r = BasicOper.dc_ParsePhotoInfo(0, photoLen, photo, photoOutLen, savePath.getBytes());
        LoganUtils.d("BasicOperYH", "storage dc_ParsePhotoInfo: " + r);
        // Any nonzero native result is reported as -1.
        if (r == 0) {
            return 0;
        } else {
            return -1;
        }
    }

}
