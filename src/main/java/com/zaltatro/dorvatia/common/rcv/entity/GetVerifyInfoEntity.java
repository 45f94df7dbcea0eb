package com.zaltatro.dorvatia.common.rcv.entity;

import org.json.JSONArray;

/**
 * The verify info the server gives for a risk-control eid: v_type names the wash, url the page of
 * a slide-code wash, v_type_list the types an H5 page may handle, show the dialog to show.
 */
public class GetVerifyInfoEntity {

    public String url;
    public int v_type;
    public JSONArray v_type_list;
    public String verifycode;
    public String verifykey;
    public Show show;

    /** The dialog of a show-dialog wash; it is shown only when is_dialog is 1 and msg is set. */
    public static class Show {
        public String butten;
        public int is_dialog;
        public String msg;
        public String title;
        public String url;

        @Override
        public String toString() {
            return "Show{is_dialog=" + is_dialog + ", title=" + title + ", msg=" + msg + ", butten=" + butten + ", url=" + url + "}";
        }
    }

    @Override
    public String toString() {
        return "GetVerifyInfoEntity{v_type=" + v_type + ", url=" + url + ", v_type_list=" + v_type_list + ", show=" + show + "}";
    }
}
