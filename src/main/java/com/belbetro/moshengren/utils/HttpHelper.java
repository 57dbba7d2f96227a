/*
 * Lazily created singleton that wraps one OkHttpClient and one Gson. The static get and post2
 * methods build a request, and execute enqueues it asynchronously. The response body is read, a
 * non-2xx status becomes an error, and the body is converted to the callback's type argument
 * unless that type is String. Both success and failure are posted to the main thread through a
 * Handler, so JsonCallback methods run on the UI thread.
 */
package com.belbetro.moshengren.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    private Handler mainHandler;
    private OkHttpClient client;
    private Gson gson;

    private static HttpHelper instance;
    private HttpHelper(){
        // Allows 10 s to connect and write and 30 s to read.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10,TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds a form-encoded POST from name/value pairs in list order. A null list throws.
     */
    private Request buildFormRequest(String url, List<FormParam> param) {
        FormBody.Builder builder = new FormBody.Builder();
        for (HttpHelper.FormParam item : param) {
            builder.add(item.name, item.value);
        }
        FormBody body = builder.build();
        return new Request.Builder().url(url).post(body).build();
    }

    private void execute(final JsonCallback callback, Request request) {
        Call call = this.client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpHelper.this.notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status check, so error responses are consumed
                    // too. A non-2xx code then goes to onError as an IOException.
                    String jsonValue = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }

                    Object body = jsonValue;

                    // A String callback receives the raw text. Any other type is parsed by Gson,
                    // and a parse exception is routed to onError.
                    if (callback.type != String.class) {
                        body = HttpHelper.this.gson.fromJson(jsonValue, callback.type);
                    }

                    notifySuccess(callback, body);
                } catch (Exception e) {
                    HttpHelper.this.notifyFailure(callback, e);
                }
            }
        });
    }

    public static void get(String url, final JsonCallback callback){
        HttpHelper.getInstance().doGet(url, callback);
    }

    private void doGet(String url, final JsonCallback callback){
        Request request = new Request.Builder().url(url).build();
        this.execute(callback, request);
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    private static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public static void post2(String url, final  JsonCallback callback, List<FormParam> params){
        HttpHelper.getInstance().doPost(url,callback,params);
    }

    private void doPost(String url,final JsonCallback callback, List<FormParam> params){
        Request request = buildFormRequest(url, params);
        execute(callback,request);
    }

    private void notifyFailure(final JsonCallback callback, final Exception exception){
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped here.
                if(null != callback){
                    callback.onError(exception);
                }
            }
        });
    }

    private void notifySuccess(final JsonCallback<Object> callback, final Object body) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (null != callback) {
                    callback.onSuccess(body);
                }
            }
        });
    }

    /**
     * Must be subclassed with a concrete type argument, for example new JsonCallback<User>(){...}.
     * A raw subclass throws "Missing type parameter." when constructed.
     */
    public abstract static class JsonCallback<T> {
        Type type;

        public JsonCallback() {
            this.type = resolveTypeArgument(getClass());
        }

        /**
         * Reads the first type argument of the direct generic superclass. It is canonicalized so
         * Gson can use it as the target type.
         */
        static Type resolveTypeArgument(Class<?> clazz) {
            Type type = clazz.getGenericSuperclass();

            if (type instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }

            ParameterizedType superType = (ParameterizedType) type;
            return $Gson$Types.canonicalize(
                    superType.getActualTypeArguments()[0]);
        }

        /**
         * 成功回调
         */
        public abstract void onSuccess(T t);

        /**
         * 失败回调
         */
        public abstract void onError(Exception e);
    }


    public static class FormParam {
        /**
         * Sent as the form field name and value. The no-argument constructor leaves both null.
         */
        String name;
        String value;

        public FormParam() {
            super();
        }

        public FormParam(String name, String value) {
            super();
            this.name = name;
            this.value = value;
        }

    }
}
