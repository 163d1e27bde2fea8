/*
 * Stand-in for Google Play licensing (LVL): the policy that keeps the expansion-file URLs a
 * licence answer brings. The stand-in's checker always refuses, so no URL ever arrives.
 */
package com.google.android.vending.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class APKExpansionPolicy {

    private final List<String> expansionURLs = new ArrayList<>();

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    public void resetPolicy() {
        expansionURLs.clear();
    }

    public int getExpansionURLCount() {
        return expansionURLs.size();
    }

    public String getExpansionURL(int index) {
        return expansionURLs.get(index);
    }
}
