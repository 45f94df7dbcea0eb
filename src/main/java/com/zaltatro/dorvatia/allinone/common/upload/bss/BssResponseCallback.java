/*
 * Captures the outcome of a network call so the caller can read it later. onSuccess stores the
 * body, and onFailure stores a network error tagged with the step given at construction.
 * getResponse rethrows that error or returns the body. It does not wait, so before either callback
 * has run it returns null.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssResponse;

public class BssResponseCallback<T> implements ResponseCallback<BssResponse<T>>
{
    private BssResponse<T> response;
    private BssUploadError error;
    private final int step;

    public BssResponseCallback(int step)
    {
        this.step = step;
    }

    @Override
    public void onSuccess(NetResponse<BssResponse<T>> resp)
    {
        this.response = resp.data;
    }

    @Override
    public void onFailure(NetResponse<BssResponse<T>> resp)
    {
        this.error = BssUploadError.remoteNetworkError(resp.throwable).atStep(step);
    }

    public BssResponse<T> getResponse() throws BssUploadError
    {
        if (error != null)
        {
            throw error;
        }
        return response;
    }
}
