/*
 * A plain holder with three strings and no constructor. Each field stays null until its setter is
 * called.
 */
package com.renvozo.airvid.entity;

/**
 * IP 定位信息
 */
public class LocationEntity {
    private String countryCode;
    private String countryName;
    private String cityName;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
