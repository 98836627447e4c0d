/*
 * Plain data holder for a push message and its targeting fields (version, OS, device, uid, token),
 * exposed through getters and setters. Several fields are also public, so callers may bypass the
 * accessors. The device field holds '|'-separated entries that getDeviceList and getDeviceListStr
 * split again on every call, and toString writes out every field.
 */
package com.renvozo.airvid.getui.bean;

import android.text.TextUtils;

import com.renvozo.airvid.setting.feedback.bean.BaseBean;
import com.renvozo.airvid.utils.UnProguard;

import java.util.ArrayList;

public class PushBean extends BaseBean implements UnProguard
{
    private int id;
    private int openType;
    private String url;
    private int isPop;
    /**
     * Public like the fields from vertype to token, so it can be set directly as well as through
     * setBtnTextList.
     */
    public ArrayList<String> btnTextList;
    private String pushTitle;
    private String pushContent;
    private String title;
    private String content;
    public int vertype;
    public String version;
    public int osType;
    public String osversion;
    public int deviceType;
    public String device;
    public boolean hasTestPush;
    public int uid;
    public String token;
    
    /**
     * hasTestPush is set to false explicitly, the same as Java's default for a boolean field; the
     * other fields keep their defaults of 0 or null.
     */
    public PushBean() {
        this.hasTestPush = false;
    }
    
    public int getId() {
        return this.id;
    }
    
    public void setId(final int id) {
        this.id = id;
    }
    
    public int getOpenType() {
        return this.openType;
    }
    
    public void setOpenType(final int openType) {
        this.openType = openType;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public int getIsPop() {
        return this.isPop;
    }
    
    public void setIsPop(final int isPop) {
        this.isPop = isPop;
    }
    
    public ArrayList<String> getBtnTextList() {
        return this.btnTextList;
    }
    
    public void setBtnTextList(final ArrayList<String> btnTextList) {
        this.btnTextList = btnTextList;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getContent() {
        return this.content;
    }
    
    public void setContent(final String content) {
        this.content = content;
    }
    
    public int getVertype() {
        return this.vertype;
    }
    
    public void setVertype(final int vertype) {
        this.vertype = vertype;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public void setVersion(final String version) {
        this.version = version;
    }
    
    public int getOsType() {
        return this.osType;
    }
    
    public void setOsType(final int osType) {
        this.osType = osType;
    }
    
    public String getOsversion() {
        return this.osversion;
    }
    
    public void setOsversion(final String osversion) {
        this.osversion = osversion;
    }
    
    public int getDeviceType() {
        return this.deviceType;
    }
    
    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }
    
    public String getDevice() {
        return this.device;
    }
    
    public void setDevice(final String device) {
        this.device = device;
    }
    
    public boolean isHasTestPush() {
        return this.hasTestPush;
    }
    
    public void setHasTestPush(final boolean hasTestPush) {
        this.hasTestPush = hasTestPush;
    }
    
    /**
     * Splits device on a literal '|' (escaped because split takes a regex) into a new list; a null
     * or empty device gives null rather than an empty list. For "a|b" the result is [a, b];
     * String.split drops trailing empty entries, so "a|b|" also gives [a, b], while "|a" gives
     * ["", a].
     */
    public ArrayList<String> getDeviceList() {
        ArrayList<String> list;
        if (TextUtils.isEmpty(this.device)) {
            list = null;
        }
        else {
            list = new ArrayList<String>();
            final String[] split = this.device.split("\\|");
            for (int length = split.length, i = 0; i < length; ++i) {
                list.add(split[i]);
            }
        }
        return list;
    }
    
    public String getPushTitle() {
        return this.pushTitle;
    }
    
    public void setPushTitle(final String pushTitle) {
        this.pushTitle = pushTitle;
    }
    
    public String getPushContent() {
        return this.pushContent;
    }
    
    public void setPushContent(final String pushContent) {
        this.pushContent = pushContent;
    }
    
    @Override
    public String toString() {
        // Every field is included, with string fields wrapped in single quotes; a null string
        // prints as 'null', and btnTextList uses ArrayList's own [x, y] format.
        return "PushBean{id=" + this.id + ", openType=" + this.openType + ", url=\'" + this.url + '\'' + ", isPop=" + this.isPop + ", btnTextList=" + this.btnTextList + ", pushTitle=\'" + this.pushTitle + '\'' + ", pushContent=\'" + this.pushContent + '\'' + ", title=\'" + this.title + '\'' + ", content=\'" + this.content + '\'' + ", vertype=" + this.vertype + ", version=\'" + this.version + '\'' + ", osType=" + this.osType + ", osversion=\'" + this.osversion + '\'' + ", deviceType=" + this.deviceType + ", device=\'" + this.device + '\'' + ", hasTestPush=" + this.hasTestPush + ", uid=" + this.uid + ", token=\'" + this.token + '\'' + '}';
    }
    
    /**
     * Returns the device entries bracketed and joined: "a|b" gives "[a][b]", and a null device
     * gives the text "null". An empty device gives "[]" because splitting "" yields one empty
     * entry, whereas getDeviceList returns null for it. An exception inside the loop is printed
     * and the text built so far is returned.
     */
    public String getDeviceListStr() {
        String s;
        if (this.device == null) {
            s = "null";
        }
        else {
            s = "";
            try {
                final String[] split = this.device.split("\\|");
                for (int length = split.length, i = 0; i < length; ++i) {
                    s = s + "[" + split[i] + "]";
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return s;
    }
    
    public int getUid() {
        return this.uid;
    }
    
    public void setUid(final int uid) {
        this.uid = uid;
    }
    
    public String getToken() {
        return this.token;
    }
    
    public void setToken(final String token) {
        this.token = token;
    }
}
