package com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.Interceptor;

import java.util.List;

/**
 * The interceptor chain of one request. Each proceed hands the request to the next interceptor;
 * after the last one it runs the send step, which performs the HTTP call.
 */
public class ServiceRequest {
    public interface SendStep {
        void send(RequestHandle<?> handle);
    }

    private final List<Interceptor> interceptors;
    private final SendStep sendStep;
    private int index;

    public ServiceRequest(List<Interceptor> interceptors, SendStep sendStep) {
        this.interceptors = interceptors;
        this.sendStep = sendStep;
    }

    public void proceed(RequestHandle<?> handle) {
        if (handle.isCanceled()) {
            return;
        }
        if (index < interceptors.size()) {
            interceptors.get(index++).intercept(this, handle);
        } else {
            index++;
            sendStep.send(handle);
        }
    }

    public void start(RequestHandle<?> handle) {
        for (Interceptor interceptor : interceptors) {
            interceptor.onStart(this, handle);
        }
    }

    public void finish(RequestHandle<?> handle) {
        for (Interceptor interceptor : interceptors) {
            interceptor.onFinish(this, handle);
        }
    }
}
