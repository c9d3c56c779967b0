/*
 * Single-method callback RalmeVexSync uses to pass request and parsing errors back.
 */
package app.ralmevex;

public interface ConfigErrorCallback {
    void reportError(Throwable e);
}
