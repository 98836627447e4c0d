/*
 * Lists the privacy-controlled identifiers, each with a lowercase name string.
 * setDefaultPrivacyControls indexes a boolean array by each constant's ordinal.
 */
package com.renvozo.library.gid.base;

public enum PrivacyControl {
    // 广告标识符
    C_ADVERTISING_ID("c_advertising_id"),
    // 硬件序列号
    C_HARDWARE_SERIAL_NUMBER("c_hardware_serial_number"),
    // IMSI
    C_IMSI("c_imsi"),
    // IMEI
    C_IMEI("c_imei"),
    // GID
    C_GID("c_gid"),
    // GID状态
    C_GID_STATUS("c_gid_status"),
    // 读取Iccid
    C_ICCID("c_iccid"),
    // android id
    C_ANDROID_ID("c_android_id");

    private String name;

    PrivacyControl(String name) {
        this.name = name;
    }

    /**
     * 设置各PrivacyControl的默认值
     *
     * @param list controls
     */
    public static void setDefaultPrivacyControls(boolean[] list) {
        //默认都开放
        list[PrivacyControl.C_ADVERTISING_ID.ordinal()] = true;
        // All eight constants are set true. The array needs at least values().length entries or an
        // ArrayIndexOutOfBoundsException is thrown. Reordering the constants changes which slot
        // each control uses.
        list[PrivacyControl.C_HARDWARE_SERIAL_NUMBER.ordinal()] = true;
        list[PrivacyControl.C_IMSI.ordinal()] = true;
        list[PrivacyControl.C_IMEI.ordinal()] = true;
        list[PrivacyControl.C_GID.ordinal()] = true;
        list[PrivacyControl.C_GID_STATUS.ordinal()] = true;
        list[PrivacyControl.C_ICCID.ordinal()] = true;
        list[PrivacyControl.C_ANDROID_ID.ordinal()] = true;
    }

    public String getName() {
        return name;
    }

}
