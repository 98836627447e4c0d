/*
 * Mutable record of a Wi-Fi name tied to a session and a time, with an extra text field that
 * toString leaves out.
 */
package com.renvozo.library.analytics.event;

public class WifiEntity {

    public long  id;
    public String sessionId;
    public String name;
    public String extra;
    public long time;

    @Override
    public String toString() {
        return "WifiEntity{" +
                "_id=" + id +
                ", sessionId='" + sessionId + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                '}';
    }
}
