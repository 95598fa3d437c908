/*
 * Checks StringsUtil: plain, case-insensitive and first-only replacement, splitting text into
 * parts of bounded width, joining SMS components, and whitespace helpers.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringsUtilTest {

    @Test
    public void replacesAllIgnoringCaseAndFirst() {
        assertEquals("a-b-c", StringsUtil.replace("a.b.c", ".", "-"));
        // Replacing "a" with "aa" gives "aaaa", so scanning resumes after the inserted text rather
        // than inside it.
        assertEquals("aaaa", StringsUtil.replace("aa", "a", "aa"));
        assertEquals("dog dog", StringsUtil.replaceIgnoreCase("Cat cAT", "cat", "dog"));
        assertEquals("a-b.c", StringsUtil.replaceFirstOccurence("a.b.c", ".", "-"));
        assertEquals("abc", StringsUtil.replaceFirstOccurence("abc", "x", "-"));
    }

    @Test
    public void dividesInWholeWords() {
        assertEquals(Arrays.asList("hello", "world", "foo"), StringsUtil.divideInParts("hello world foo", 8));
        // "abcdefgh" is longer than 5, so it is cut into "abcde" and "fgh" before "ij" follows.
        assertEquals(Arrays.asList("abcde", "fgh", "ij"), StringsUtil.divideInParts("abcdefgh ij", 5));
        assertTrue(StringsUtil.divideInParts("", 5).isEmpty());
        // A width of 0 yields an empty list.
        assertTrue(StringsUtil.divideInParts("abc", 0).isEmpty());
    }

    @Test
    public void joinsSmsComponentsSkippingBlanks() {
        // Components are trimmed, the blank one is dropped, and the rest are joined with a
        // newline.
        assertEquals(Arrays.asList("a\nb"), StringsUtil.giveSmsTransmittables(new String[] {" a ", "  ", "b"}));
        // Passing false joins the components with no separator.
        assertEquals(Arrays.asList("ab"), StringsUtil.giveSmsTransmittables(new String[] {"a", "b"}, false));
    }

    @Test
    public void whitespaceHelpers() {
        assertTrue(StringsUtil.isWhiteSpace(" \t"));
        assertFalse(StringsUtil.isWhiteSpace(" a"));
        assertTrue(StringsUtil.hasWhiteSpace("a b"));
        assertFalse(StringsUtil.hasWhiteSpace("ab"));
        // Index 2 is the space between "ab" and "cd".
        assertEquals(2, StringsUtil.getLastWhiteSpaceIndex("ab cd"));
        assertEquals(-1, StringsUtil.getLastWhiteSpaceIndex("abcd"));
    }
}
