/*
 * Uploads one local file with a POST whose body streams the file and whose query string carries
 * bucket, authorization and naming options, then parses the JSON reply into an UploadResult.
 * Subclasses supply the config key holding the endpoint URL, the request name and the upload type.
 * uploadFile and uploadFilePath both lead to uploadFileWithOptions, which builds an UploadRequest,
 * runs it on a SyncHttpClient and passes the reply to an UploadResultProtocol. That protocol keeps
 * the body text from setResponseBytes until fillResult reads it, so one protocol instance serves
 * one request.
 */
package com.zaltatro.common.msgcenter.protocol;

import android.text.TextUtils;

import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.msgcenter.entity.UploadResult;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.ParamRequest;
import com.zaltatro.common.utils.KgLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public abstract class BaseUploadTask {
    protected int priority = 0;
    protected int timeout = 0;
    /**
     * The only constructor sets this to true, so priority and timeout are always passed to the
     * client.
     */
    protected boolean useQueue = false;

    private ApmNetResult netMetrics;

    public abstract ConfigKey getConfigKey();

    public abstract String getApiName();

    public BaseUploadTask(int priority, int timeout) {
        super();
        this.priority = priority;
        this.timeout = timeout;
        this.useQueue = true;
    }

    public UploadResult uploadFile(File postFile, String bucket, String authorization) {
        return uploadFileWithOptions(postFile, bucket, authorization, null, null);
    }

    /**
     * 文件上传
     *
     * @param postFile      需要上传的文件
     * @param bucket        bucket
     * @param authorization 上传权限
     * @param filename      如果不为空，作为存储名
     * @param md5           如果不为空，作为文件后缀
     * @return 上传结果
     */
    public UploadResult uploadFileWithOptions(File postFile, String bucket, String authorization, String filename, String md5) {
        UploadResult uploadResult = new UploadResult();
        // A missing file or a directory yields status -1 and no request.
        if (postFile == null || !postFile.exists() || postFile.isDirectory()) {
            uploadResult.setStatus(-1);
            return uploadResult;
        }

        Hashtable<String, String> param = new Hashtable<>();

        // Hashtable rejects null values, so bucket and authorization must be non-null or put
        // throws NullPointerException.
        param.put("bucket", bucket);
        param.put("authorization", authorization);
        if (!TextUtils.isEmpty(getUploadType())) {
            param.put("type", getUploadType());
        }
        if (!TextUtils.isEmpty(filename)) {
            param.put("filename", filename);
        }

        // A non-empty md5 is sent as the extension with use_ext=1; otherwise the name's extension
        // is sent, e.g. "a.jpg" gives "jpg", or "" when there is none.
        if (!TextUtils.isEmpty(md5)) {
            param.put("use_ext", "1");
            param.put("extendname", md5);
        } else {
            String fileExtension = getFileExtension(postFile);
            param.put("extendname", fileExtension);
        }

        this.netMetrics = new ApmNetResult();
        UploadRequest uploadRequest = new UploadRequest(param, postFile);

        UploadResultProtocol uploadResultProtocol = new UploadResultProtocol();
        SyncHttpClient httpClient = SyncHttpClient.create();
        if (useQueue) {
            httpClient.setTimeouts(priority, timeout);
        }
        // fillResult runs on failure too; if the stored body cannot be parsed it sets status 0.
        try {
            httpClient.execute(uploadRequest, uploadResultProtocol);
            uploadResultProtocol.fillResult(uploadResult);
        } catch (Exception e) {
            uploadResultProtocol.fillResult(uploadResult);
            KgLog.ignoreThrowable(e);
        }
        return uploadResult;
    }


    /**
     * 文件上传
     *
     * @param filepath      需要上传的文件路径
     * @param bucket        bucket
     * @param authorization 上传权限
     * @return 上传结果
     */
    public UploadResult uploadFilePath(String filepath, String bucket, String authorization) {
        File postFile = new File(filepath);
        return uploadFile(postFile, bucket, authorization);
    }


    /**
     * 构造一个查询字符串
     *
     * @param params map to encoded to a query string
     * @return the encoded query string
     */
    protected static String buildQuery(Hashtable<String, String> params) {
        // Joins key=value pairs with '&', URL-encoding values as UTF-8, so bucket "a b" gives
        // "bucket=a+b"; pair order follows Hashtable iteration and is not fixed.
        StringBuilder query = new StringBuilder();
        Set<String> keys = params.keySet();

        for (String key : keys) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(key);
            query.append("=");
            try {
                query.append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                query.append("");
            }
        }
        return query.toString();
    }


    private class UploadRequest extends ParamRequest {
        private Hashtable<String, String> params;
        private File file;
        private String host;

        public UploadRequest(Hashtable<String, String> params, File file) {
            super();
            this.params = params;
            this.file = file;
        }

        @Override
        public HttpEntity getPostEntity() {
            if (file != null && file.exists() && !file.isDirectory()) {
                // Streams the file with the subclass content type and reports progress through
                // progressListener as it stands when the body is built.
                return new ProgressFileEntity(file, getContentType(), progressListener);
            }
            return null;
        }

        @Override
        public String getUrl() {
            // The base URL comes from cached config under the subclass key; parsing it records
            // host for getHttpHeaders.
            String requestUrl = AppConfig.loadCacheFile().getString(getConfigKey());
            try {
                URL url=new URL(requestUrl);
                host=url.getHost();
            } catch (MalformedURLException e) {
                KgLog.ignoreThrowable(e);
            }
            requestUrl += "?" + buildQuery(params);
            return requestUrl;
        }

        @Override
        public String getRequestName() {
            return getApiName();
        }

        /**
         * 添加 Host 头
         */
        @Override
        public Header[] getHttpHeaders() {
            Header[] header;
            // host is set only after getUrl has parsed the URL; then a lone Host header replaces
            // the default headers.
            if (!TextUtils.isEmpty(host)){
                Header[] headers={new BasicHeader("Host",host)};
                header=headers;
            }else{
                header= super.getHttpHeaders();
            }
            return header;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

    }

    public class UploadResultProtocol extends BaseProtocol<UploadResult> {

        private String jsonBody;

        @Override
        public void onResponseHeaders(int statusCode, String entityString, int errorCode, Header[] responseHeaders) {

        }

        @Override
        public void onResponseBody(int statusCode, String entityString, int errorCode, byte[] responseBody) {

        }

        @Override
        public void setResponseBytes(byte[] bytes) {
            // Empty or missing bytes leave jsonBody unchanged, which is null for a fresh protocol.
            if (bytes == null || bytes.length == 0) {
                return;
            }

            try {
                jsonBody = new String(bytes, "UTF-8");
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("BSS_UPLOAD_FILE", "jsonString is " + jsonBody);
                }
            } catch (UnsupportedEncodingException e) {
                // 不会发生
                KgLog.ignoreThrowable(e);
            }
        }


        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void fillResult(UploadResult result) {
            try {
                JSONObject jsonObject = new JSONObject(jsonBody);
                // status and error_code are required: if either is missing, getInt throws and
                // status ends as 0, even after being set here.
                int status = jsonObject.getInt("status");
                result.setStatus(status);
                int errorCode = jsonObject.getInt("error_code");
                result.setErrorCode(errorCode);
                // data is optional; missing keys inside it become empty strings via optString.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    result.getData().setBucket(data.optString("x-bss-bucket"));
                    result.getData().setFilename(data.optString("x-bss-filename"));
                    result.getData().setHash(data.optString("x-bss-hash"));
                    result.getData().setEtag(data.optString("Etag"));
                }
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("UploadChatMsgBssProtocol", "data is " + result.getData().getBucket());
                }
            } catch (Exception e) {
                result.setStatus(0);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    public abstract String getUploadType();

    protected String getContentType() {
        return "application/octet-stream";
    }

    /**
     * 获取文件类型
     *
     * @param file 本地文件
     * @return 文件类型,如：jpg，png
     * 若文件无效则返回 ""
     */
    protected String getFileExtension(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return "";
        }
        String filepath = file.getName();
        int end = filepath.lastIndexOf('.');
        // ".png" gives "png", while "photo." and "photo" both give "".
        if (end > -1 && end < filepath.length() - 1) {
            return filepath.substring(end + 1);
        }
        return "";
    }

    /**
     * Passed as-is to each file entity built for an upload.
     */
    public ProgressFileEntity.ProgressListener progressListener;

}
