/*
 * Turns raw network callback outcomes into category-level events for a listener. A failure is
 * wrapped in a LoadCategoryFailEntity, and a network error is reduced to an error type string. A
 * loaded page is wrapped in a LoadCategorySuccessEntity that carries the cache flag, the update
 * time and whether a next page exists. The handlers are final, so subclasses can react only
 * through onLoadError, onLoadFail and onLoadSuccess.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.HasNextListCallback;

import java.util.List;

public interface LoadCategoryListener<T> {

    public static abstract class LoadCategoryCallback<T extends BaseEntity> extends HasNextListCallback<T> implements LoadCategoryListener<T> {
        /**
         * CategoryDataHolder.loadCategory sets this. While it is null, pages are still reported to
         * the listener but are not stored anywhere.
         */
        private CategoryDataHolder dataHolder;
        private LoadCategoryBO categoryBo;

        public LoadCategoryCallback(LoadCategoryBO loadCategoryBO) {
            this.categoryBo = loadCategoryBO;
        }

        @Override
        public final void onFail(Integer errorCode, String errorMessage) {
            LoadCategoryFailEntity loadCategoryFailEntity = new LoadCategoryFailEntity(this.categoryBo, errorCode, errorMessage);
            loadCategoryFailEntity.setFromCache(isFromCache());
            loadCategoryFailEntity.setErrorType(getErrorType());
            onLoadFail(loadCategoryFailEntity);
        }

        @Override
        public final void onNetworkError() {
            onLoadError(getErrorType());
        }

        @Override
        public final void onPageLoaded(boolean hasNextPage, List<T> list) {
            if (list != null) {
                if (this.dataHolder != null) {
                    this.dataHolder.appendItems(this.categoryBo, list);
                }
                LoadCategorySuccessEntity loadCategorySuccessEntity = new LoadCategorySuccessEntity(this.categoryBo);
                loadCategorySuccessEntity.setFromCache(isFromCache());
                loadCategorySuccessEntity.setLastUpdateTime(this.lastUpdateTime);
                loadCategorySuccessEntity.setHasNextPage(hasNextPage);
                onLoadSuccess(list, loadCategorySuccessEntity);
            }
        }

        /**
         * Package-private, so only code in this package can attach a holder.
         */
        void setDataHolder(CategoryDataHolder categoryDataHolder) {
            this.dataHolder = categoryDataHolder;
        }
    }

    void onLoadError(String errorType);

    void onLoadFail(LoadCategoryFailEntity loadCategoryFailEntity);

    void onLoadSuccess(List<T> list, LoadCategorySuccessEntity loadCategorySuccessEntity);
}
