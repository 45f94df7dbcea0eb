/*
 * Serializable holder for the result of a search-hint request: the hint strings, the keyword they
 * belong to, a status and error code with message, and flags that separate a network failure from
 * bad data. It also carries network monitoring data. It has no logic of its own, so callers fill
 * it through the setters and read it back through the getters.
 */
package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.common.apm.auto.net.ApmNetResult;

import java.io.Serializable;

public class SearchHintResponse implements Serializable {

	private static final long serialVersionUID = 969483112988446155L;
	/** 网络数据错误 */
	private boolean isDataError = false;
	/** 网络错误 */
	private boolean isNetError = false;
	/** 网络调试用 */
	private ApmNetResult netApmData;
	/**
	 * Starts as an empty array rather than null, so a response whose setter is never called still
	 * yields zero hints; setSearchHintResult can still store null.
	 */
	private String[] searchHintResult = new String[0];
	private String keyWord;
	private int status;
	private int errcode;
	private String error;

	public String[] getSearchHintResult() {
		return searchHintResult;
	}

	public void setSearchHintResult(String[] searchHintResult) {
		this.searchHintResult = searchHintResult;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public ApmNetResult getNetApmData() {
		return netApmData;
	}

	public void setNetApmData(ApmNetResult netApmData) {
		this.netApmData = netApmData;
	}

	public boolean isDataError() {
		return isDataError;
	}

	public void setDataError(boolean isDataError) {
		this.isDataError = isDataError;
	}

	public boolean isNetError() {
		return isNetError;
	}

	public void setNetError(boolean isNetError) {
		this.isNetError = isNetError;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
