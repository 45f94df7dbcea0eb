package com.zaltatro.common.network.networkutils.json;

import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Streaming JSON reader (on Gson's JsonReader) whose nextValue reads any value as text.
 */
public class JsonReader2 implements Closeable {

    private final JsonReader reader;

    public JsonReader2(Reader in) {
        reader = new JsonReader(in);
        reader.setLenient(true);
    }

    public JsonToken peek() throws IOException {
        return JsonToken.valueOf(reader.peek().name());
    }

    public void beginObject() throws IOException {
        reader.beginObject();
    }

    public void endObject() throws IOException {
        reader.endObject();
    }

    public boolean hasNext() throws IOException {
        return reader.hasNext();
    }

    public String nextName() throws IOException {
        return reader.nextName();
    }

    /**
     * The next value as text: strings and numbers as they are, booleans as "true"/"false", null as
     * null, and objects and arrays as their JSON text.
     */
    public String nextValue() throws IOException {
        switch (reader.peek()) {
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                return String.valueOf(reader.nextBoolean());
            case BEGIN_OBJECT:
            case BEGIN_ARRAY:
                return new JsonParser().parse(reader).toString();
            default:
                return reader.nextString();
        }
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
