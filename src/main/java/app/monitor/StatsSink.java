package app.monitor;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface StatsSink {}
