package com.veltefen.idocr.sdk.bean;

import sdk.SdkMark;

/**
 * 识别结果
 */
@SdkMark(code = 101)
public class VeltefenResult {
}
