package com.alrilor.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    static final int[] RESIDENT = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};
    static final int[] FOREIGNER = {120, 2, 30, 6, 30, 16, 16, 16, 4, 8, 2, 6};
    static final int[] HK_MO_TW = {30, 2, 4, 16, 70, 36, 30, 16, 16, 18, 4, 6, 2, 6};

    /**
     * The 256-byte card text: each field UCS-2 little-endian, padded with spaces to its width.
     */
    static byte[] cardText(int[] widths, String... fields) {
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

    @After
    public void clearReader() {
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("dc_mobile_mate."));
    }

    @Test
    public void readsResidentCard() {
        System.setProperty("dc_mobile_mate.card.text", HexDump.toHexString(RESIDENT_TEXT));
        IDCardRaw card = BasicOperYH.dc_SamAReadCardInfoYH(1);
        assertEquals(0, card.getType());
        assertEquals("张三", card.getName());
        assertEquals("男", card.getSex());
        assertEquals("汉", card.getNation());
        assertEquals("110101199001011234", card.getId());
        assertEquals("北京市东城区景山前街4号", card.getAddress());
        assertEquals("20400101", card.getEndTime());
    }
}
