/*
 * Two static event-logging calls that take a key and optional string parameters; both bodies are
 * empty.
 */
package com.ralmelin.tuner3d.plus.utils;

import java.util.Map;

public class EventTracker {
    public static void logEvent(String key) {
    }

    public static void logEventWithParams(String key, Map<String, String> params) {
    }
}
