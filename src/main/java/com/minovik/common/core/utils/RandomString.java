/*
 * Builds random strings of a fixed length by picking each character uniformly from a symbol set.
 * The defaults are 21 alphanumeric characters drawn from SecureRandom. Each instance reuses one
 * char buffer, so concurrent nextString calls on a shared instance can interleave characters.
 */
package com.minovik.common.core.utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class RandomString {

    private final char[] symbols;

    private final char[] buffer;

    private final Random random;

    public static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final String lower = upper.toLowerCase(Locale.ROOT);

    public static final String digits = "0123456789";

    /**
     * 26 upper + 26 lower + 10 digits = 62 symbols.
     */
    public static final String alphanum = upper + lower + digits;

    /**
     * Create a random string generator from the given symbols.
     */
    public RandomString (int length, Random random, String symbols) {
        // Length must be at least 1 and the symbol set at least 2 characters; a null symbols
        // string throws NullPointerException from length().
        if (length < 1) throw new IllegalArgumentException();
        if (symbols.length() < 2) throw new IllegalArgumentException();
        this.random = Objects.requireNonNull(random);
        this.symbols = symbols.toCharArray();
        this.buffer = new char[length];
    }

    /**
     * Create an alphanumeric string generator.
     */
    public RandomString(int length, Random random) {
        this(length, random, alphanum);
    }

    /**
     * Create session identifiers.
     */
    public RandomString(int length) {
        this(length, new SecureRandom());
    }

    /**
     * Create session identifiers.
     */
    public RandomString() {
        this(21);
    }

    /**
     * Generate a random string.
     */
    public String nextString() {
        // Each position gets symbols[nextInt(n)]; for example, 21 positions over 62 symbols give
        // 62^21 possible strings, and new String copies the buffer so that results stay
        // independent.
        for (int idx = 0; idx < buffer.length; ++idx)
            buffer[idx] = symbols[random.nextInt(symbols.length)];
        return new String(buffer);
    }
}
