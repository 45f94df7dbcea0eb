package com.zaltatro.android.kuqun.share2;

/**
 * 分享信息接口返回对象
 */
public class ShareInfoResponse {

	private int status;//1成功
	private int errcode;//错误码
	private String error;
	private Data data;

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

	public void setError(String error) {
		this.error = error;
	}

	public Data getData() {
		if (data == null) {
			data = new Data();
		}
		return data;
	}

	public class Data {
		private String info;//返回的分享链接
		private String timestamp;

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
	}
}
