/*
 * Holds one health card's fields, eight strings and the photo bytes, each with a plain getter and
 * setter and no checks.
 */
package com.alrilor.entitys;

/**
 * 医保卡信息
 */
public class HealthCard {

    /**
     * In the tests' replies, these fields follow the status in declaration order, from name
     * through recordNum.
     */
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String placeOfBirth;
    private String id;
    /**
     * The card and record numbers are kept as the strings read, with no format check.
     */
    private String healthCardNum;
    private String recordNum;
    /**
     * Null when the reply's photo field is blank; the tests expect a single space to give null,
     * not an empty array. Otherwise this holds the decoded hex.
     */
    private byte[] photoData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHealthCardNum() {
        return healthCardNum;
    }

    public void setHealthCardNum(String healthCardNum) {
        this.healthCardNum = healthCardNum;
    }

    public String getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }
}
