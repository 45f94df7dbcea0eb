/*
 * Routes each of the four parser steps around a ring of default methods, so a caller may use any
 * name of a step and still reach the one name a parser overrides. Each default asks Chain.enter
 * before handing the call to the next name. Chain keeps, per thread and parser object, the first
 * name entered for each step, and the ring stops when it comes back to that name. The first
 * default entered clears that record in its finally block, however the call ends.
 */
package com.zaltatro.common.network.protocol;

import com.zaltatro.common.network.ResponseTypeChecker;

import org.apache.http.Header;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Parser of one protocol reply. The client hands it the reply body (content), or the status and
 * body or headers of a failed reply; the caller then has the parser fill its result object.
 * Parsers name these steps in different ways and override one name per step:
 * content: onResponse, setContent, onReceive, onContentReceived, setContext, setResponseBytes or
 * setResponseData;
 * result: parseResponse, onResult, getResponseData, fillResult, parse, onSuccess or parseResult;
 * failed body: onError, onRawResponse, onContentException, onBody, onResponseContent,
 * onContentReceived or onResponseBody;
 * failed headers: onErrorHeaders, onResponseHeaders, onHeaderException, onHeaders or
 * onHeadersReceived.
 * Each default hands the call on to the next name of the same step, so any name reaches the one
 * the parser overrides. Content that no name takes goes to keepUnhandledContent; any other step
 * the parser overrides under no name is ignored.
 */
public interface RequestCallback<T> {

    /**
     * Tells the client which form the reply body has; it is the only abstract method, so every
     * parser must give it.
     */
    ResponseTypeChecker.ResponseType getResponseType();

    /**
     * Gets the reply body when the parser overrides no content step; a base class that keeps the
     * body for its subclasses overrides it.
     */
    default void keepUnhandledContent(byte[] content) {
    }

    /**
     * Example: a parser that overrides setContext and is called by onResponse runs onResponse,
     * setContent, onReceive and onContentReceived, whose hand-on lands in the override; only
     * onResponse is recorded, and its leave clears it.
     */
    default void onResponse(byte[] content) {
        // Returns false only when the ring has passed all seven names and come back here, meaning
        // no content name is overridden; the body then goes to keepUnhandledContent rather than
        // being dropped.
        if (!Chain.enter(this, Chain.CONTENT, "onResponse")) {
            keepUnhandledContent(content);
            return;
        }
        // The finally matters when the override throws: without it the recorded name would stay,
        // and the next content call on this thread for this parser would stop at once and never
        // reach the override.
        try {
            setContent(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "onResponse");
        }
    }

    /**
     * When the call arrives here from onResponse, a name is already recorded, so enter just lets
     * it pass and the matching leave changes nothing; this slot is set here only when a call comes
     * in by setContent.
     */
    default void setContent(byte[] content) {
        if (!Chain.enter(this, Chain.CONTENT, "setContent")) {
            keepUnhandledContent(content);
            return;
        }
        try {
            onReceive(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "setContent");
        }
    }

    default void onReceive(byte[] content) {
        if (!Chain.enter(this, Chain.CONTENT, "onReceive")) {
            keepUnhandledContent(content);
            return;
        }
        try {
            onContentReceived(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "onReceive");
        }
    }

    default void onContentReceived(byte[] content) {
        if (!Chain.enter(this, Chain.CONTENT, "onContentReceived")) {
            keepUnhandledContent(content);
            return;
        }
        try {
            setContext(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "onContentReceived");
        }
    }

    default void setContext(byte[] content) {
        if (!Chain.enter(this, Chain.CONTENT, "setContext")) {
            keepUnhandledContent(content);
            return;
        }
        try {
            setResponseBytes(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "setContext");
        }
    }

    default void setResponseBytes(byte[] content) {
        if (!Chain.enter(this, Chain.CONTENT, "setResponseBytes")) {
            keepUnhandledContent(content);
            return;
        }
        try {
            setResponseData(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "setResponseBytes");
        }
    }

