/*
 * Carries the outcome of a network call: a protocol error code, a business status where 1 means
 * success, a type, a sub code, a retry count and network metrics. getErrorMessage turns an
 * instance into a localized message through the application context, and isSpecialCode tests only
 * the sub code.
 */
package com.zaltatro.common.userCenter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.app.AppContext;

public class ApiError {
	private int errorCode;
	private int status;
	private int type;
	public int retryCount;
	private ApmNetResult netInfo;
	private int subCode;

	/**
	 * @return 协议错误码。
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return 业务错误码。
	 */
	public int getStatus() {
		return status;
	}

	public boolean isStatusOk() {
		return status == 1;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public void setNetInfo(ApmNetResult netResult){
		this.netInfo = netResult;
	}

	/**
	 * A null error, or any error code other than 20001, gets the default message resource; for
	 * example, code 20001 picks the special one.
	 */
	public static String getErrorMessage(ApiError apiError) {
		int resId = apiError == null ?
				KuqunResources.string.msgDefaultError :
				apiError.getErrorCode() == 20001 ?
						KuqunResources.string.msgSpecialError :
						KuqunResources.string.msgDefaultError;
		return AppContext.getInstance().getString(resId);
	}
	
	public void setSubCode(int subCode){
		this.subCode = subCode;
	}
	
	public boolean isSpecialCode(){
		return 34139 == subCode;
	}
}
