/*
 * Holds a parameter Bundle for subclasses; getParams returns the live instance, and copyParams
 * returns a new Bundle with the same entries.
 */
package app.detect.chain;

import android.os.Bundle;

public abstract class BundleHolder {
    public Bundle params = new Bundle();

    public Bundle copyParams() {
        Bundle copy = new Bundle();
        copy.putAll(this.params);
        return copy;
    }

    public String getParam(String key) {
        return this.params.getString(key);
    }

    public void setParams(Bundle params) {
        // Clearing first makes this a replace, not a merge.
        clearParams();
        this.params.putAll(params);
    }

    public void clearParams() {
        this.params.clear();
    }

    public Bundle getParams() {
        return this.params;
    }
}
