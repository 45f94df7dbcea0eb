/*
 * Checks SignHelper's signing. computeSign returns the middle 16 hex digits of the MD5 of the text
 * followed by signSalt. buildQueryString and signParams give the same result whatever order the
 * params were put in. signSalt is static, so resetSalt empties it after each test.
 */
package com.zaltatro.ktv.framework.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignHelperTest {

    @After
    public void resetSalt() {
        SignHelper.signSalt = "";
    }

    /**
     * Reference value: the MD5 of the UTF-8 text as 32 lowercase hex digits, zero-padded by %032x
     * so a digest with leading zero bytes keeps its length, then characters 8 to 23.
     */
    private static String md5Middle(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        String hex = String.format("%032x", new BigInteger(1, digest));
        return hex.substring(8, 24);
    }

    @Test
    public void theSignIsTheMiddleOfTheMd5OfTheQueryWithTheSalt() throws Exception {
        SignHelper.signSalt = "salt";
        assertEquals(md5Middle("abcsalt"), SignHelper.computeSign("abc"));
        // A null query is hashed as if empty, so only the salt goes into the digest.
        assertEquals(md5Middle("salt"), SignHelper.computeSign(null));
    }

    @Test
    public void theSignDoesNotDependOnTheOrderTheParamsWerePutIn() {
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("keyword", "song");
        first.put("client", "mobi");
        first.put("songId", 42L);
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("songId", 42L);
        second.put("keyword", "song");
        second.put("client", "mobi");
        assertEquals(SignHelper.buildQueryString(first), SignHelper.buildQueryString(second));
        // The HashMap copy brings in a third, unspecified iteration order, and the sign still
        // matches.
        assertEquals(SignHelper.signParams(first), SignHelper.signParams(new HashMap<>(second)));
    }
}
