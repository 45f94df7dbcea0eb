/*
 * Extra parameters for creating a player, with a copy helper and a toString for logging.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

public class FAStreamExtraParam {
    /**
     * 创建playerId时选择cameraId,请置0。
     */
    public int cameraId = 0;

    /**
     * rate为VideoView显示的宽与高的比例*100.
     */
    public int rate = 0;
    public boolean forceRequest = true;

    /**
     * Copies only cameraId and rate; forceRequest in the copy keeps its default of true.
     */
    public FAStreamExtraParam copy(){
        FAStreamExtraParam extraParam = new FAStreamExtraParam();
        extraParam.cameraId = cameraId;
        extraParam.rate = rate;
        return extraParam;
    }

    @Override
    public String toString() {
        return "FAStreamExtraParam{" +
                "cameraId=" + cameraId +
                ", rate=" + rate +
                ", mForceRequest=" + forceRequest +
                '}';
    }
}
