/*
 * Callbacks through which StreamUploader reports a missing network, a successful upload, or a
 * failure code with its message.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload;

public interface UploadListener {

	void onNetworkUnavailable();

	void onUploadSuccess(UploadResult result);

	void onUploadFailure(int code, String message);

}
