package com.zaltatro.android.kuqun.main.background.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the custom background upload: status 1 on success, otherwise errorcode and error.
 * data tells the id the uploaded background got and its review state.
 */
public class KuqunBgUploadEntity implements BaseEntity {
    public int status;
    public int errorcode;
    public String error;
    public DataBean data;

    public static class DataBean implements BaseEntity {
        public String skid;
        /** Review state of the upload; the view model maps it onto KuqunRecBgItem's use status. */
        public int status;
    }
}
