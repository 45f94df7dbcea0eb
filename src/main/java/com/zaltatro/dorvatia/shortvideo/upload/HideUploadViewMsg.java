package com.zaltatro.dorvatia.shortvideo.upload;

/**
 * Asks the main page to hide the upload progress view when no upload runs.
 */
public class HideUploadViewMsg {
}