    /**
     * Last name of the content ring; handing back to onResponse closes the loop.
     */
    default void setResponseData(byte[] content) {
        if (!Chain.enter(this, Chain.CONTENT, "setResponseData")) {
            keepUnhandledContent(content);
            return;
        }
        try {
            onResponse(content);
        } finally {
            Chain.leave(this, Chain.CONTENT, "setResponseData");
        }
    }

    /**
     * The result ring has no fallback: when no name is overridden, the call comes back to its
     * first name and returns without touching the result.
     */
    default void parseResponse(T result) {
        if (Chain.enter(this, Chain.RESULT, "parseResponse")) {
            try {
                onResult(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "parseResponse");
            }
        }
    }

    default void onResult(T result) {
        if (Chain.enter(this, Chain.RESULT, "onResult")) {
            try {
                getResponseData(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "onResult");
            }
        }
    }

    default void getResponseData(T result) {
        if (Chain.enter(this, Chain.RESULT, "getResponseData")) {
            try {
                fillResult(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "getResponseData");
            }
        }
    }

    default void fillResult(T result) {
        if (Chain.enter(this, Chain.RESULT, "fillResult")) {
            try {
                parse(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "fillResult");
            }
        }
    }

    /**
     * Example: with onSuccess overridden, a call to fillResult records fillResult, passes parse
     * and lands in the override; fillResult's leave then clears the record.
     */
    default void parse(T result) {
        if (Chain.enter(this, Chain.RESULT, "parse")) {
            try {
                onSuccess(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "parse");
            }
        }
    }

    default void onSuccess(T result) {
        if (Chain.enter(this, Chain.RESULT, "onSuccess")) {
            try {
                parseResult(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "onSuccess");
            }
        }
    }

    /**
     * Hands back to parseResponse, so calling parseResponse on a parser that overrides nothing
     * passes all seven names once and returns.
     */
    default void parseResult(T result) {
        if (Chain.enter(this, Chain.RESULT, "parseResult")) {
            try {
                parseResponse(result);
            } finally {
                Chain.leave(this, Chain.RESULT, "parseResult");
            }
        }
    }

    /**
     * The failed-body ring also ends silently when no name is overridden. Its onContentReceived is
     * the four-argument overload, a different method from the one-argument content step, so
     * overriding one does not catch the other.
     */
    default void onError(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onError")) {
            try {
                onRawResponse(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onError");
            }
        }
    }

    default void onRawResponse(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onRawResponse")) {
            try {
                onContentException(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onRawResponse");
            }
        }
    }

    default void onContentException(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onContentException")) {
            try {
                onBody(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onContentException");
            }
        }
    }

    default void onBody(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onBody")) {
            try {
                onResponseContent(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onBody");
            }
        }
    }

    default void onResponseContent(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onResponseContent")) {
            try {
                onContentReceived(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onResponseContent");
            }
        }
    }

    default void onContentReceived(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onContentReceived")) {
            try {
                onResponseBody(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onContentReceived");
            }
        }
    }

    /**
     * Hands back to onError, closing the seven-name failed-body ring.
     */
    default void onResponseBody(int statusCode, String statusLine, int errorCode, byte[] data) {
        if (Chain.enter(this, Chain.BODY_ERROR, "onResponseBody")) {
            try {
                onError(statusCode, statusLine, errorCode, data);
            } finally {
                Chain.leave(this, Chain.BODY_ERROR, "onResponseBody");
            }
        }
    }

    /**
     * The failed-headers ring has five names and, like the result ring, does nothing when none is
     * overridden.
     */
    default void onErrorHeaders(int statusCode, String statusLine, int errorCode, Header[] headers) {
        if (Chain.enter(this, Chain.HEADER_ERROR, "onErrorHeaders")) {
            try {
                onResponseHeaders(statusCode, statusLine, errorCode, headers);
            } finally {
                Chain.leave(this, Chain.HEADER_ERROR, "onErrorHeaders");
            }
        }
    }

