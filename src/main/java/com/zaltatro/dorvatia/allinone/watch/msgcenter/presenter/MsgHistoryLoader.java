/*
 * Loads message history in pages of 20 through MsgHistoryApi and posts each result or error to
 * HttpCore.sUiHandler for the view. hasMore reflects the latest response, and release detaches the
 * view so that results still queued are dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.MsgHistoryApi;

public class MsgHistoryLoader implements MsgHistoryContract.MsgHistoryPresenter {
    private MsgHistoryContract.MsgHistoryView view;
    private Context context;

    private boolean hasMoreData;

    public MsgHistoryLoader(MsgHistoryContract.MsgHistoryView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadHistory(long targetId, String msgTag, long id, final boolean loadMore) {
        MsgHistoryApi api = new MsgHistoryApi(context);
        api.request(targetId, msgTag, id, 20, true, false, new MsgHistoryApi.Callback() {
            @Override
            public void onSuccess(MsgHistoryEntity entity) {
                super.onSuccess(entity);
                MsgHistoryEntity result = entity;
                // On a load-more page, a null or empty list reaches the view as null; a first page
                // is passed on as received.
                if (loadMore) {
                    if (entity == null || entity.list == null || entity.list.isEmpty()) {
                        result = null;
                    }
                }
                // True only when the latest response has isend equal to 1, and false for a null
                // response. It is set before posting, so it is already current when showHistory
                // runs.
                hasMoreData = entity != null && entity.isend == 1;
                postEntity(result);
            }

            @Override
            public void onFail(Integer code, String message) {
                postError(code, message);
            }

            private void postEntity(final MsgHistoryEntity entity) {
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is read when the post runs, not when the response arrived, so a
                        // release in between drops the result.
                        if (view != null) {
                            view.showHistory(entity, loadMore);
                        }
                    }
                });
            }

            private void postError(final Integer code, final String message) {
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showError(code, message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void release() {
        this.view = null;
        this.context = null;
    }
}
