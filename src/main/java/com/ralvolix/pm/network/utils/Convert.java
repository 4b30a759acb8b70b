/*
 * Parses JSON from a JsonReader into a caller-given type through one shared Gson instance, which
 * the holder class creates lazily on first use.
 */
package com.ralvolix.pm.network.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * Gson parse and I/O errors propagate to the caller unchanged.
     */
    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    private static class GsonHolder{
        private static Gson gson= new Gson();
    }
}
