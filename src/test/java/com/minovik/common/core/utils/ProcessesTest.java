/*
 * Checks that Processes runs shell commands and returns the first line, all lines, or null when
 * the command cannot run. Also checks that RandomString gives alphanumerics of the requested
 * length.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ProcessesTest {

    @Test
    public void runsCommandsAndMakesRandomStrings() {
        // The Java literal passes a backslash-n to printf, so the shell prints two lines.
        assertEquals("a", Processes.readFirstLine("printf a\\nb\\n"));
        assertEquals(Arrays.asList("a", "b"), Processes.readAllLines("printf a\\nb\\n"));
        assertNull(Processes.readFirstLine("no-such-command-here"));

        String random = new RandomString(12).nextString();
        assertTrue(random.matches("[A-Za-z0-9]{12}"));
    }
}
