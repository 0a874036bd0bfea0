/*
 * Wraps a private string-to-string map; instances are passed to SignPlugin.signRequest.
 */
package security.core;

import java.util.HashMap;

public class ConfigCache {

    private HashMap<String, String> dataCache = new HashMap<String, String>();

}
