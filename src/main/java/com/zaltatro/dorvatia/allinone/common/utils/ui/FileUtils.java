package com.zaltatro.dorvatia.allinone.common.utils.ui;

/**
 * The same file helpers as utils.FileUtils, under the name some callers use.
 */
public class FileUtils extends com.zaltatro.dorvatia.allinone.common.utils.FileUtils {
}
