// Stand-in for Flutter embedding (io.flutter.plugin.common.JSONMethodCodec): method calls and envelopes as JSON text.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class JSONMethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private JSONMethodCodec() {
    }

    private static ByteBuffer encode(Object json) {
        byte[] bytes = json.toString().getBytes(UTF8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    private static Object decode(ByteBuffer buffer) throws Exception {
        buffer.rewind();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        String text = new String(bytes, UTF8).trim();
        // Only objects and arrays are read, unlike Flutter, whose codec accepts any JSON value.
        if (text.startsWith("{")) {
            return new JSONObject(text);
        }
        return new JSONArray(text);
    }

    /**
     * Java arrays are not turned into JSONArray here, as Flutter's wrap does.
     */
    static Object wrap(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                } catch (Exception ignored) {
                }
            }
            return object;
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Objects and arrays become HashMap and ArrayList; Flutter's codec keeps them as JSONObject
     * and JSONArray.
     */
    static Object unwrap(Object value) throws Exception {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", call.method);
            object.put("args", wrap(call.arguments));
        } catch (Exception ignored) {
        }
        return encode(object);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            JSONObject object = (JSONObject) decode(message);
            return new MethodCall(object.getString("method"), unwrap(object.opt("args")));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid method call", e);
        }
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(wrap(result)));
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(wrap(errorMessage)).put(wrap(errorDetails)));
    }

    /** Returns the result, or throws FlutterException for an error envelope. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        try {
            JSONArray array = (JSONArray) decode(envelope);
            // Any other length is read as an error, where Flutter demands three items with a
            // string code.
            if (array.length() == 1) {
                return unwrap(array.opt(0));
            }
            throw new FlutterException(array.optString(0), (String) unwrap(array.opt(1)), unwrap(array.opt(2)));
        } catch (FlutterException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid envelope", e);
        }
    }
}
