/*
 * Checks JsonBuilder's output strings. CMD is the CommandType ordinal, and PARAM is a bare value,
 * a one-key object, PALM_X/PALM_Y, or Type/W/H from createSizeJson, with keys in the order given.
 */
package com.h8.util2;

import com.h8.command.CommandType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JsonBuilderTest {

    @Test
    public void commandsCarryTheOrdinalAndTheirParameters() {
        assertEquals("{\"CMD\":11,\"PARAM\":-1}", JsonBuilder.build(CommandType.VID_ENC_CAPTURE, -1));
        assertEquals("{\"CMD\":75,\"PARAM\":{\"csi_num\":2}}", JsonBuilder.build(CommandType.PERSPECTIVE, "csi_num", 2));
        assertEquals("{\"CMD\":76,\"PARAM\":{\"PALM_X\":3,\"PALM_Y\":4}}", JsonBuilder.build(CommandType.PALM, 3, 4));
        assertEquals("{\"CMD\":80,\"PARAM\":{\"Type\":16,\"W\":1280,\"H\":720}}", JsonBuilder.createSizeJson(CommandType.FOLLOW_MODEL, 16, 1280, 720));
    }
}
