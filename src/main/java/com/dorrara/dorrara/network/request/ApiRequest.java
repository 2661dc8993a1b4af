package com.dorrara.dorrara.network.request;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A request of the app's service APIs, returned by their methods when the Retrofit has
 * ApiRequest.Factory (ApiEndpoints.create does). Callbacks run on the main thread.
 */
public class ApiRequest<T> {

    private final Call<T> call;
    private final Executor callbackExecutor;

    public ApiRequest(Call<T> call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Sends this request. Like a Retrofit Call it can be sent once; use submit to send it again.
     */
    public void enqueue(Callback<T> callback) {
        call.enqueue(onCallbackExecutor(callback));
    }

    /**
     * Sends a fresh copy of this request, so the same ApiRequest can be submitted again (e.g. a
     * retry).
     */
    public void submit(Callback<T> callback) {
        call.clone().enqueue(onCallbackExecutor(callback));
    }

    public void cancel() {
        call.cancel();
    }

    public Request request() {
        return call.request();
    }

    /** Hands the answer to Retrofit's callback executor: the main thread on Android. */
    private Callback<T> onCallbackExecutor(final Callback<T> callback) {
        if (callbackExecutor == null) {
            return callback;
        }
        return new Callback<T>() {
            @Override
            public void onResponse(final Call<T> answered, final Response<T> response) {
                callbackExecutor.execute(() -> callback.onResponse(answered, response));
            }

            @Override
            public void onFailure(final Call<T> failed, final Throwable t) {
                callbackExecutor.execute(() -> callback.onFailure(failed, t));
            }
        };
    }

    /**
     * Lets Retrofit return ApiRequest&lt;T&gt; from API methods.
     */
    public static class Factory extends CallAdapter.Factory {

        public static Factory create() {
            return new Factory();
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != ApiRequest.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("ApiRequest return type must be parameterized as ApiRequest<Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiRequest<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ApiRequest<?> adapt(Call<Object> call) {
                    return new ApiRequest<>(call, retrofit.callbackExecutor());
                }
            };
        }
    }
}
