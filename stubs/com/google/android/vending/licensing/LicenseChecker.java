/*
 * Stand-in for Google Play's licence checker (LVL), which asks the Play Store app whether this
 * install is licensed. No Play Store is here, so this checker always refuses: checkAccess answers
 * dontAllow(NOT_LICENSED). The app then needs its expansion (OBB) file in place, as on a phone
 * that has it.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    /** The Play licensing reason code for "not licensed". */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
