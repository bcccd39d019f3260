/*
 * Runs the SDK as an app would, on Robolectric. It loads the reader replies into system
 * properties, opens a USB reader through BasicOper, and reads an ID card through both BasicOper
 * and BasicOperYH. It then closes the device. Results are printed rather than asserted, so a run
 * shows what each call returned without failing on it.
 */
package com.alrilor.example;

import android.content.Context;

import com.alrilor.NDKMethod.BasicOper;
import com.alrilor.custom.BasicOperYH;
import com.alrilor.custom.IDCardRaw;
import com.alrilor.entitys.IDCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Plays the app that uses the SDK, with Robolectric as the Android host. The reader's replies come
 * from the properties file named by -Dreader=FILE:
 * mvn -q test -Dtest=ReadCardExample -Dreader=src/test/java/com/alrilor/example/sample-card.properties
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCardExample {

    @Test
    public void readCard() throws Exception {
        Properties replies = new Properties();
        // Without -Dreader the path is null and FileInputStream throws NullPointerException,
        // failing the test.
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("reader")),
                StandardCharsets.UTF_8)) {
            replies.load(reader);
        }
        // The replies are copied into the JVM-wide system properties, where the rest of the run
        // can read them; keys already set there are overwritten.
        System.getProperties().putAll(replies);

        Context context = RuntimeEnvironment.getApplication();
        // Registered before dc_open_logan, so the listener is in place for the whole run.
        BasicOper.setDevicesUidListener(uid -> System.out.println("reader UID: " + uid));
        int handle = BasicOper.dc_open_logan("USB", context, "", 0);
        System.out.println("dc_open_logan: " + handle);

        IDCard card = BasicOper.dc_SamAReadCardInfo(1);
        // A null result is printed as "no card" instead of failing the run.
        System.out.println("dc_SamAReadCardInfo(1): " + (card == null ? "no card" : card.getName() + " "
                + card.getSex() + " " + card.getNation() + " " + card.getBirthday() + " " + card.getAddress()
                + " " + card.getId() + " " + card.getOffice() + " " + card.getStartTime() + "-"
                + card.getEndTime() + " photo " + card.getPhotoDataHexStr()));

        IDCardRaw raw = BasicOperYH.dc_SamAReadCardInfoYH(0);
        System.out.println("dc_SamAReadCardInfoYH(0): " + (raw == null ? "no card" : raw.getName() + " "
                + raw.getSex() + " " + raw.getNation() + " " + raw.getBirthday() + " " + raw.getAddress()
                + " " + raw.getId() + " " + raw.getOffice() + " " + raw.getStartTime() + "-"
                + raw.getEndTime() + " photo " + raw.getPhotoData().length + " bytes"));

        // Printed like the other results; nothing here checks any returned code.
        System.out.println("dc_exit_device: " + BasicOper.dc_exit_device());
    }
}
