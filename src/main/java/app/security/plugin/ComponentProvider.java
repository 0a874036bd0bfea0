/*
 * A contract that looks up a component by class; failure surfaces as SecException.
 */
package app.security.plugin;

import com.alibaba.wireless.security.open.SecException;

public interface ComponentProvider {

    <T> T getComponent(Class<T> componentType) throws SecException;
}
