package com.dorrara.basiclibrary.network.adapter;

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
 * The call of one page of a list (or of one item) that a screen can cancel when it leaves, e.g.
 * while the next page is still loading. API methods return it when the Retrofit has
 * PagedCall.Factory.
 */
public class PagedCall<T> {

    private final Call<T> call;
    private final Executor callbackExecutor;

    public PagedCall(Call<T> call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Sends the request; the callback runs on the main thread.
     */
    public void enqueue(Callback<T> callback) {
        call.enqueue(onCallbackExecutor(callback));
    }

    /**
     * Stops the request. A callback not yet called gets onFailure with an IOException("Canceled").
     */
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
     * Lets Retrofit return PagedCall&lt;T&gt; from API methods.
     */
    public static class Factory extends CallAdapter.Factory {

        public static Factory create() {
            return new Factory();
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != PagedCall.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("PagedCall return type must be parameterized as PagedCall<Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, PagedCall<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public PagedCall<?> adapt(Call<Object> call) {
                    return new PagedCall<>(call, retrofit.callbackExecutor());
                }
            };
        }
    }
}
