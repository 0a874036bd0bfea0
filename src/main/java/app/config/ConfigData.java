/*
 * Plain mutable holder of configuration values as public fields with no behavior; every field
 * except the version starts at the Java default.
 */
package app.config;

public class ConfigData {

    /**
     * Starts as the string "0" rather than null, so readers get a value before any assignment.
     */
    public String version = "0";

    public String name;
    public long timestamp;
    public int retryCount;
    public int maxRetry;
    public int timeout;
    public String url;
    public String path;
    public double ratio;
    public double weight;
    public boolean enabled;
    public String host;
    public String token;
    public boolean secure;
    public boolean cached;
    public String label;
    public String region;
    public int level;
    public int priority;
    public int mode;
    public int status;
    public int flags;
    public int revision;
    public String title;
    public boolean visible;
    public boolean active;
    public boolean debug;
}
