/*
 * Throw message: toJson packs a thing type, start point, direction, duration and timestamp into a
 * command-2 JSON payload. toString prints the state for logs, and isValidThingType screens type
 * codes before use.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.msg;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class ThrowThingsMsg extends PkMessage {
    private Point startPoint;
    private int direction;
    private int step;
    private int thingType;
    private int duration;

    /**
     * The start point's x and y become startx and starty, so a null startPoint throws
     * NullPointerException.
     */
    public static JSONObject toJson(long userId, int thingType, Point startPoint, int direction, long duration, long now) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cmd", 2);
        json.put("thingtype", thingType);
        json.put("startx", startPoint.x);
        json.put("starty", startPoint.y);
        json.put("direction", direction);
        json.put("duration", duration);
        json.put("time", now);

        return json;
    }

    @Override
    public String toString() {
        return "ThrowThingsMsg{" +
                "startP=" + startPoint +
                ", direction=" + direction +
                ", time=" + time +
                ", step=" + step +
                ", thingtype=" + thingType +
                ", duration=" + duration +
                ", uid=" + userId +
                ", cmd=" + cmd +
                '}';
    }

    /**
     * Only the codes 1 and 2 pass; for example, 0 or 3 returns false.
     */
    public static boolean isValidThingType(int thingType) {
        return thingType == 1 || thingType == 2;
    }
}
