/*
 * Checks that JavaCalls creates objects and calls methods by reflection, reaching private members
 * and matching arguments by assignability rather than exact type.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class JavaCallsTest {

    /**
     * The private constructor and method can be reached only through reflection.
     */
    static class Target {
        private final String prefix;

        private Target(String prefix) {
            this.prefix = prefix;
        }

        private String join(CharSequence text, int times) {
            return prefix + String.valueOf(text).repeat(times);
        }

        static String twice(Object value) {
            return value + "" + value;
        }
    }

    @Test
    public void choosesMembersByAssignableArguments() {
        Object target = JavaCalls.newInstance(Target.class.getName(), "p:");
        // A StringBuilder fits CharSequence, a boxed Integer fits int.
        assertEquals("p:abab", JavaCalls.callMethod(target, "join", new StringBuilder("ab"), 2));
        assertEquals("77", JavaCalls.callStaticMethod(Target.class.getName(), "twice", 7));
        // With the arguments swapped, no join signature fits, and the failure surfaces as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> JavaCalls.callMethod(target, "join", 2, "ab"));
    }
}
