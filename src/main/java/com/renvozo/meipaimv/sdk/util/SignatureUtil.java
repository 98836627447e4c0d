/*
 * Computes lowercase hex MD5 fingerprints of app signing certificates through PackageManager and
 * compares them with a fixed or given fingerprint. checkSignatures tests a supplied array against
 * the constant. checkPackageSignature and getSignature look up a package and fingerprint only its
 * first signature.
 */
package com.renvozo.meipaimv.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signing-certificate fingerprints (MD5, hex) of installed apps. */
public final class SignatureUtil {

    /** The fingerprint the Meipai app is signed with. */
    private static final String MEIPAI_SIGNATURE = "8e1d5ad9ea79e1b3068afa19c8e07ebe";

    private SignatureUtil() {
    }

    /** With check, true only when one of the signatures is the Meipai app's. */
    public static boolean checkSignatures(Context context, Signature[] signatures, boolean check) {
        if (!check) {
            return true;
        }
        // A null array counts as empty, so the result is false.
        for (Signature signature : signatures == null ? new Signature[0] : signatures) {
            if (MEIPAI_SIGNATURE.equals(md5(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPackageSignature(Context context, String packageName, String fingerprint) {
        // A missing package, or one without signatures, gives null, which never equals a
        // fingerprint string, so the result is false.
        return fingerprint.equals(signatureOf(context, packageName));
    }

    /** The fingerprint of the calling app. */
    public static String getSignature(Context context) {
        return signatureOf(context, context.getPackageName());
    }

    private static String signatureOf(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? null : md5(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x writes each byte as two lowercase digits and reads negative bytes as
                // unsigned, so -1 gives ff and 10 gives 0a; 16 digest bytes make 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
