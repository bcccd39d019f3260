package com.alrilor.driver.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the serial ports from the tty drivers the kernel lists.
 */
public class SerialPortFinder {

    /**
     * For each line of /proc/tty/drivers whose last column is "serial", the files under /dev
     * whose path starts with that driver's device root (second column).
     */
    public String[] getAllDevicesPath() {
        List<String> devices = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split(" +");
                if (columns.length < 2 || !columns[columns.length - 1].equals("serial") || files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.getAbsolutePath().startsWith(columns[1])) {
                        devices.add(file.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return devices.toArray(new String[0]);
    }
}
