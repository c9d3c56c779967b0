/*
 * Names three app stages, each paired with a fixed string key that getKey returns.
 */
package com.tm.events;

/**
 * App stage
 */
public enum EnvStage {
    INIT("envInit"), PRE("envPre"), POST("envPost");

    public String key;

    EnvStage(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
