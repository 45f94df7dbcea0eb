package com.zaltatro.upload.listener;

/**
 * An {@link UploadListener} for anonymous listeners that override only some events.
 */
public class UploadListenerAdapter extends UploadListener {
}
