/*
 * Stand-in for libdc_mobile_mate.so, the reader's native library, and for the reader behind it:
 * neither can be had here. It binds every native method of BasicOper and PortOper.
 *
 * The reader's replies are scripted by the caller through Java system properties: a call of the
 * native NAME answers the property "dc_mobile_mate.NAME". The APDU calls answer
 * "dc_mobile_mate.NAME.COMMAND" first, COMMAND being the command string they send, as a card
 * answers each command. int natives parse their property as a number. Unscripted, a String call
 * answers "0001|<NAME>: no reply scripted" and an int call -1.
 *
 * Real work, not scripted:
 *  - dc_SamAReadCardInfo (text, photo, fingerprint and extra blocks) reads the card on the reader,
 *    scripted as hex in dc_mobile_mate.card.text, .card.photo, .card.fingerprint, .card.extra;
 *  - dc_ParseTextInfo, dc_ParseTextInfoForForeigner and dc_ParseTextInfoForHkMoTw decode the
 *    256-byte card text (UCS-2 little-endian, fixed fields) into UTF-8 fields;
 *  - dc_ParseOtherInfo maps sex (GB/T 2261) and nation (GB 3304) codes to their names;
 *  - dc_ParsePhotoInfo: the card photo's decoder can't be had, so any photo that is not all zeros
 *    gives a plain grey 102x126 24-bit BMP;
 *  - PortOper.dc_permissions_confirm counts each notice in dc_mobile_mate.dc_permissions_confirm.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define J(name) Java_com_alrilor_NDKMethod_BasicOper_##name

/* The Java name of a JNI-mangled one: each "_1" stands for "_". */
static void java_name(const char *mangled, char *out, size_t size)
{
    size_t n = 0;
    for (; *mangled && n + 1 < size; mangled++) {
        out[n++] = *mangled;
        if (mangled[0] == '_' && mangled[1] == '1') {
            mangled++;
        }
    }
    out[n] = 0;
}

/* System.getProperty("dc_mobile_mate.NAME[.SUFFIX]"), or NULL when unset. */
static jstring property(JNIEnv *env, const char *name, const char *suffix)
{
    char key[512];
    snprintf(key, sizeof key, "dc_mobile_mate.%s%s%s", name, suffix ? "." : "", suffix ? suffix : "");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key));
}

static jstring reply(JNIEnv *env, const char *mangled, jstring command)
{
    char name[128], message[200];
    jstring answer = NULL;
    java_name(mangled, name, sizeof name);
    if (command) {
        const char *text = (*env)->GetStringUTFChars(env, command, NULL);
        answer = property(env, name, text);
        (*env)->ReleaseStringUTFChars(env, command, text);
    }
    if (!answer) {
        answer = property(env, name, NULL);
    }
    if (!answer) {
        snprintf(message, sizeof message, "0001|%s: no reply scripted", name);
        answer = (*env)->NewStringUTF(env, message);
    }
    return answer;
}

static jint number(JNIEnv *env, const char *mangled)
{
    char name[128];
    java_name(mangled, name, sizeof name);
    jstring answer = property(env, name, NULL);
    if (!answer) {
        return -1;
    }
    const char *text = (*env)->GetStringUTFChars(env, answer, NULL);
    jint value = (jint) strtol(text, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, answer, text);
    return value;
}

