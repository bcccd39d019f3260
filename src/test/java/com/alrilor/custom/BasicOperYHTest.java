/*
 * Tests BasicOperYH reading and parsing the 256-byte text block of resident, foreigner and Hong
 * Kong/Macao/Taiwan cards. It also covers the extra block, failed reads and saving the photo. Card
 * text is built from per-field byte widths and fed in as a hex "card.text" reply, together with
 * optional "card.extra" and "card.photo" replies.
 */
package com.alrilor.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrilor.NDKMethod.BasicOperCardTest;
import com.alrilor.driver.utils.HexDump;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BasicOperYHTest {

    /**
     * Byte widths of each card field, in order. Each layout adds up to 256, for example
     * 30+2+4+16+70+36+30+16+16+36 for a resident card.
     */
    static final int[] RESIDENT = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};
    static final int[] FOREIGNER = {120, 2, 30, 6, 30, 16, 16, 16, 4, 8, 2, 6};
    static final int[] HK_MO_TW = {30, 2, 4, 16, 70, 36, 30, 16, 16, 18, 4, 6, 2, 6};

    /**
     * The 256-byte card text: each field UCS-2 little-endian, padded with spaces to its width.
     */
    static byte[] cardText(int[] widths, String... fields) {
        // A field of width w holds w/2 UTF-16 characters. "张三" in a 30-byte field gets 13 spaces,
        // giving 15 characters and 30 bytes. Longer fields are not cut.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < widths.length; i++) {
            StringBuilder field = new StringBuilder(fields[i]);
            while (field.length() < widths[i] / 2) {
                field.append(' ');
            }
            text.append(field);
        }
        return text.toString().getBytes(StandardCharsets.UTF_16LE);
    }

    static final byte[] RESIDENT_TEXT = cardText(RESIDENT, "张三", "1", "01", "19900101", "北京市东城区景山前街4号",
            "110101199001011234", "北京市公安局东城分局", "20200101", "20400101", "");

    /**
     * Drops the canned replies so one test's card data does not reach the next.
     */
    @After
    public void clearReader() {
        BasicOperCardTest.clearReplies();
    }

    @Test
    public void readsResidentCard() {
        BasicOperCardTest.reply("card.text", HexDump.toHexString(RESIDENT_TEXT));
        IDCardRaw card = BasicOperYH.dc_SamAReadCardInfoYH(1);
        assertEquals(0, card.getType());
        assertEquals("张三", card.getName());
        // Code "1" maps to 男 and nation code "01" to 汉.
        assertEquals("男", card.getSex());
        assertEquals("汉", card.getNation());
        assertEquals("110101199001011234", card.getId());
        assertEquals("北京市东城区景山前街4号", card.getAddress());
        assertEquals("20400101", card.getEndTime());
    }

    @Test
    public void readsForeignerAndHkMoTwCards() {
        BasicOperCardTest.reply("card.text", HexDump.toHexString(cardText(FOREIGNER, "ZHANG SAN", "1",
                "CAN110090010115", "CAN", "张三", "20200101", "20300101", "19900101", "02", "1100", "I", "")));
        IDCardRaw foreigner = BasicOperYH.dc_SamAReadCardInfoYH(1);
        // This layout reads as type 1, and its sex code "1" also maps to 男.
        assertEquals(1, foreigner.getType());
        assertEquals("ZHANG SAN", foreigner.getForeign_name());
        assertEquals("男", foreigner.getForeign_sex());
        assertEquals("CAN110090010115", foreigner.getForeign_id());
        assertEquals("CAN", foreigner.getForeign_citizenship());
        assertEquals("张三", foreigner.getForeign_chinese_name());
        assertEquals("20300101", foreigner.getForeign_expire_end_day());
        assertEquals("19900101", foreigner.getForeign_birth_day());
        assertEquals("1100", foreigner.getForeign_department_code());
        assertEquals("I", foreigner.getForeign_type_sign());

        BasicOperCardTest.reply("card.text", HexDump.toHexString(cardText(HK_MO_TW, "陈大文", "2", "",
                "19900101", "香港九龙弥敦道1号", "810000199001011234", "公安部出入境管理局", "20200101", "20300101",
                "H12345678", "01", "", "J", "")));
        IDCardRaw permit = BasicOperYH.dc_SamAReadCardInfoYH(1);
        // This layout reads as type 2, and here sex code "2" maps to 女.
        assertEquals(2, permit.getType());
        assertEquals("陈大文", permit.getHongkong_macao_taiwan_nameStr());
        assertEquals("女", permit.getHongkong_macao_taiwan_sexStr());
        assertEquals("19900101", permit.getHongkong_macao_taiwan_birth_dayStr());
        assertEquals("香港九龙弥敦道1号", permit.getHongkong_macao_taiwan_addressStr());
        assertEquals("810000199001011234", permit.getHongkong_macao_taiwan_idStr());
        assertEquals("公安部出入境管理局", permit.getHongkong_macao_taiwan_officeStr());
        assertEquals("20300101", permit.getHongkong_macao_taiwan_expire_end_dayStr());
        assertEquals("H12345678", permit.getHongkong_macao_taiwan_traffic_permit_numStr());
        assertEquals("01", permit.getHongkong_macao_taiwan_sign_issue_timeStr());
    }

    @Test
    public void extraBlockAndFailedReads() {
        BasicOperCardTest.reply("card.text", HexDump.toHexString(RESIDENT_TEXT));
        BasicOperCardTest.reply("card.extra", "0102");
        byte[] extra = new byte[70];
        extra[0] = 1;
        extra[1] = 2;
        // With argument 3, the "0102" reply is returned as hex padded with zeros to 70 bytes.
        assertEquals(HexDump.toHexString(extra), BasicOperYH.dc_SamAReadCardInfoYH(3).getExtraData());
        // With argument 2, the read returns null even though text is available.
        assertNull(BasicOperYH.dc_SamAReadCardInfoYH(2));

        // Clearing this property drops the card.text reply, so the read has no text and returns
        // null.
        System.clearProperty("dc_mobile_mate.card.text");
        assertNull(BasicOperYH.dc_SamAReadCardInfoYH(1));
    }

    @Test
    public void parsesTextWithBirthdaySplit() {
        // Parses the raw text with no reader call. The birthday comes back as 年/月/日 text and also
        // split into year, month and day.
        IDCardRaw card = BasicOperYH.dc_ParseTextInfoYH(RESIDENT_TEXT);
        assertEquals("张三", card.getName());
        assertEquals("1990年01月01日", card.getBirthday());
        assertEquals("1990", card.getBirthday_year());
        assertEquals("01", card.getBirthday_month());
        assertEquals("01", card.getBirthday_day());
        assertEquals("北京市公安局东城分局", card.getOffice());
    }

    @Test
    public void savesPhotoOnlyAfterARead() throws Exception {
        File picture = File.createTempFile("photo", ".bmp");
        // Saving a photo before any card has been read returns -2.
        assertEquals(-2, BasicOperYH.dc_ParsePhotoInfoYH(picture.getPath()));

        BasicOperCardTest.reply("card.text", HexDump.toHexString(RESIDENT_TEXT));
        BasicOperCardTest.reply("card.photo", "574C66007E003200");
        IDCardRaw card = BasicOperYH.dc_SamAReadCardInfoYH(1);
        // The photo data starts with "BM", so it is bitmap data.
        assertEquals("BM", new String(card.getPhotoData(), 0, 2, StandardCharsets.US_ASCII));
        assertEquals(0, BasicOperYH.dc_ParsePhotoInfoYH(picture.getPath()));
        byte[] bmp = Files.readAllBytes(picture.toPath());
        // The file must equal the start of the photo data. Being longer than 54 bytes means it
        // holds more than the 14-byte file header plus the 40-byte info header.
        assertArrayEquals(Arrays.copyOf(card.getPhotoData(), bmp.length), bmp);
        assertTrue(bmp.length > 54);
    }
}
