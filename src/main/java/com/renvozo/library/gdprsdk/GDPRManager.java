package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** GDPR region check. */
public final class GDPRManager {
    private static final String EEA = ",AT,BE,BG,HR,CY,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,GB,IS,LI,NO,CH,";

    /** True when the device's country (SIM, else locale) is in the EEA, the UK or Switzerland. */
    public static boolean isGDPR(Context context) {
        String country = null;
        try {
            country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception ignored) {
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return !country.isEmpty() && EEA.contains("," + country.toUpperCase(Locale.US) + ",");
    }

    /** The gid SDK's name for isGDPR: true in the GDPR region, where device ids are not read. */
    public static boolean isGdprAllowed(Context context) {
        return isGDPR(context);
    }
}
