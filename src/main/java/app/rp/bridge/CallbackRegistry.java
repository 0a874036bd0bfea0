/*
 * Holds a shared table of OSS async tasks keyed by string id, created lazily as one instance per
 * process. Each accessor locks the map itself, so registration, lookup and removal from different
 * threads do not interleave.
 */
package app.rp.bridge;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 回调注册表
 */
public class CallbackRegistry {
  public HashMap<String, OSSAsyncTask<?>> callbacks;

  public CallbackRegistry() {
    callbacks = new HashMap<String, OSSAsyncTask<?>>();
  }

  public static CallbackRegistry sInstance; //单例

  /**
   * Synchronized on the class, so concurrent first calls still create a single registry.
   */
  static synchronized public CallbackRegistry getInstance() {

    if(sInstance == null)
    {
      sInstance = new CallbackRegistry();
    }

    return sInstance;
  }

  /**
   * A null id or task is ignored, and a repeated id replaces the earlier task.
   */
  public void register(String id, OSSAsyncTask<?> callback) {
    synchronized (callbacks) {
      if(id != null && callback != null) {
        callbacks.put(id, callback);
      }
    }
  }

  public void unregister(String id) {
    synchronized (callbacks) {
      if(callbacks.containsKey(id)) {
        callbacks.remove(id);
      }
    }
  }

  /**
   * Gives null for an id that was never registered or has been removed.
   */
  public OSSAsyncTask<?> get(String id) {
    synchronized (callbacks) {
      if(callbacks.containsKey(id)) {
        return callbacks.get(id);
      }
      else {
        return null;
      }
    }
  }

  public void clear() {
    synchronized (callbacks) {
      callbacks.clear();
    }
  }

  public Set<Map.Entry<String, OSSAsyncTask<?>>> entries() {
    synchronized (callbacks) {
      return callbacks.entrySet();
    }
  }

}
