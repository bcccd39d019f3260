/*
 * Holds fixed strings shared by the card code: the success status, the hex APDU commands that
 * dc_readIc sends to a bank card in order, and the keys for the z90n counts.
 */
package com.alrilor.NDKMethod;

public class Constants {

    /**
     * Status that opens a successful reply, as in the tests' "0000|..." replies; any other code,
     * such as "0001", marks a failure.
     */
    public static final String SUCCESS_CODE = "0000";

    /**
     * dc_readIc 的 APDU，按发送顺序：选择支付系统环境 1PAY.SYS.DDF01
     */
    public static final String SELECTPSEAPDU = "00A404000E315041592E5359532E444446303100";
    /**
     * 选择应用 (PBOC 借记 A000000333010101)
     */
    public static final String SELECTAPPAPDU = "00A4040008A00000033301010100";
    /**
     * GET PROCESSING OPTIONS
     */
    public static final String SELECTGOP = "80A8000002830000";
    /**
     * 读记录 SFI 1 记录 1，含 57（二磁道等效数据）
     */
    public static final String SELECTAPPDATAAPDU = "00B2010C00";
    /**
     * 读记录 SFI 1 记录 2，含 5A（卡号）
     */
    public static final String SELECTSECONDFILES = "00B2020C00";

    // z90n 计数的键
    public static final String SCANCOUNT = "scan_count";
    /**
     * No two of these keys are equal, so a new or renamed key must stay distinct from all the
     * others.
     */
    public static final String SCANSUCCESSCOUNT = "scan_success_count";
    public static final String BEEPTIME = "beep_time";
    public static final String BEEPCOUNT = "beep_count";
    public static final String RFCARDIDENTIFYCOUNT = "rf_card_identify_count";
    public static final String RFCARDIDENTIFYSUCCESSCOUNT = "rf_card_identify_success_count";
    public static final String RFCARDCPUCOUNT = "rf_card_cpu_count";
    public static final String IDCARDCOUNT = "id_card_count";
    public static final String M1CARDCOUNT = "m1_card_count";
    public static final String CARDCPUCOUNT = "card_cpu_count";
    public static final String CARDOTHERCOUNT = "card_other_count";
    public static final String RFOPENTIME = "rf_open_time";
    public static final String SAMCARDCOUNT = "sam_card_count";
    public static final String INSERTCARDTIMES = "insert_card_times";
}
