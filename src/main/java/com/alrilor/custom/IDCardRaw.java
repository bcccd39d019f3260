/*
 * Extends IDCard with a birthday split into year, month and day, three more reserved strings for
 * the Hong Kong, Macao and Taiwan permit, and four raw byte blocks: text, photo, fingerprint and
 * extra. It only holds data, and every accessor reads or writes one field with no checks.
 */
package com.alrilor.custom;

import com.alrilor.entitys.IDCard;

/**
 * The decoded card with the raw text, photo, fingerprint and extra blocks it was read from.
 */
public class IDCardRaw extends IDCard {

    /**
     * The birthday parts are kept beside the inherited birthday string, and nothing here keeps the
     * two in step.
     */
    private String birthday_year;
    private String birthday_month;
    private String birthday_day;
    /**
     * These reserved strings are stored exactly as they are set, with no check on length or
     * content.
     */
    private String hongkong_macao_taiwan_reserved1;
    private String hongkong_macao_taiwan_reserved2;
    private String hongkong_macao_taiwan_reserved3;
    /**
     * The raw blocks are held by reference: a setter stores the given array and a getter returns
     * that same array, so a caller that edits it changes this card.
     */
    private byte[] textRawData;
    private byte[] photoRawData;
    private byte[] fingerRawData;
    private byte[] extraRawData;

    public String getBirthday_year() {
        return birthday_year;
    }

    public void setBirthday_year(String birthday_year) {
        this.birthday_year = birthday_year;
    }

    public String getBirthday_month() {
        return birthday_month;
    }

    public void setBirthday_month(String birthday_month) {
        this.birthday_month = birthday_month;
    }

    public String getBirthday_day() {
        return birthday_day;
    }

    public void setBirthday_day(String birthday_day) {
        this.birthday_day = birthday_day;
    }

    public String getHongkong_macao_taiwan_reserved1() {
        return hongkong_macao_taiwan_reserved1;
    }

    public void setHongkong_macao_taiwan_reserved1(String hongkong_macao_taiwan_reserved1) {
        this.hongkong_macao_taiwan_reserved1 = hongkong_macao_taiwan_reserved1;
    }

    public String getHongkong_macao_taiwan_reserved2() {
        return hongkong_macao_taiwan_reserved2;
    }

    public void setHongkong_macao_taiwan_reserved2(String hongkong_macao_taiwan_reserved2) {
        this.hongkong_macao_taiwan_reserved2 = hongkong_macao_taiwan_reserved2;
    }

    public String getHongkong_macao_taiwan_reserved3() {
        return hongkong_macao_taiwan_reserved3;
    }

    public void setHongkong_macao_taiwan_reserved3(String hongkong_macao_taiwan_reserved3) {
        this.hongkong_macao_taiwan_reserved3 = hongkong_macao_taiwan_reserved3;
    }

    /**
     * Returns null until the setter has run, since no field here has a default value.
     */
    public byte[] getTextRawData() {
        return textRawData;
    }

    /**
     * Null is accepted here and is kept as null.
     */
    public void setTextRawData(byte[] textRawData) {
        this.textRawData = textRawData;
    }

    public byte[] getPhotoRawData() {
        return photoRawData;
    }

    public void setPhotoRawData(byte[] photoRawData) {
        this.photoRawData = photoRawData;
    }

    public byte[] getFingerRawData() {
        return fingerRawData;
    }

    public void setFingerRawData(byte[] fingerRawData) {
        this.fingerRawData = fingerRawData;
    }

    public byte[] getExtraRawData() {
        return extraRawData;
    }

    public void setExtraRawData(byte[] extraRawData) {
        this.extraRawData = extraRawData;
    }
}
