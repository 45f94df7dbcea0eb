/*
 * Holds the bucket, filename, hash and ETag values read from an upload response map by their
 * header-style keys. Only the filename is exposed.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload;

import java.util.Map;

public class UploadResult {
	private String bucket;
	private String filename;
	private String hash;
	private String etag;

	/**
	 * Any key absent from the map leaves its field null.
	 */
	public UploadResult(Map<String, String> data) {
		this.bucket = data.get("x-bss-bucket");
		this.filename = data.get("x-bss-filename");
		this.hash = data.get("x-bss-hash");
		this.etag = data.get("Etag");
	}

	public String getFilename() {
		return filename;
	}
}
