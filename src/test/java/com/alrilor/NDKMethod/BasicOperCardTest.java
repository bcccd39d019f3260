/*
 * Checks BasicOper's card reading calls against scripted replies. reply stores a string under a
 * system property named after the native call, each test scripts the replies it needs and then
 * checks the IDCard, HealthCard or track string that BasicOper builds, and clearReplies removes
 * every scripted property after each test so none carries into the next. Replies are
 * pipe-separated and, in most layouts, start with a four-digit status; any status other than 0000
 * makes the card readers return null. For dc_readIc, the APDU is added to the key after a dot, so
 * each command gets its own answer.
 */
package com.alrilor.NDKMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrilor.entitys.HealthCard;
import com.alrilor.entitys.IDCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card reading jobs of BasicOper, with the reader's replies scripted in the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicOperCardTest {

    /**
     * A full type 0 reply: status, type, nine text fields, then the photo and fingerprint hex;
     * some tests append one more field as extra data.
     */
    static final String RESIDENT = "0000|0|张三|男|汉|19900101|北京市东城区景山前街4号|110101199001011234"
            + "|北京市公安局东城分局|20200101|20400101|0A0B|C1C2";

    /**
     * Scripts the reader's reply to the native NAME.
     */
    public static void reply(String name, String value) {
        // Overwrites any earlier reply for the same name, so one test can script a call several
        // times in turn.
        System.setProperty("dc_mobile_mate." + name, value);
    }

    @After
    public void clearReader() {
        clearReplies();
    }

    public static void clearReplies() {
        // Removes keys by prefix, so the keys with an APDU suffix are removed too.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("dc_mobile_mate."));
    }

    @Test
    public void readsResidentCard() {
        reply("dc_SamAReadCardInfoString", RESIDENT);
        // With slot 1 no extra field is read, so getExtraData is expected to be null.
        IDCard card = BasicOper.dc_SamAReadCardInfo(1);
        assertEquals(0, card.getType());
        assertEquals("张三", card.getName());
        assertEquals("110101199001011234", card.getId());
        assertEquals("20400101", card.getEndTime());
        assertEquals("0A0B", card.getPhotoDataHexStr());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, card.getPhotoData());
        assertArrayEquals(new byte[]{(byte) 0xC1, (byte) 0xC2}, card.getFingerprintData());
        assertNull(card.getExtraData());
    }

    @Test
    public void readsEachCardTypeWithExtraOnSlotThree() {
        reply("dc_SamAReadCardInfoString", RESIDENT + "|EXTRA");
        // With slot 3 the field after the fingerprint becomes the extra data.
        assertEquals("EXTRA", BasicOper.dc_SamAReadCardInfo(3).getExtraData());

        // Type 1 reply; the empty field before the photo is the reserved one, and photo,
        // fingerprint and extra must still land in their own fields.
        reply("dc_SamAReadCardInfoString", "0000|1|ZHANG SAN|男|123456789012345|CAN|张三|20200101|20300101"
                + "|19900101|02|1100|I||0A|C1|X");
        IDCard foreigner = BasicOper.dc_SamAReadCardInfo(3);
        assertEquals(1, foreigner.getType());
        assertEquals("ZHANG SAN", foreigner.getForeign_name());
        assertEquals("CAN", foreigner.getForeign_citizenship());
        assertEquals("19900101", foreigner.getForeign_birth_day());
        assertEquals("I", foreigner.getForeign_type_sign());
        assertArrayEquals(new byte[]{0x0A}, foreigner.getPhotoData());
        assertEquals("X", foreigner.getExtraData());

        // Type 2 reply read with slot 1, so nothing follows the fingerprint.
        reply("dc_SamAReadCardInfoString", "0000|2|陈大文|男|19900101|香港|810000199001011234|香港公安"
                + "|20200101|20300101|H12345678|01|0A|C1");
        IDCard permit = BasicOper.dc_SamAReadCardInfo(1);
        assertEquals(2, permit.getType());
        assertEquals("陈大文", permit.getHongkong_macao_taiwan_nameStr());
        assertEquals("810000199001011234", permit.getHongkong_macao_taiwan_idStr());
        assertEquals("H12345678", permit.getHongkong_macao_taiwan_traffic_permit_numStr());
        assertEquals("01", permit.getHongkong_macao_taiwan_sign_issue_timeStr());
        assertArrayEquals(new byte[]{(byte) 0xC1}, permit.getFingerprintData());
    }

    @Test
    public void slotTwoGivesOnlyExtraDataAndFailureGivesNull() {
        // A slot 2 reply holds only the status and the extra data, and every text field stays
        // null.
        reply("dc_SamAReadCardInfoString", "0000|5A5A");
        IDCard extra = BasicOper.dc_SamAReadCardInfo(2);
        assertEquals("5A5A", extra.getExtraData());
        assertNull(extra.getName());

        // A status other than 0000 gives null rather than an empty card.
        reply("dc_SamAReadCardInfoString", "0001|无卡");
        assertNull(BasicOper.dc_SamAReadCardInfo(1));
    }

    @Test
    public void readsCardThroughSamModule() {
        // dc_IdCardReadCardInfo follows the same slot rules as dc_SamAReadCardInfo.
        reply("dc_IdCardReadCardInfo", RESIDENT + "|EXTRA");
        IDCard card = BasicOper.dc_IdCardReadCardInfo(3);
        assertEquals("张三", card.getName());
        assertEquals("EXTRA", card.getExtraData());
        reply("dc_IdCardReadCardInfo", "0000|5A5A");
        assertEquals("5A5A", BasicOper.dc_IdCardReadCardInfo(2).getExtraData());
        reply("dc_IdCardReadCardInfo", "1001|超时");
        assertNull(BasicOper.dc_IdCardReadCardInfo(1));
    }

    @Test
    public void readsRawInfo() {
        // The raw layout differs: the name follows the status directly, two coded fields come
        // before the birthday, and the nation reads back as the code "01", not as a name.
        reply("dc_get_i_d_raw_string", "0000|张三|1|01|19900101|北京|110101199001011234|北京公安|20200101|20400101|0A0B");
        IDCard card = BasicOper.dc_get_i_d_raw_info();
        assertEquals("张三", card.getName());
        assertEquals("01", card.getNation());
        assertEquals("0A0B", card.getPhotoDataHexStr());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, card.getPhotoData());
        // A 0001 status with an empty tail gives null.
        reply("dc_get_i_d_raw_string", "0001|");
        assertNull(BasicOper.dc_get_i_d_raw_info());
    }

    @Test
    public void readsContentInEachLayout() {
        // Layout 3 has no status field: the reply starts with the name and ends with the photo,
        // the fingerprint and the extra data.
        reply("Read_Content", "张三|男|汉|19900101|北京|110101199001011234|北京公安|20200101|20400101|0A|C1|EX");
        IDCard three = BasicOper.Read_Content_Info(3);
        assertEquals("张三", three.getName());
        assertArrayEquals(new byte[]{0x0A}, three.getPhotoData());
        assertEquals("EX", three.getExtraData());

        // Layout 2 starts with a status and stops at endTime, so photoData stays null.
        reply("Read_Content", "0000|张三|男|汉|19900101|北京|110101199001011234|北京公安|20200101|20400101");
        IDCard two = BasicOper.Read_Content_Info(2);
        assertEquals("张三", two.getName());
        assertEquals("20400101", two.getEndTime());
        assertNull(two.getPhotoData());

        // An empty reply gives null.
        reply("Read_Content", "");
        assertNull(BasicOper.Read_Content_Info(1));
    }

    @Test
    public void readsHealthCard() {
        // Health card order after the status: the six personal fields, then the card number, the
        // record number and the photo hex.
        reply("ReadHealthCardInfo", "0000|张三|男|汉|19900101|北京|110101199001011234|H0001|R0001|0A0B");
        HealthCard card = BasicOper.ReadHealthCard();
        assertEquals("张三", card.getName());
        assertEquals("北京", card.getPlaceOfBirth());
        assertEquals("H0001", card.getHealthCardNum());
        assertEquals("R0001", card.getRecordNum());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, card.getPhotoData());

        reply("ReadHealthCardInfo", "0000|张三|男|汉|19900101|北京|110101199001011234|H0001|R0001| ");
        assertNull(BasicOper.ReadHealthCard().getPhotoData());
        reply("ReadHealthCardInfo", "0001|");
        assertNull(BasicOper.ReadHealthCard());
    }

    /**
     * Track 2 data as the card holds it; dc_readIc returns it after the card number.
     */
    static final String TRACK2 = "6225880123456789D2512201";
    /**
     * Both record replies end in 9000, the card's success status word.
     */
    static final String TRACK2_RECORD = "0000|700E570C" + TRACK2 + "9000";
    static final String PAN_RECORD = "0000|700A5A086225880123456789" + "9000";

    @Test
    public void readsBankCardInCpuSlot() {
        // The contact path (slot 0): dc_setcpu, dc_card_status and dc_cpureset_hex must all report
        // 0000 before the record APDUs go through dc_cpuapduresponInt_hex.
        reply("dc_setcpu", "0000|");
        reply("dc_card_status", "0000|");
        reply("dc_cpureset_hex", "0000|3B6800");
        reply("dc_cpuapduresponInt_hex." + Constants.SELECTAPPDATAAPDU, TRACK2_RECORD);
        reply("dc_cpuapduresponInt_hex." + Constants.SELECTSECONDFILES, PAN_RECORD);
        // The result is the status, the card number and track 2, joined by pipes.
        assertEquals("0000|6225880123456789|" + TRACK2, BasicOper.dc_readIc(0));
    }

    @Test
    public void readsContactlessBankCard() {
        // The contactless path (slot 1) goes through dc_reset, the card type, the serial number
        // and the reset, then sends the record APDUs through dc_pro_commandhex.
        reply("dc_reset", "0000|");
        reply("dc_RfGetCardType", "0000|11");
        reply("dc_card_n_hex", "0000|A1B2C3D4");
        reply("dc_pro_resethex", "0000|0578");
        reply("dc_pro_commandhex." + Constants.SELECTAPPDATAAPDU, TRACK2_RECORD);
        reply("dc_pro_commandhex." + Constants.SELECTSECONDFILES, PAN_RECORD);
        assertEquals("0000|6225880123456789|" + TRACK2, BasicOper.dc_readIc(1));
    }

    @Test
    public void bankCardReadFails() {
        // With nothing scripted the read fails and both data fields are empty.
        assertEquals("0001||", BasicOper.dc_readIc(0));
        reply("dc_reset", "0000|");
        reply("dc_RfGetCardType", "0000|13");
        reply("dc_card_n_hex", "0000|A1B2C3D4");
        reply("dc_pro_resethex", "0000|0578");
        reply("dc_pro_commandhex." + Constants.SELECTAPPDATAAPDU, TRACK2_RECORD);
        // Track 2 alone is not a success: without a card number the status is 0001, but the track
        // is still returned.
        assertEquals("0001||" + TRACK2, BasicOper.dc_readIc(1));
        // The record holds no card number: the card answers "record not found".
        reply("dc_pro_commandhex." + Constants.SELECTSECONDFILES, "0000|6A83");
        assertEquals("0001||" + TRACK2, BasicOper.dc_readIc(1));
    }

    @Test
    public void bankCardFieldsAreFoundByTagNotByDigits() {
        reply("dc_setcpu", "0000|");
        reply("dc_card_status", "0000|");
        reply("dc_cpureset_hex", "0000|3B6800");
        // Track 2 holds "57"; the cardholder name ZHANG/SAN, before the card number, starts with 5A.
        String track2 = "6225885701234567D2512201";
        reply("dc_cpuapduresponInt_hex." + Constants.SELECTAPPDATAAPDU, "0000|700E570C" + track2 + "9000");
        reply("dc_cpuapduresponInt_hex." + Constants.SELECTSECONDFILES,
                "0000|70165F20095A48414E472F53414E5A086225880123456789" + "9000");
        // Each value is expected from its own tag even though the same hex digits appear earlier
        // in the data.
        assertEquals("0000|6225880123456789|" + track2, BasicOper.dc_readIc(0));
    }
}
