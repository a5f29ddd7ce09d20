/*
 * Checks Duration.ZERO's text form, its milliseconds and its comparison with itself in the j$.time
 * package.
 */
package j$.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationTest {

    @Test
    public void zeroHasTextMillisAndOrder() {
        assertEquals("PT0S", Duration.ZERO.toString());
        assertEquals(0L, Duration.ZERO.toMillis());
        assertEquals(0, Duration.ZERO.compareTo(Duration.ZERO));
    }
}
