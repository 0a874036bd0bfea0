/*
 * Holds one static StatusListener slot that config update code reports through.
 */
package app.monitor;

/**
 * Holds the listener that config updates report to; null when nobody listens.
 */
public class ConfigNotifier {

    public static StatusListener statusListener;
}
