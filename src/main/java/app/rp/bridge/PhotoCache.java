/*
 * Maps a file's checksum, as a decimal string, to that file's MD5 and path, in one lazily created
 * instance per process. cacheFile computes both values, stores an entry and returns the key.
 * getPath and getMd5 then look an entry up by that key and give null when it is absent. Every
 * access locks the entries map.
 */
package app.rp.bridge;

import app.report.ReportLogger;
import hybrid.jsbridge.util.FileHelper;

import java.io.File;
import java.util.HashMap;

public class PhotoCache {

  public HashMap<String, PhotoEntry> entries;

  public class PhotoEntry{
    public String md5;
    public String path;
  }

  public PhotoCache() {
    entries = new HashMap<String, PhotoEntry>();
  }

  public static PhotoCache sInstance; //单例

  static synchronized public PhotoCache getInstance() {

    if(sInstance == null)
    {
      sInstance = new PhotoCache();
    }

    return sInstance;
  }

  /**
   * Turns a decimal key, such as one returned by cacheFile, into FileHelper's encoded form. A
   * non-numeric string makes parseLong throw NumberFormatException. Entries stay stored under the
   * decimal form, not this one.
   */
  public String formatKey(String pathKey) {
    long checksum = Long.parseLong(pathKey);
    return FileHelper.encode(checksum);
  }

  public String getPath(String key) {
    synchronized (entries) {
      if(entries.containsKey(key)) {
        return entries.get(key).path;
      }
      else {
        return null;
      }
    }
  }


  public String getMd5(String key) {
    synchronized (entries) {
      if(entries.containsKey(key)) {
        return entries.get(key).md5;
      }
      else {
        return null;
      }
    }
  }

  public String cacheFile(String path) {
    synchronized (entries) {
      File file = new File(path);
      long checksum = FileHelper.checksum(file);
      // A zero checksum is only reported through ReportLogger; caching still goes on.
      if(checksum == 0){
        String tmsg = "windvane save cache fail.";
        ReportLogger.log("RPException", "RPPhotoCache", tmsg,
            null, null, null);
      }

      String key = String.valueOf(checksum);
      final String md5 = ImageBytesDecoder.computeMd5(new File(path));

      if (md5 == null) {
        String tmsg = "md5 fail.";
        ReportLogger.log("RPException", "RPPhotoCache", tmsg,
            null, null, null);
        // "0" is returned and nothing is stored when the digest cannot be computed.
        return "0";
      }

      PhotoEntry entry = new PhotoEntry();
      entry.md5 = md5;
      entry.path = path;

      // Round-tripping through Long keeps the map key in canonical decimal form, equal to the
      // returned key.
      String longKey = new Long(key).toString();
      entries.put(longKey, entry);

      return key;
    }
  }

}
