/*
 * A small stand-in for outside code that can't be had here: the obfuscated JSON converter
 * (com.a.a.j) the app calls. It hands the work on to Gson.
 */
package com.a.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns objects into JSON text and back.
 */
public class j {

    private final Gson gson = new Gson();

    /** The JSON text of src, written as the given type. */
    public String a(Object src, Type type) {
        return gson.toJson(src, type);
    }

    /** The object of class cls that json describes. */
    public <T> T a(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
