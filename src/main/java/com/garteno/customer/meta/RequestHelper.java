package com.garteno.customer.meta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hlcjr.base.BaseConfig;
import com.hlcjr.base.net.request.BaseRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends a request bean to the endpoint named after its class (lower case) and hands the reply to
 * the callback on the main thread.
 */
public class RequestHelper {
    private static RequestHelper instance;

    private ApiRequest api;

    private RequestHelper() {
    }

    public static synchronized RequestHelper getInstance() {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    private synchronized ApiRequest getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseConfig.SERVER_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
            api = retrofit.create(ApiRequest.class);
        }
        return api;
    }

    @SuppressWarnings("unchecked")
    public void doRequest(Context context, BaseRequest req, Callback callback) {
        MyRequestParams params = new MyRequestParams(req);
        String opcode = params.getOpcode();
        Method method;
        try {
            method = ApiRequest.class.getMethod(opcode, String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No endpoint for request " + req.getClass().getName(), e);
        }
        String json = params.toJson();
        Call call;
        try {
            call = (Call) method.invoke(getApi(), opcode, json);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
        call.enqueue(callback);
    }
}
