/*
 * Retrofit asks each registered converter factory in turn, and a null answer passes the type on to
 * the next one. So this factory claims only String-typed bodies and leaves every other type to the
 * rest. A String response is read whole as text, and the body is closed afterwards. A String
 * request is wrapped as a JSON body, without change.
 */
package com.ralvolix.pm.network.retrofitnetwork.convertfactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands String bodies through as they are: a String response is the body's text, a String
 * request body goes out as JSON text in UTF-8. Other types are left to other factories.
 */
public class StringConverterFactory extends Converter.Factory {

    /**
     * Sent as the content type of every String request body, and its charset makes OkHttp encode
     * the text as UTF-8.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    /**
     * Private, so create is the only way to get an instance.
     */
    private StringConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This compares the exact class, so only String itself matches and any other type, generic
        // or not, falls through.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    return value.string();
                } finally {
                    // Closed even when reading fails, which releases the underlying connection.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBody.create(MEDIA_TYPE, value);
            }
        };
    }
}