    default void onResponseHeaders(int statusCode, String statusLine, int errorCode, Header[] headers) {
        if (Chain.enter(this, Chain.HEADER_ERROR, "onResponseHeaders")) {
            try {
                onHeaderException(statusCode, statusLine, errorCode, headers);
            } finally {
                Chain.leave(this, Chain.HEADER_ERROR, "onResponseHeaders");
            }
        }
    }

    default void onHeaderException(int statusCode, String statusLine, int errorCode, Header[] headers) {
        if (Chain.enter(this, Chain.HEADER_ERROR, "onHeaderException")) {
            try {
                onHeaders(statusCode, statusLine, errorCode, headers);
            } finally {
                Chain.leave(this, Chain.HEADER_ERROR, "onHeaderException");
            }
        }
    }

    default void onHeaders(int statusCode, String statusLine, int errorCode, Header[] headers) {
        if (Chain.enter(this, Chain.HEADER_ERROR, "onHeaders")) {
            try {
                onHeadersReceived(statusCode, statusLine, errorCode, headers);
            } finally {
                Chain.leave(this, Chain.HEADER_ERROR, "onHeaders");
            }
        }
    }

    /**
     * Hands back to onErrorHeaders, closing the five-name ring.
     */
    default void onHeadersReceived(int statusCode, String statusLine, int errorCode, Header[] headers) {
        if (Chain.enter(this, Chain.HEADER_ERROR, "onHeadersReceived")) {
            try {
                onErrorHeaders(statusCode, statusLine, errorCode, headers);
            } finally {
                Chain.leave(this, Chain.HEADER_ERROR, "onHeadersReceived");
            }
        }
    }

    /**
     * Remembers, per thread, parser and step, the name a call came in by; when the hand-on comes
     * back to that name, no name of the step is overridden and the call ends.
     */
    final class Chain {
        /**
         * Indexes into each parser's record array; the four steps are tracked apart, so a result
         * call made inside a content override starts its own record.
         */
        static final int CONTENT = 0;
        static final int RESULT = 1;
        static final int BODY_ERROR = 2;
        static final int HEADER_ERROR = 3;

        /**
         * IdentityHashMap keys parsers by object identity, so two parsers equal by equals() keep
         * separate records; the ThreadLocal keeps one parser used on two threads at once from
         * mixing records.
         */
        private static final ThreadLocal<Map<Object, String[]>> ORIGIN =
                new ThreadLocal<Map<Object, String[]>>() {
                    @Override
                    protected Map<Object, String[]> initialValue() {
                        return new IdentityHashMap<>();
                    }
                };

        private Chain() {
        }

        // false when the call has come round to the name it started from
        static boolean enter(Object parser, int step, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            // A missing entry means no step of this parser is in progress on this thread.
            String[] origin = map.get(parser);
            if (origin == null) {
                // Four slots, one per step constant; a slot is null while its step is not in
                // progress.
                origin = new String[4];
                map.put(parser, origin);
            }
            // The first name entered for a step becomes its origin and is let through.
            if (origin[step] == null) {
                origin[step] = name;
                return true;
            }
            // Any other name passes; reaching the origin again returns false, which ends the ring.
            return !origin[step].equals(name);
        }

        static void leave(Object parser, int step, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(parser);
            // Only the origin name clears its slot, so the inner names' leave calls do nothing and
            // the record lasts until the outermost call unwinds.
            if (origin != null && name.equals(origin[step])) {
                origin[step] = null;
                // Dropping the entry once all four slots are empty keeps the thread's map from
                // holding on to parsers whose calls have ended.
                if (origin[0] == null && origin[1] == null && origin[2] == null && origin[3] == null) {
                    map.remove(parser);
                }
            }
        }
    }
}
