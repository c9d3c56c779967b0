/*
 * Empty marker type that schedule calls return; calling cancel needs the concrete task type.
 */
package app.scheduler2;

public interface Cancelable {
}
