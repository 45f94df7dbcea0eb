package com.zaltatro.dorvatia.util;

import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The image url helpers of {@link ImageUrlUtils} under the name these packages use, plus decoding.
 */
public class UrlUtil extends ImageUrlUtils {

    /** URL-decodes the text as UTF-8; text that does not decode is returned as it is. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
