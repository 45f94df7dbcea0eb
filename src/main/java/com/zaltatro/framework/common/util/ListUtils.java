package com.zaltatro.framework.common.util;

/**
 * The same checks as com.zaltatro.framework.common.utils.ListUtils, under the name some callers import.
 */
public class ListUtils extends com.zaltatro.framework.common.utils.ListUtils {
}
