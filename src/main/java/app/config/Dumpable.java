package app.config;

/**
 * Marker interface for classes whose state can be dumped to a text buffer.
 */
public interface Dumpable {

}
