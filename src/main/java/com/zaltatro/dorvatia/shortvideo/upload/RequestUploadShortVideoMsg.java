package com.zaltatro.dorvatia.shortvideo.upload;

/**
 * Asks the main page to set up the upload progress view for a short video upload.
 */
public class RequestUploadShortVideoMsg {
}
