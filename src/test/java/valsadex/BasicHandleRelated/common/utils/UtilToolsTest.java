/*
 * Checks UtilTools round-tripping a device path through URL encoding, and formatting byte counts
 * in the largest fitting unit with two decimals.
 */
package valsadex.BasicHandleRelated.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class UtilToolsTest {

    @Test
    public void devicePathsAreEncodedForUrlsAndDecodedBack() {
        String path = "/My Photos/a+b%c/中文.jpg";
        String url = UtilTools.getURLCodeInfoFromUTF8(path);
        assertEquals("/My%20Photos/a%2Bb%25c/%E4%B8%AD%E6%96%87.jpg", url);
        assertEquals(path, UtilTools.getUTF8CodeInfoFromURL(url));
    }

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        // Fixes the default locale so the expected decimal points hold on any machine.
        Locale.setDefault(Locale.US);
        assertEquals("1023B", UtilTools.FormetFileSize("1023"));
        assertEquals("1.50KB", UtilTools.FormetFileSize("1536"));
        // 2L << 30 is 2,147,483,648 bytes, exactly two gigabytes.
        assertEquals("2.00GB", UtilTools.FormetFileSize(String.valueOf(2L << 30)));
        // Here 1024 yields 1.00MB, so this input counts kilobytes.
        assertEquals("1.00MB", UtilTools.FormetkbTo("1024"));
    }
}
