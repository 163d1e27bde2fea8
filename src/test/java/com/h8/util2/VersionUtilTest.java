/*
 * parseVersion packs a.b.c as a*10000 + b*100 + c, so 1.66.66 gives 16666. Two groups, or a group
 * of three digits, give -1.
 */
package com.h8.util2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VersionUtilTest {

    @Test
    public void threeGroupsOfOneOrTwoDigitsGiveOneNumber() {
        assertEquals(10008, VersionUtil.parseVersion("1.0.8"));
        assertEquals(16666, VersionUtil.parseVersion("1.66.66"));
        assertEquals(-1, VersionUtil.parseVersion("1.0"));
        assertEquals(-1, VersionUtil.parseVersion("1.0.100"));
    }
}
