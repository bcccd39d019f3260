/*
 * Tests how BasicOper opens readers over USB, an accessory, Bluetooth or the native port, and how
 * it runs device-level jobs, using canned replies registered with BasicOperCardTest.reply. Each
 * reply names a native call and the answer it should give, often as a status and data split by
 * '|'. Device UIDs reach the test through the listener passed to setDevicesUidListener. The z90n
 * variants are checked through the operation counters that BasicOper exposes.
 */
package com.alrilor.NDKMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alrilor.NDKMethod.BasicOperCardTest.reply;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.provider.Settings;

import com.alrilor.driver.usb.UsbHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Opening the reader and the device-level jobs of BasicOper.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicOperDeviceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects every UID the open calls report, in order, so a test can check both the values and
     * how many were sent.
     */
    private final List<String> uids = new ArrayList<>();

    /**
     * Drops the canned replies so answers set in one test do not carry into the next.
     */
    @After
    public void clearReader() {
        BasicOperCardTest.clearReplies();
    }

    @Test
    public void openReportsTheReaderUid() {
        BasicOper.setDevicesUidListener(uids::add);
        // The dc_open reply becomes the handle that dc_open_logan returns, which is 3 here.
        reply("dc_open", "3");
        reply("dc_GetDeviceUid", "0000|3A5F09C2D1E84B07");
        assertEquals(3, BasicOper.dc_open_logan("USB", context, "", 0));
        assertEquals(Collections.singletonList("3A5F09C2D1E84B07"), uids);
    }

    /**
     * The UID falls back to ANDROID_ID when the reader's UID is empty or its status is not 0000,
     * and to "000000000000000001" when ANDROID_ID is empty too.
     */
    @Test
    public void openFallsBackToTheAndroidSerial() {
        BasicOper.setDevicesUidListener(uids::add);
        reply("dc_open", "3");
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Status 0000 with an empty UID still counts as having no UID.
        reply("dc_GetDeviceUid", "0000|");
        BasicOper.dc_open_logan("USB", context, "", 0);
        reply("dc_GetDeviceUid", "0001|超时");
        BasicOper.dc_open_logan("USB", context, "", 0);
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        BasicOper.dc_open_logan("USB", context, "", 0);
        assertEquals(Arrays.asList("9774d56d682e549c", "9774d56d682e549c", "000000000000000001"), uids);

        // When dc_open answers 0, that 0 is returned and no UID is reported, so the list stays at
        // 3 entries.
        reply("dc_open", "0");
        assertEquals(0, BasicOper.dc_open_logan("USB", context, "", 0));
        assertEquals(3, uids.size());
    }

    @Test
    public void opensAccessoryReaderOrNativePort() {
        UsbHost host = new UsbHost();
        reply("dc_open", "5");
        reply("dc_exit", "7");
        // With no accessory attached, the AOA path returns -1 and ignores the dc_open reply.
        assertEquals(-1, BasicOper.dc_open_device("AOA", host, "", 0));
        BasicOper.dc_exit_device();
        shadowOf(host.usbManager).setAttachedUsbAccessory(
                new UsbAccessory("maker", "reader", "card reader", "1.0", "", "SN01"));
        // Once an accessory is attached, AOA yields a positive handle, and its exit returns 0
        // instead of the dc_exit reply of 7.
        assertTrue(BasicOper.dc_open_device("AOA", host, "", 0) > 0);
        assertEquals(0, BasicOper.dc_exit_device());
        // The USB path goes to the native calls, so open and exit pass back the replies 5 and 7.
        assertEquals(5, BasicOper.dc_open_device("USB", host, "", 0));
        assertEquals(7, BasicOper.dc_exit_device());
    }

    @Test
    public void opensBondedBluetoothReaderByName() {
        // The permission is granted so the adapter's bonded devices and their names can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("DC-Reader");
        reply("dc_open", "4");
        // With no bonded device at all, the result is -3; a bonded set with no matching name gives
        // -2 instead.
        assertEquals(-3, BasicOper.dc_openBluetooth("PCSC", context, "DC-Reader", 1));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        assertEquals(4, BasicOper.dc_openBluetooth("PCSC", context, "DC-Reader", 1));
        assertEquals(-2, BasicOper.dc_openBluetooth("PCSC", context, "Other", 1));
        // When Bluetooth is unsupported, -1 is returned before any name lookup.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals(-1, BasicOper.dc_openBluetooth("PCSC", context, "DC-Reader", 1));
    }

    /**
     * A licence reply of 0 keeps setInitParameterAuthor at -10000, both before dc_init and after
     * it.
     */
    @Test
    public void licenceRefusedKeepsParametersLocked() {
        reply("setInitParameter", "0");
        assertEquals(-10000, BasicOper.setInitParameterAuthor(1, "00", 1));
        BasicOper.dc_init(context, "appid");
        assertEquals(-10000, BasicOper.setInitParameterAuthor(1, "00", 1));
    }

    @Test
    public void listsSerialPorts() throws Exception {
        // Each line of /proc/tty/drivers is split on spaces. Lines whose last column is "serial"
        // give their second column, the device path prefix such as /dev/ttyS.
        List<String> roots = Files.readAllLines(Paths.get("/proc/tty/drivers")).stream()
                .map(line -> line.trim().split(" +")).filter(c -> c[c.length - 1].equals("serial"))
                .map(c -> c[1]).collect(Collectors.toList());
        // The expected list is every /dev entry whose path starts with one of those prefixes.
        String[] expected = Arrays.stream(new File("/dev").listFiles()).map(File::getPath)
                .filter(path -> roots.stream().anyMatch(path::startsWith)).sorted().toArray(String[]::new);
        String[] paths = BasicOper.dc_getSerialPortPaths();
        // Both sides are sorted, so the check ignores listing order.
        Arrays.sort(paths);
        assertArrayEquals(expected, paths);
    }

    @Test
    public void barcodeGoesToTheCallback() {
        // With no callback set, a received barcode must be dropped without an exception.
        BasicOper.dc_SetBarcodeCallback(null);
        BasicOper.dc_BardCodeReceive("ignored".getBytes());
        List<String> codes = new ArrayList<>();
        BasicOper.dc_SetBarcodeCallback(codes::add);
        BasicOper.dc_BardCodeReceive("6901234567892".getBytes());
        assertEquals(Collections.singletonList("6901234567892"), codes);
    }

    @Test
    public void z90nCountsItsOperations() {
        reply("dc_open", "1");
        assertEquals(1, BasicOper.dc_open_z90n("USB", context, "", 0));
        reply("dc_beep", "0000|");
        // Beep time is ten times the sum of the arguments: (50 + 20) × 10 = 700. The beep count is
        // read back as the string "2".
        BasicOper.dc_beep_z90n(50);
        BasicOper.dc_beep_z90n(20);
        assertEquals(700, BasicOper.getOperaCountMonitorLong(Constants.BEEPTIME));
        assertEquals("2", BasicOper.getDataMonitorString(Constants.BEEPCOUNT));

        // Every scan counts as an attempt, but only the one with status 0000 counts as a success,
        // giving 2 and 1.
        reply("dc_Scan2DBarcodeGetData", "0000|6901234567892");
        BasicOper.dc_Scan2DBarcodeGetData_z90n();
        reply("dc_Scan2DBarcodeGetData", "0001|");
        BasicOper.dc_Scan2DBarcodeGetData_z90n();
        assertEquals(2, BasicOper.getOperaCountMonitorLong(Constants.SCANCOUNT));
        assertEquals(1, BasicOper.getOperaCountMonitorLong(Constants.SCANSUCCESSCOUNT));

        // Without a reply, the identify attempt is counted but not its success.
        BasicOper.dc_RfGetCardType_z90n();
        assertEquals(1, BasicOper.getOperaCountMonitorLong(Constants.RFCARDIDENTIFYCOUNT));
        assertEquals(0, BasicOper.getOperaCountMonitorLong(Constants.RFCARDIDENTIFYSUCCESSCOUNT));

        // Only card type 001E counts as an other-CPU card; 0010 leaves the count at 1.
        reply("dc_CheckCard", "0000|001E");
        BasicOper.dc_otherCpu_count_z90n();
        reply("dc_CheckCard", "0000|0010");
        BasicOper.dc_otherCpu_count_z90n();
        assertEquals(1, BasicOper.getOperaCountMonitorLong(Constants.CARDOTHERCOUNT));

        // Both reset and reset_close add to RFOPENTIME, taking it to 1 and then 2.
        reply("dc_reset", "0000|");
        BasicOper.dc_reset_z90n();
        assertEquals(1, BasicOper.getOperaCountMonitorLong(Constants.RFOPENTIME));
        reply("dc_reset_close", "0000|");
        BasicOper.dc_reset_close_z90n();
        assertEquals(2, BasicOper.getOperaCountMonitorLong(Constants.RFOPENTIME));

        BasicOper.dc_SamAReadCardInfo_z90n(1);
        assertEquals(1, BasicOper.getOperaCountMonitorLong(Constants.IDCARDCOUNT));

        reply("dc_setcpu", "0000|");
        reply("dc_setcpupara", "0000|");
        reply("dc_cpureset_hex", "0000|3B6800");
        // Slot 1 is rejected with a 0001 status string and is not counted. Slot 2 runs the setcpu,
        // setcpupara and cpureset_hex replies and returns the reset data.
        assertEquals("0001|SAM卡卡座选择错误", BasicOper.dc_SAMReset_z90n(1, 9600, 9600));
        assertEquals("0000|3B6800", BasicOper.dc_SAMReset_z90n(2, 9600, 9600));
        assertEquals(1, BasicOper.getOperaCountMonitorLong(Constants.SAMCARDCOUNT));

        reply("dc_exit", "0");
        assertEquals(0, BasicOper.dc_exit_z90n());
    }

    @Test
    public void usbPermissionRequestForListedReader() {
        UsbHost host = new UsbHost();
        // With no reader attached, the result is -2.
        assertEquals(-2, BasicOper.dc_AUSB_ReqPermission(host));
        // A listed reader that already has permission returns 0 and causes no request.
        host.attach(0x257B, 0x3011, true);
        assertEquals(0, BasicOper.dc_AUSB_ReqPermission(host, "com.example.USB"));
        assertTrue(host.permissionRequests.isEmpty());
        // 9595 and 12305 are the same IDs, 0x257B and 0x3011, written in decimal. Without
        // permission, each call makes one request, with or without a custom action string.
        host.attach(9595, 12305, false);
        assertEquals(0, BasicOper.dc_AUSB_ReqPermission(host));
        assertEquals(1, host.permissionRequests.size());
        assertTrue(host.permissionIntentCanCarryTheGrant());
        assertEquals(0, BasicOper.dc_AUSB_ReqPermission(host, "com.example.USB"));
        assertEquals(2, host.permissionRequests.size());
        assertTrue(host.permissionIntentCanCarryTheGrant());
    }
}
