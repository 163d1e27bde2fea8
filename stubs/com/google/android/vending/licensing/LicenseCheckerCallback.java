/*
 * Stand-in for Google Play licensing (LVL): the answer of a licence check. See LicenseChecker.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