#define TEXT(name, ...) JNIEXPORT jstring JNICALL J(name)(JNIEnv *env, jclass cls, ##__VA_ARGS__) \
    { return reply(env, #name, NULL); }
#define APDU(name, ...) JNIEXPORT jstring JNICALL J(name)(JNIEnv *env, jclass cls, jstring command, ##__VA_ARGS__) \
    { return reply(env, #name, command); }
#define NUMBER(name, ...) JNIEXPORT jint JNICALL J(name)(JNIEnv *env, jclass cls, ##__VA_ARGS__) \
    { return number(env, #name); }
#define NOTHING(name, ...) JNIEXPORT void JNICALL J(name)(JNIEnv *env, jclass cls, ##__VA_ARGS__) {}

JNIEXPORT void JNICALL Java_com_alrilor_driver_PortOper_dc_1permissions_1confirm(JNIEnv *env, jclass cls)
{
    char count[16];
    jint notices = number(env, "dc_1permissions_1confirm");
    snprintf(count, sizeof count, "%d", notices < 0 ? 1 : notices + 1);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set,
            (*env)->NewStringUTF(env, "dc_mobile_mate.dc_permissions_confirm"), (*env)->NewStringUTF(env, count));
}

/* ---------------------------------------------------------------- the card on the reader */

static int hex_digit(char c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

static void put_length(JNIEnv *env, jbyteArray out, int length)
{
    jbyte le[4] = {length & 0xFF, (length >> 8) & 0xFF, (length >> 16) & 0xFF, (length >> 24) & 0xFF};
    if (out && (*env)->GetArrayLength(env, out) >= 4) {
        (*env)->SetByteArrayRegion(env, out, 0, 4, le);
    }
}

/* Copies the hex of dc_mobile_mate.card.PART into out, at most its length; 0 when unscripted. */
static int card_block(JNIEnv *env, const char *part, jbyteArray length_out, jbyteArray out)
{
    jstring hex = property(env, "card", part);
    int n = 0;
    if (hex && out) {
        const char *text = (*env)->GetStringUTFChars(env, hex, NULL);
        int size = (*env)->GetArrayLength(env, out);
        jbyte *bytes = malloc(size + 1);
        for (; n < size && hex_digit(text[2 * n]) >= 0 && hex_digit(text[2 * n + 1]) >= 0; n++) {
            bytes[n] = (jbyte) (hex_digit(text[2 * n]) << 4 | hex_digit(text[2 * n + 1]));
        }
        (*env)->SetByteArrayRegion(env, out, 0, n, bytes);
        free(bytes);
        (*env)->ReleaseStringUTFChars(env, hex, text);
    }
    put_length(env, length_out, n);
    return hex != NULL;
}

JNIEXPORT jshort JNICALL J(dc_1SamAReadCardInfo)(JNIEnv *env, jclass cls, jint card_slot,
        jbyteArray text_len, jbyteArray text, jbyteArray photo_len, jbyteArray photo,
        jbyteArray fingerprint_len, jbyteArray fingerprint, jbyteArray extra_len, jbyteArray extra)
{
    if (!card_block(env, "text", text_len, text)) {
        return 1; /* no card */
    }
    card_block(env, "photo", photo_len, photo);
    card_block(env, "fingerprint", fingerprint_len, fingerprint);
    card_block(env, "extra", extra_len, extra);
    return 0;
}

/* ---------------------------------------------------------------- the card text */

/* Appends one code point as UTF-8 if it fits in size; returns the new length or -1. */
static int put_utf8(char *out, int n, int size, unsigned c)
{
    char bytes[3];
    int count;
    if (c < 0x80) {
        bytes[0] = (char) c;
        count = 1;
    } else if (c < 0x800) {
        bytes[0] = (char) (0xC0 | c >> 6);
        bytes[1] = (char) (0x80 | (c & 0x3F));
        count = 2;
    } else {
        bytes[0] = (char) (0xE0 | c >> 12);
        bytes[1] = (char) (0x80 | ((c >> 6) & 0x3F));
        bytes[2] = (char) (0x80 | (c & 0x3F));
        count = 3;
    }
    if (n + count > size) {
        return -1;
    }
    memcpy(out + n, bytes, count);
    return n + count;
}

/* Writes the UTF-8 text into out, cut at a character boundary to out's length. */
static void put_text(JNIEnv *env, jbyteArray out, const char *text)
{
    if (!out) {
        return;
    }
    int size = (*env)->GetArrayLength(env, out), n = (int) strlen(text);
    while (n > size) {
        do {
            n--;
        } while (n > 0 && (text[n] & 0xC0) == 0x80);
    }
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) text);
}

/* Field widths in bytes of the three public card text formats. */
static const int RESIDENT[] = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};
static const int FOREIGNER[] = {120, 2, 30, 6, 30, 16, 16, 16, 4, 8, 2, 6};
static const int HK_MO_TW[] = {30, 2, 4, 16, 70, 36, 30, 16, 16, 18, 4, 6, 2, 6};

static jshort parse_text(JNIEnv *env, jbyteArray input, const int *widths, int count, jbyteArray *outs)
{
    jbyte data[256];
    char field[400];
    if (!input || (*env)->GetArrayLength(env, input) < 256) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, input, 0, 256, data);
    for (int i = 0, offset = 0; i < count; offset += widths[i++]) {
        int n = 0;
        for (int k = 0; k + 1 < widths[i]; k += 2) {
            unsigned c = (unsigned char) data[offset + k] | (unsigned char) data[offset + k + 1] << 8;
            if (c == 0 || (n = put_utf8(field, n, sizeof field - 1, c)) < 0) {
                break;
            }
        }
        field[n < 0 ? 0 : n] = 0;
        put_text(env, outs[i], field);
    }
    return 0;
}

JNIEXPORT jshort JNICALL J(dc_1ParseTextInfo)(JNIEnv *env, jclass cls, jint length, jint card_type,
        jbyteArray input, jbyteArray o1, jbyteArray o2, jbyteArray o3, jbyteArray o4, jbyteArray o5,
        jbyteArray o6, jbyteArray o7, jbyteArray o8, jbyteArray o9, jbyteArray o10)
{
    jbyteArray outs[] = {o1, o2, o3, o4, o5, o6, o7, o8, o9, o10};
    return parse_text(env, input, RESIDENT, 10, outs);
}

JNIEXPORT jshort JNICALL J(dc_1ParseTextInfoForForeigner)(JNIEnv *env, jclass cls, jint length, jint card_type,
        jbyteArray input, jbyteArray o1, jbyteArray o2, jbyteArray o3, jbyteArray o4, jbyteArray o5,
        jbyteArray o6, jbyteArray o7, jbyteArray o8, jbyteArray o9, jbyteArray o10, jbyteArray o11, jbyteArray o12)
{
    jbyteArray outs[] = {o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12};
    return parse_text(env, input, FOREIGNER, 12, outs);
}

JNIEXPORT jshort JNICALL J(dc_1ParseTextInfoForHkMoTw)(JNIEnv *env, jclass cls, jint length, jint card_type,
        jbyteArray input, jbyteArray o1, jbyteArray o2, jbyteArray o3, jbyteArray o4, jbyteArray o5,
        jbyteArray o6, jbyteArray o7, jbyteArray o8, jbyteArray o9, jbyteArray o10, jbyteArray o11,
        jbyteArray o12, jbyteArray o13, jbyteArray o14)
{
    jbyteArray outs[] = {o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12, o13, o14};
    return parse_text(env, input, HK_MO_TW, 14, outs);
}

/* GB 3304, codes 01 to 56 */
static const char *NATIONS[] = {
    "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜", "满", "侗", "瑶", "白",
    "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西",
    "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌",
    "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
    "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

/* kind 0x20: sex code (GB/T 2261), 0x21: nation code (GB 3304), 0x22: country code, copied. */
JNIEXPORT jshort JNICALL J(dc_1ParseOtherInfo)(JNIEnv *env, jclass cls, jint kind, jbyteArray code, jbyteArray out)
{
    char text[32] = {0};
    const char *name = NULL;
    char *end;
    if (!code) {
        return -1;
    }
    int size = (*env)->GetArrayLength(env, code);
    (*env)->GetByteArrayRegion(env, code, 0, size < 31 ? size : 31, (jbyte *) text);
    for (int n = (int) strlen(text); n > 0 && text[n - 1] == ' '; n--) {
        text[n - 1] = 0;
    }
    long value = strtol(text, &end, 10);
    int numeric = text[0] && !*end;
    if (kind == 0x20 && numeric) {
        name = value == 0 ? "未知" : value == 1 ? "男" : value == 2 ? "女" : value == 9 ? "未说明" : NULL;
    } else if (kind == 0x21 && numeric) {
        name = value >= 1 && value <= 56 ? NATIONS[value - 1]
                : value == 97 ? "其他" : value == 98 ? "外国血统中国籍人士" : NULL;
    } else if (kind == 0x22 && text[0]) {
        name = text;
    }
    if (!name) {
        return -1;
    }
    put_text(env, out, name);
    return 0;
}

/* ---------------------------------------------------------------- the card photo */

#define BMP_WIDTH 102
#define BMP_HEIGHT 126
#define BMP_ROW ((BMP_WIDTH * 3 + 3) & ~3)
#define BMP_SIZE (54 + BMP_ROW * BMP_HEIGHT)

static void put_le32(unsigned char *at, unsigned value)
{
    for (int i = 0; i < 4; i++) {
        at[i] = (unsigned char) (value >> (8 * i));
    }
}

/* mode 1: the BMP into out, its length into out_len; mode 0: written to the path held in out. */
JNIEXPORT jshort JNICALL J(dc_1ParsePhotoInfo)(JNIEnv *env, jclass cls, jint mode, jint length,
        jbyteArray photo, jbyteArray out_len, jbyteArray out)
{
    static unsigned char bmp[BMP_SIZE];
    int present = 0;
    if (!photo || !out || length <= 0) {
        return -1;
    }
    int size = (*env)->GetArrayLength(env, photo);
    jbyte *bytes = (*env)->GetByteArrayElements(env, photo, NULL);
    for (int i = 0; i < length && i < size && !present; i++) {
        present = bytes[i] != 0;
    }
    (*env)->ReleaseByteArrayElements(env, photo, bytes, JNI_ABORT);
    if (!present) {
        return -1;
    }
    memset(bmp, 0xC0, sizeof bmp);
    memset(bmp, 0, 54);
    bmp[0] = 'B';
    bmp[1] = 'M';
    put_le32(bmp + 2, BMP_SIZE);
    put_le32(bmp + 10, 54);
    put_le32(bmp + 14, 40);
    put_le32(bmp + 18, BMP_WIDTH);
    put_le32(bmp + 22, BMP_HEIGHT);
    bmp[26] = 1;
    bmp[28] = 24;
    put_le32(bmp + 34, BMP_ROW * BMP_HEIGHT);
    if (mode == 1) {
        if ((*env)->GetArrayLength(env, out) < BMP_SIZE) {
            return -1;
        }
        (*env)->SetByteArrayRegion(env, out, 0, BMP_SIZE, (const jbyte *) bmp);
        put_length(env, out_len, BMP_SIZE);
        return 0;
    }
    if (mode == 0) {
        char path[1024] = {0};
        int n = (*env)->GetArrayLength(env, out);
        (*env)->GetByteArrayRegion(env, out, 0, n < 1023 ? n : 1023, (jbyte *) path);
        FILE *file = fopen(path, "wb");
        if (!file) {
            return -1;
        }
        size_t written = fwrite(bmp, 1, BMP_SIZE, file);
        return fclose(file) == 0 && written == BMP_SIZE ? 0 : -1;
    }
    return -1;
}

/* ---------------------------------------------------------------- scripted natives */

NUMBER(dc_1open, jstring type, jobject context, jstring parm, jint baud)
NUMBER(dc_1setLanguageEnv, jint envid)
TEXT(dc_1getSdkver)
TEXT(dc_1getver)
NUMBER(dc_1exit)
TEXT(dc_1ctlled, jint onmsec, jint offmsec)
TEXT(dc_1beep, jint msec)
TEXT(dc_1disp_1str, jstring data)
TEXT(dc_1card_1exist)
TEXT(dc_1reset)
TEXT(dc_1reset_1close)
TEXT(dc_1request, jint mode)
TEXT(dc_1anticoll, jint mode)
TEXT(dc_1anticoll2, jint mode)
TEXT(dc_1select, jstring snr)
TEXT(dc_1select2, jstring snr)
TEXT(dc_1card_1hex, jint mode)
TEXT(dc_1card_1n_1hex, jint snrlen)
TEXT(dc_1request_1b_1hex, jbyte card, jbyte AFI)
TEXT(dc_1attrib, jstring Uid, jint mode)
TEXT(dc_1card_1b_1hex)
TEXT(dc_1halt)
TEXT(dc_1load_1key_1hex, jint mode, jint secnr, jstring nkey)
TEXT(dc_1authentication_1pass, jint mode, jint secnr, jstring passwd)
TEXT(dc_1authentication, jint mode, jint secnr)
TEXT(dc_1changeb3_1hex, jint secnr, jstring key_a, jbyte b0, jbyte b1, jbyte b2, jbyte b3, jbyte bk, jstring key_b)
TEXT(dc_1read_1hex, jint adr)
TEXT(dc_1write_1hex, jint adr, jstring sdata)
TEXT(dc_1initval_1ml, jint val)
TEXT(dc_1readval_1ml)
TEXT(dc_1decrement_1ml, jint val)
TEXT(dc_1auth_1ulc_1hex, jstring nkey)
TEXT(dc_1changekey_1ulc_1hex, jstring nkey)
TEXT(dc_1restore, jint adr)
TEXT(dc_1transfer, jint adr)
TEXT(dc_1increment, jint adr, jint val)
TEXT(dc_1decrement, jint adr, jint val)
TEXT(dc_1initval, jint adr, jint val)
TEXT(dc_1readval, jint adr)
TEXT(dc_1setcpu, jint slot)
TEXT(dc_1setcpupara, jint slot, jint fi, jint di)
TEXT(dc_1card_1status)
TEXT(dc_1typeab_1card_1status)
TEXT(dc_1cpureset_1hex)
APDU(dc_1cpuapdu_1hex)
APDU(dc_1cpuapduInt_1hex)
APDU(dc_1cpuapduresponInt_1hex)
TEXT(dc_1cpudown)
TEXT(dc_1RfGetCardType)
TEXT(dc_1pro_1resethex)
TEXT(dc_1pro_1resetInt_1hex)
APDU(dc_1pro_1commandhex, jint mode)
APDU(dc_1procommandInt_1hex, jint mode)
TEXT(dc_1pro_1halt)
TEXT(dc_1startreadmag)
TEXT(dc_1stopreadmag)
TEXT(dc_1readmag)
TEXT(dc_1readmagcardall, jint timeout)
TEXT(dc_1SamAReadCardInfoString, jint card_slot)
NUMBER(dc_1wlt2bmp, jbyteArray path, jbyteArray bmppath)
TEXT(dc_1get_1i_1d_1raw_1string)
TEXT(dc_1getuid_1i_1d)
TEXT(dc_1getfingerdata)
TEXT(dc_1CheckCard)
TEXT(dc_1Check_14442)
TEXT(dc_1Check_14428)
TEXT(dc_1verifypin_14428_1hex, jstring pin)
TEXT(dc_1readpin_14428_1hex)
TEXT(dc_1readpincount_14428)
TEXT(dc_1changepin_14428_1hex, jstring pin)
TEXT(dc_1readprotect_14428_1hex, jint adr, jint len)
TEXT(dc_1writeprotect_14428_1hex, jint adr, jint len, jstring pwd)
TEXT(dc_1read_14428_1hex, jint adr, jint len)
TEXT(dc_1write_14428_1hex, jint adr, jint len, jstring hexdata)
TEXT(dc_1down_14428)
TEXT(dc_1verifypin_14442_1hex, jstring pin)
TEXT(dc_1readpin_14442_1hex)
TEXT(dc_1readpincount_14442)
TEXT(dc_1changepin_14442_1hex, jstring pin)
TEXT(dc_1readprotect_14442_1hex, jint adr, jint len)
TEXT(dc_1writeprotect_14442_1hex, jint adr, jint len, jstring pwd)
TEXT(dc_1read_14442_1hex, jint adr, jint len)
TEXT(dc_1write_14442_1hex, jint adr, jint len, jstring hexdata)
TEXT(dc_1down_14442)
TEXT(dc_1WakeDevice)
TEXT(dc_1RestDevice)
TEXT(dc_1GetBatteryValue)
TEXT(dc_1pass_1key_1value, jint num)
TEXT(dc_1pass_1key_1value2, jint num)
TEXT(dc_1PassIn, jint num)
TEXT(dc_1PassGet)
TEXT(dc_1PassCancel)
TEXT(dc_1GetInputPass, jint tmsec)
TEXT(dc_1SetKbKeyID, jint keyid)
TEXT(dc_1InstallKbKey, jint keyid, jint keylen, jstring key)
TEXT(dc_1GetEnPass, jint keyid, jstring pass)
TEXT(dc_1des_1hex, jstring key, jint mode, jstring srcdata)
TEXT(dc_1tripledes_1hex, jstring key, jint mode, jstring srcdata)
TEXT(dc_1CreatDesData, jint keyid, jint mode, jstring data)
TEXT(dc_1CreatSm4Data, jint keyid, jint mode, jstring data)
TEXT(dc_1CreatDesDataECB, jint keyIndex, jint keyLen, jstring keyValue)
TEXT(dc_1CreatSm4DataECB, jint keyIndex, jint keyLen, jstring keyValue)
TEXT(dc_1CreatMacDataECB, jint keyIndex, jint keyLen, jstring keyValue)
TEXT(dc_1readdevsnr)
TEXT(dc_1dispinfo, jint line, jint offset, jstring data)
TEXT(dc_1dispinfoSrc, jint line, jint offset, jbyteArray data)
TEXT(dc_1lcdclrscrn, jint offset)
TEXT(dc_1ctlbacklight, jboolean mode)
TEXT(dc_1srd_1eeprom_1hex, jint adr, jint len)
TEXT(dc_1swr_1eeprom_1hex, jint adr, jstring hexdata)
APDU(dc_1pro_1commandsource_1int, jint mode)
TEXT(dc_1RequestMultiCard)
TEXT(dc_1ActivateCard, jstring nSnr)
TEXT(dc_1config_1card, jint mode)
TEXT(dc_1TtsVoicePlay, jint code, jbyteArray text)
TEXT(dc_1TtsVoiceConfig, jint volumn, jint pitch)
TEXT(dc_1Config2DBarcode, jint type, jint param)
TEXT(dc_1Scan2DBarcode, jint msec)
TEXT(dc_1Scan2DBarcodeStart, jint msec)
TEXT(dc_1Scan2DBarcodeGetData)
TEXT(dc_1Scan2DBarcodeExit)
TEXT(dc_1SelfServiceDeviceCardStatus)
TEXT(dc_1SelfServiceDeviceCardInject, jint msec, jint outType)
TEXT(dc_1SelfServiceDeviceCardEject, jint msec, jint inType)
TEXT(dc_1SelfServiceDeviceCardMove, jint msec, jint inType)
TEXT(dc_1SelfServiceDeviceSensorStatus)
TEXT(dc_1SelfServiceDeviceConfig, jint type)
TEXT(dc_1SelfServiceDeviceConfigFront, jint type)
TEXT(dc_1SelfServiceDeviceConfigBack, jint type)
TEXT(dc_1SelfServiceDeviceConfigPlace, jint type)
TEXT(dc_1SelfServiceDeviceCheckCardType)
TEXT(dc_1SelfServiceDeviceReset)
TEXT(dc_1ICCardInfo, jstring aid, jstring cplc)
TEXT(dc_1GetArqc, jint cardtype, jstring pikey, jstring timopic)
TEXT(dc_1QpbocDebit, jstring atc, jstring pbocinfo)
TEXT(dc_1setprint, jint type, jint aspect_ratio, jint ctrlengline, jint printdit, jint reserved1, jint reserved2)
TEXT(dc_1checkprint)
TEXT(dc_1printcharacter, jbyteArray data)
TEXT(dc_1printOnedimensional, jint type, jint mode, jint height, jbyteArray data)
TEXT(dc_1printPicture, jint x, jint y, jint dump_width, jint dump_height, jint dump_mode, jbyteArray data)
TEXT(dc_1printenter, jint line_count)
TEXT(dc_1printstatus)
TEXT(dc_1fingerprint_1io_1control_1hex, jint mode, jstring hexdata)
TEXT(dc_1LedDisplay, jint timeout, jint oandf, jint onum)
TEXT(dc_1LedControl, jint mode)
TEXT(dc_1getinputkey, jint param, jint param1, jint param2)
TEXT(dc_1LcdDisplayText, jobject context, jint data, jint size, jint line, jint col, jstring hexdata)
TEXT(dc_1cardAB)
TEXT(dc_1MulticardStatus)
TEXT(dc_1SetCpuVoltage, jint voltage)
TEXT(dc_1PinpadCommunication, jstring data, jint waitSecond)
TEXT(dc_1CitizenCard)
TEXT(dc_1DfuAccess)
TEXT(dc_1DfuBegin, jint keyId, jlong fileLength)
TEXT(dc_1DfuPocess, jint type, jbyteArray data)
TEXT(dc_1WordStockBegin, jint type, jlong fileLength)
TEXT(dc_1WordStockPocess, jint type, jint count, jlong fileLength, jbyteArray data)
TEXT(ReadHealthCardInfo)
TEXT(iSetCardSlot, jint type)
TEXT(iReadSIEF05)
TEXT(iReadSIEF06)
TEXT(dc_1get_1idsnr)
TEXT(dc_1play_1voice, jint flag)
TEXT(dc_1playvoice, jint flag)
TEXT(dc_1writedevsnr, jstring deviceSn)
TEXT(dc_1SetDeviceUid, jstring guid)
TEXT(dc_1GetDeviceUid)
NUMBER(InitComm, jobject context)
NUMBER(InitCommExt)
NUMBER(CloseComm)
NUMBER(Authenticate)
TEXT(Read_1Content, jint active)
TEXT(GetDeviceID)
TEXT(GetSAMID)
TEXT(MfrInfo)
NUMBER(InstallKey, jstring keydata, jint keytype, jstring place)
TEXT(dc_1card_1double_1hex, jint slot)
APDU(dc_1pro_1commandlinkEXT_1hex, jint mode, jint slot)
TEXT(dc_1ParseTextInfoForForeignerString, jstring itemg)
TEXT(dc_1ParseTextInfoForHkMoTwString, jstring itemg)
TEXT(dc_1ParseTextInfoString, jstring itemg)
TEXT(dc_1IdCardReadCardInfo, jint version, jint active)
TEXT(SD_1InstallKey, jint mainkey, jstring key)
TEXT(SD_1IFD_1GetVersion)
TEXT(SD_1IFD_1ReadSerialNumber)
TEXT(SD_1IFD_1PlayVoice, jint flag)
TEXT(SD_1IFD_1Init)
TEXT(SD_1IFD_1SetMainKey, jint mainkey, jstring key, jstring checkval)
TEXT(SD_1IFD_1SetWorkKey, jint oandf, jint num, jstring key)
TEXT(SD_1IFD_1ActWorkKey, jint oandf, jint workkey)
TEXT(SD_1IFD_1SetKeyLength, jint num)
TEXT(SD_1IFD_1GetPIN)
TEXT(SD_1IFD_1GetEnPIN)
TEXT(SD_1IFD_1GetPINPro, jint param, jint param1)
TEXT(SD_1IFD_1GetEnPINPro, jint param, jint param1, jint param2)
TEXT(SD_1IFD_1GetEnPINBlock, jint oandf, jint mainkey, jstring cardno, jint forat)
TEXT(SD_1IFD_1SelecetDes, jint oandf)
TEXT(SD_1IFD_1LEDDisplay, jint oandf, jint statu, jstring flag, jint delay)
TEXT(SD_1IFD_1DES, jint oandf, jstring srcdata)
TEXT(SD_1IFD_1DesCaculate, jstring src, jint oandf)
TEXT(SD_1IFD_1CreateMac, jstring mactext)
TEXT(SD_1IFD_1Scan2DBarcodeStart, jint msec)
TEXT(SD_1IFD_1Scan2DBarcodeGetData)
TEXT(SD_1IFD_1Scan2DBarcodeExit)
TEXT(SD_1IFD_1GetScreenAttribute, jint mode)
TEXT(SD_1IFD_1DrawScreen, jstring hexData)
NOTHING(setKeyboardType, jint oandf)
NUMBER(setInitParameter, jint type, jstring data, jint len)
NOTHING(CreateAndroidContext, jobject context)
NOTHING(ReleaseAndroidContext)
TEXT(dc_1GetChipIdNumber)
TEXT(dc_1SamAReadSerialNumber)
TEXT(dc_1SamAControl, jint code, jstring hexdata)
TEXT(dc_1KeypadOpen, jint type)
TEXT(dc_1KeypadClose, jint type)
TEXT(dc_1KeypadLoadKey, jint oandf, jint oandf_key, jint mode_type, jint mode, jint code, jstring key, jint len, jstring key_check)
TEXT(dc_1KeypadClearKey, jint oandf, jint oandf_key, jint code)
TEXT(dc_1KeypadGetKeyType, jint oandf, jint oandf_key, jint mode)
TEXT(dc_1KeypadAlgorithm, jint oandf, jint mode, jint algorithm, jint oandfkey, jint oandf3des, jstring srcdata)
TEXT(dc_1GetEnPassAddr, jint type, jstring format, jstring accno)
TEXT(dc_1dcrf32_1json_1parse, jstring strjson)
TEXT(dc_1PulseSignalControl, jint init_level, jint pulse_level, jint boot_time, jint wait_time)
TEXT(dc_1check_1102)
TEXT(dc_1down_1102)
TEXT(dc_1write_1102, jint zone, jint address, jstring data)
TEXT(dc_1read_1102, jint zone, jint address)
TEXT(dc_1checkpass_1102, jshort zone, jstring pass)
TEXT(dc_1changepass_1102, jshort zone, jstring pass)
TEXT(dc_1readcount_1102, jshort zone)
TEXT(dc_1fuse_1102)
TEXT(dc_1ModulePowerControl, jint cmd, jint power)
TEXT(dc_1ModuleHeartbeatPacketControl, jint cmd, jint state)
TEXT(dc_1NotifyMainAppState, jint state)
TEXT(dc_1SetTamperSense, jint timeout, jint mode, jstring hexdata)
TEXT(dc_12dot4_1command, jstring data, jint param)
TEXT(dc_1SetUsbMode, jint mode)
TEXT(dc_1settime_1hex, jstring hexdata)
TEXT(dc_1card_1fm11rf005, jint snrlen2)
TEXT(dc_1read_1fm11rf005, jint adr)
