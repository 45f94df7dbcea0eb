package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * The url helpers under the name some callers use: completing image paths into full urls
 * (getFullUrl, formatUrl, fixImageUrl) and adding query parameters (appendParam, addParams) are
 * those of ImageUrlUtils.
 */
public class UrlUtils extends ImageUrlUtils {
}
