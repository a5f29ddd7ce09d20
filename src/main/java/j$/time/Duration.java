/*
 * Immutable length of time kept as whole seconds plus nanoseconds, with ordering, equality,
 * hashing, overflow-checked conversion to milliseconds and ISO-8601 text such as PT1H2M3.5S.
 */
package j$.time;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.regex.Pattern;

public final class Duration implements Comparable, Serializable {
    public static final Duration ZERO;
    private final long seconds;
    /**
     * Assumed to lie in 0 to 999,999,999 and to be added to seconds, so a negative duration has
     * negative seconds; toString relies on this.
     */
    private final int nanos;

    public int compareTo(Object o) {
        Duration otherDuration = (Duration) o;
        int cmp = Long.compare(this.seconds, otherDuration.seconds);
        if (cmp != 0) {
            return cmp;
        }
        return this.nanos - otherDuration.nanos;
    }

    // Overflow-checked seconds * 1000 + nanos / 1000000
    public long toMillis() {
        long secs = this.seconds;
        // Sums the leading zeros of secs, ~secs, 1000 and ~1000, where the last two give 54 + 0.
        // Above 65 the product surely fits, below 64 it surely overflows, and 64 or 65 needs the
        // division check. Example: secs 5 gives 115 and takes the fast path; secs 2^60 gives 57
        // and throws.
        int leadingZeros = Long.numberOfLeadingZeros(secs) + Long.numberOfLeadingZeros(~secs)
                + Long.numberOfLeadingZeros(1000L) + Long.numberOfLeadingZeros(-1001L);
        long millis;
        if (leadingZeros > 65) {
            millis = secs * 1000L;
        } else {
            if (leadingZeros < 64) {
                throw new ArithmeticException();
            }
            millis = secs * 1000L;
            if (secs != 0L && millis / secs != 1000L) {
                throw new ArithmeticException();
            }
        }
        long nanoMillis = this.nanos / 1000000;
        long total = millis + nanoMillis;
        // The addition can overflow only when both operands share a sign and the result's sign
        // differs, and that case throws.
        if (!((nanoMillis ^ millis) < 0L | (millis ^ total) >= 0L)) {
            throw new ArithmeticException();
        }
        return total;
    }

    private Duration(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Duration)) {
            return false;
        }
        Duration other = (Duration) obj;
        if (this.seconds != other.seconds || this.nanos != other.nanos) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        long secondsValue = this.seconds;
        return (this.nanos * 51) + ((int) (secondsValue ^ (secondsValue >>> 32)));
    }

    public String toString() {
        // Other zero-length durations fall through and still print PT0S.
        if (this == ZERO) {
            return "PT0S";
        }
        // Division truncates toward zero, so every part keeps the sign: -3661 s prints as
        // PT-1H-1M-1S.
        long hours = this.seconds / 3600;
        int minutes = (int) ((this.seconds % 3600) / 60);
        int secs = (int) (this.seconds % 60);
        StringBuilder buf = new StringBuilder(24);
        buf.append("PT");
        if (hours != 0) {
            buf.append(hours);
            buf.append('H');
        }
        if (minutes != 0) {
            buf.append(minutes);
            buf.append('M');
        }
        if (secs == 0 && this.nanos == 0 && buf.length() > 2) {
            return buf.toString();
        }
        // Negative seconds with nanos count up toward zero, so the whole part is secs + 1, and -1
        // is printed as -0 to keep the sign.
        if (secs < 0 && this.nanos > 0) {
            if (secs == -1) {
                buf.append("-0");
            } else {
                buf.append(secs + 1);
            }
        } else {
            buf.append(secs);
        }
        if (this.nanos > 0) {
            int pos = buf.length();
            // The leading digit is overwritten with the decimal point and trailing zeros are
            // trimmed. Example: secs -1 with nanos 500,000,000 appends 1500000000 and yields
            // PT-0.5S.
            buf.append((long) (secs < 0 ? 2000000000 - this.nanos : 1000000000 + this.nanos));
            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }
            buf.setCharAt(pos, '.');
        }
        buf.append('S');
        return buf.toString();
    }

    static {
        ZERO = new Duration(0, 0);
        BigInteger.valueOf(1000000000);
        Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", Pattern.CASE_INSENSITIVE);
    }
}
