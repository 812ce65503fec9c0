/*
 * Retrofit converter factory for every body type. Responses are read as a string, passed through
 * the subclass's decryptIfNeed, then parsed by Gson into the method's declared type. Request
 * objects are serialized to JSON with the same Gson instance.
 */
package com.fh.amap.api.base;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter whose response text first goes through decryptIfNeed.
 */
public abstract class BaseGsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    public BaseGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    protected abstract String decryptIfNeed(String body);

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    // string() reads the whole body into memory; a null returned by decryptIfNeed
                    // makes fromJson return null.
                    return gson.fromJson(decryptIfNeed(value.string()), type);
                } finally {
                    // Closing in finally releases the connection even when decrypting or parsing
                    // throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Every request body is sent as JSON with a UTF-8 content type, whatever the
                // parameter type.
                return RequestBody.create(JSON, gson.toJson(value));
            }
        };
    }
}
