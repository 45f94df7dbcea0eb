package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.mic.HttpRequestInterface;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The HTTP client handed to the mic SDK in a party room: its config and token requests go out
 * through the party room's own network agent, and each answer reaches the SDK's handler once,
 * with the status and the raw body.
 */
public class PreRequestCallback implements HttpRequestInterface {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final PartyRoomDelegate partyRoomDelegate;

    public PreRequestCallback(PartyRoomDelegate partyRoomDelegate) {
        this.partyRoomDelegate = partyRoomDelegate;
    }

    @Override
    public void get(String url, HttpResponseHandler handler) {
        RequestBuilder agent = newAgent(handler);
        if (agent != null) {
            send(agent.url(url).get(), handler);
        }
    }

    @Override
    public void post(String url, JSONObject params, HttpResponseHandler handler) {
        RequestBuilder agent = newAgent(handler);
        if (agent != null) {
            RequestBuilder request = agent.url(url).post();
            if (params != null) {
                request.jsonParams(params);
            }
            send(request, handler);
        }
    }

    /** Without a party room there is no agent; the handler then gets a failure at once. */
    private RequestBuilder newAgent(HttpResponseHandler handler) {
        RequestBuilder agent = partyRoomDelegate != null ? partyRoomDelegate.getAgent() : null;
        if (agent == null && handler != null) {
            handler.onFailure(-1, null, new IllegalStateException("no party room network agent"));
        }
        return agent;
    }

    private static void send(RequestBuilder request, final HttpResponseHandler handler) {
        request.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (handler != null) {
                    handler.onSuccess(response != null ? response.statusCode : 0, bodyOf(response));
                }
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                if (handler != null) {
                    Throwable error = response == null ? null
                            : response.error != null ? response.error : response.exception;
                    handler.onFailure(response != null ? response.statusCode : -1, bodyOf(response), error);
                }
            }
        });
    }

    private static byte[] bodyOf(NetResponse<String> response) {
        if (response == null) {
            return null;
        }
        if (response.rawBody != null) {
            return response.rawBody;
        }
        return response.content != null ? response.content.getBytes(UTF_8) : null;
    }
}
