/*
 * Serializes one mix layout description into compact JSON: a one-element array under "c" whose
 * item carries the layout fields and, optionally, the input rectangles. For SEI use,
 * buildSeiContentData frames those UTF-8 bytes with a leading type byte, a two-byte big-endian
 * length and a fixed eight-byte end code. toBase64StringJson and toByteBufferJson both call it and
 * differ only in how they return the frame. buildLayoutData returns the unframed JSON text.
 */
package com.zaltatro.dorvatia.mic.param;

import android.util.Base64;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixSeiData {

    /**
     * Default for LayoutData.type, written under the key "t".
     */
    public static final int TYPE_MIX_LAYOUT = 1;

    /**
     * Sei格式:
     * <pre>
     *     type: 0x39 (一个字节) 区分sei类型
     *     data: (具体业务数据 json)
     *     length: (长度两个字节 大端) 业务数据长度 + 1(type 字段)
     *     checkcode: 5a ea 15 16 c9 f5 48 c1  (结束码)
     * </pre>
     */
    public static String toBase64StringJson(LayoutData data) {
        byte[] seiByteArray = buildSeiContentData(data);
        // Null data or a failed build gives an empty string, not null; NO_WRAP keeps the Base64
        // text on one line.
        if (seiByteArray != null) {
            return Base64.encodeToString(seiByteArray, Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * Wraps the same frame in a direct buffer with position 0 and limit equal to its length, ready
     * to read; returns null when no frame can be built.
     */
    public static ByteBuffer toByteBufferJson(LayoutData data) {
        byte[] seiByteArray = buildSeiContentData(data);
        if (seiByteArray != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(seiByteArray.length);
            ((Buffer) byteBuffer).rewind();
            // put leaves the position at the end, so the rewind after it is what lets a reader
            // start from byte 0.
            byteBuffer.put(seiByteArray);
            ((Buffer) byteBuffer).limit(seiByteArray.length);
            ((Buffer) byteBuffer).rewind();
            return byteBuffer;
        }
        return null;
    }

    /**
     * With n the UTF-8 length of the JSON, byte 0 is the type, bytes 1 to n are the JSON, bytes
     * n+1 and n+2 are the length field and the last eight are the end code, for n + 11 bytes in
     * all.
     */
    private static byte[] buildSeiContentData(LayoutData data) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            json.put("c", jsonArray);
            if (data != null) {
                JSONObject item = new JSONObject();
                jsonArray.put(item);
                item.put("t", data.type);
                item.put("a", data.appId);
                item.put("b", data.businessId);
                item.put("c", data.channelId);
                item.put("s", data.starId);
                item.put("lt", data.layoutType);
                item.put("lu", data.layoutUsers);

                JSONArray inputs = null;
                // A null or empty list leaves the "i" key out rather than writing an empty array.
                if (data.inputs != null && !data.inputs.isEmpty()) {
                    inputs = new JSONArray();
                    for (InputItemData input : data.inputs) {
                        JSONObject inputItem = new JSONObject();
                        inputItem.put("s", input.starId);
                        inputItem.put("l", input.left);
                        inputItem.put("t", input.top);
                        inputItem.put("r", input.right);
                        inputItem.put("b", input.bottom);
                        inputs.put(inputItem);
                    }
                    item.put("i", inputs);
                }
            }

            //sei 内容
            byte[] bytes = json.toString().getBytes(Charset.forName("UTF-8"));
            // Example: a 100-byte JSON gives length 101 and a 111-byte array, with length field
            // bytes 0x00 and 0x65.
            int length = bytes.length + 1; //内容长度 + 1(type 占用一字节)
            byte[] seiBytes = new byte[length + 6 + 4]; //长度两个字节 + 结尾校验码八个字节，共10个字节
            int dstPos = 0;
            //类型标志
            seiBytes[dstPos] = (byte)0x39;
            dstPos++;
            //内容
            System.arraycopy(bytes, 0, seiBytes, dstPos, bytes.length);
            dstPos += bytes.length;
            //sei 长度
            seiBytes[dstPos] = (byte)((length >> 8) & 0xFF);
            dstPos++;
            seiBytes[dstPos] = (byte)(length & 0xFF);
            dstPos++;
            //结尾校验码
            seiBytes[dstPos] = (byte)0x5A;
            dstPos++;
            seiBytes[dstPos] = (byte)0xEA;
            dstPos++;
            seiBytes[dstPos] = (byte)0x15;
            dstPos++;
            seiBytes[dstPos] = (byte)0x16;
            dstPos++;
            seiBytes[dstPos] = (byte)0xC9;
            dstPos++;
            seiBytes[dstPos] = (byte)0xF5;
            dstPos++;
            seiBytes[dstPos] = (byte)0x48;
            dstPos++;
            seiBytes[dstPos] = (byte)0xC1;
            // dstPos is not advanced past the last byte, which sits at index n + 10.
            return seiBytes;
        } catch (Exception e) {
            // Any failure while building is printed and turns into a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same JSON text as the SEI payload, but without the type byte, length or end code; returns
     * null for null data or a failed build.
     */
    public static String buildLayoutData(LayoutData data) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            json.put("c", jsonArray);
            if (data != null) {
                JSONObject item = new JSONObject();
                jsonArray.put(item);
                item.put("t", data.type);
                item.put("a", data.appId);
                item.put("b", data.businessId);
                item.put("c", data.channelId);
                item.put("s", data.starId);
                item.put("lt", data.layoutType);
                item.put("lu", data.layoutUsers);

                JSONArray inputs = null;
                if (data.inputs != null && !data.inputs.isEmpty()) {
                    inputs = new JSONArray();
                    for (InputItemData input : data.inputs) {
                        JSONObject inputItem = new JSONObject();
                        inputItem.put("s", input.starId);
                        inputItem.put("l", input.left);
                        inputItem.put("t", input.top);
                        inputItem.put("r", input.right);
                        inputItem.put("b", input.bottom);
                        inputs.put(inputItem);
                    }
                    item.put("i", inputs);
                }
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Values are copied as they are. The string fields default to empty strings, and a field set
     * to null is left out of the item, since org.json's put with a null value removes the key.
     */
    public static class LayoutData {
        /**
         * t: 类型
         * a: 应用appid
         * b: 业务id
         * c: 主播频道id
         * s: 主播starId
         * lt：布局类型
         * lu：参与人
         * i: [{"s": 1, l:10, t:20, r:30, b:40}, {"s": 2, l:11, t:21, r:31, b:41}]
         */
        public int type = MixSeiData.TYPE_MIX_LAYOUT;
        public int appId = 0;
        public int businessId = 0;
        public String channelId = "";
        public String starId = "";
        public String layoutType = "";
        public String layoutUsers = "";
        public List<InputItemData> inputs = new LinkedList<>();
    }

    public static class InputItemData {
        String starId;
        int left;
        int top;
        int right;
        int bottom;

        /**
         * Coordinates are scaled by 100000 and rounded, e.g. left 0.25 becomes 25000 and 0.333333
         * becomes 33333; streamId is written under "s".
         */
        public InputItemData(String streamId,float left, float top, float right,float bottom) {
            starId = streamId;
            this.top = Math.round(top * 100000);
            this.left = Math.round(left * 100000);
            this.right = Math.round(right * 100000);
            this.bottom = Math.round(bottom * 100000);
        }
    }
}
