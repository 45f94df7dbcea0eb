/*
 * Move message: a static builder turns an old point, a new point and a timestamp into a command-1
 * JSON payload. toString prints the fields for logs, including time, userId and cmd inherited from
 * PkMessage.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.msg;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveActionMsg extends PkMessage {
    private Point oldPoint;
    private Point newPoint;
    private int step;

    /**
     * Each point's x and y go out as separate integer keys, so a null point throws
     * NullPointerException before any JSON is returned.
     */
    public static JSONObject toJson(long userId, Point oldPoint, Point newPoint, long now) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cmd", 1);
        json.put("oldx", oldPoint.x);
        json.put("oldy", oldPoint.y);
        json.put("newx", newPoint.x);
        json.put("newy", newPoint.y);
        json.put("time", now);

        return json;
    }

    @Override
    public String toString() {
        return "MoveActionMsg{" +
                "oldP=" + oldPoint +
                ", newP=" + newPoint +
                ", time=" + time +
                ", step=" + step +
                ", uid=" + userId +
                ", cmd=" + cmd +
                '}';
    }
}
