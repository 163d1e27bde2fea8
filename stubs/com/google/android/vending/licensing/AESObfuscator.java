/*
 * Stand-in for Google Play licensing (LVL): the obfuscator of the stored licence answer. The
 * stand-in stores no answer, so there is nothing to obfuscate.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
