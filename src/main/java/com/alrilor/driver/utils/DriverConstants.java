package com.alrilor.driver.utils;

import java.util.UUID;

public class DriverConstants {

    /**
     * 串口服务 (Serial Port Profile) UUID
     */
    public static final UUID RFCOMM_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
