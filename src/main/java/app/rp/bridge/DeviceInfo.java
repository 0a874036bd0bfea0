/*
 * Gathers device, app and SDK descriptors as strings and exports them as key/value maps.
 * getInstance fills most fields once, from Build, from the package manager reached through
 * RPSDK.getContext(), and from /proc/cpuinfo. The memory and liveness-SDK fields are set only by
 * initRuntimeInfo, so they keep their initial values until that call. toMap and toSnakeCaseMap
 * export the same sixteen values under camelCase or snake_case keys.
 */
package app.rp.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.rp.RPSDK;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

  /**
   * Every field starts as an empty string, so the exported maps hold no nulls for values not yet
   * gathered.
   */
  public String appName     = new String("");
  public String appVersion  = new String("");
  public String cpuArch     = new String("");
  public String supportNeon = new String("");
  public String mobileModel = new String("");
  public String manufacturer= new String("");
  public String osName      = new String("");
  public String osVersion   = new String("");
  public String rpSdkName   = new String("");
  public String rpSdkVersion= new String("");
  public String clientType  = new String("");

  public String livenessSdkName    = new String("");
  public String livenessSdkVersion = new String("");

  public String availableMemory = new String("");
  public String totalMemory     = new String("");

  public String appPackName= new String("");

  static public DeviceInfo sInstance;

  /**
   * The static values are read on the first call only; later calls return the same object without
   * refreshing them. RPSDK.getContext() is dereferenced here, so that context must be available
   * before the first call.
   */
  static public DeviceInfo getInstance() {
    if(sInstance == null) {
      sInstance = new DeviceInfo();

      sInstance.cpuArch      = getCpuArch();
      sInstance.mobileModel  = Build.MODEL;
      sInstance.manufacturer = Build.MANUFACTURER;
      sInstance.osName       = "Android";
      sInstance.osVersion    = Build.VERSION.RELEASE;
      sInstance.rpSdkName    = "rpsdk";
      sInstance.rpSdkVersion = "2.3.0.8";
      sInstance.clientType   = "H5";

      sInstance.appName      = getAppName();
      sInstance.appVersion   = getAppVersion();
      sInstance.appPackName  = RPSDK.getContext().getPackageName();
      sInstance.supportNeon  = supportsNeon() ? "Yes" : "No";
    }

    return sInstance;
  }

  /**
   * On API 21 and above, every supported ABI is joined with a trailing separator, e.g. arm64-v8a
   * and armeabi-v7a give "arm64-v8a;armeabi-v7a;". Older devices report the single primary ABI.
   */
  static public String getCpuArch() {
    String cpuArch = null;
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      // 5.0
      String[] abis = Build.SUPPORTED_ABIS;
      StringBuffer sb = new StringBuffer();
      if(abis != null)
      {
        for(int i = 0; i < abis.length; i++) {
          sb.append(abis[i]);
          sb.append(";");
        }
      }
      cpuArch = sb.toString();
    } else {
      // 5.0 以下设备
      cpuArch = Build.CPU_ABI;
    }
    return cpuArch;
  }

  /**
   * Falls back to "" when the package lookup fails. Otherwise the CharSequence label is cast to
   * String.
   */
  static public String getAppName() {
    ApplicationInfo applicationInfo = null;
    PackageManager packageManager = null;
    try {
      packageManager = RPSDK.getContext()
          .getPackageManager();
      applicationInfo = packageManager.getApplicationInfo(RPSDK.getContext()
          .getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
    }

    return applicationInfo != null ? (String) packageManager
        .getApplicationLabel(applicationInfo) : "";
  }

  /**
   * 获取接入端的App的版本号
   */
  static public String getAppVersion() {
    // Returns "" when the package info cannot be found. The exception's stack trace is printed,
    // not rethrown.
    PackageInfo packageInfo = null;
    try {
      packageInfo = RPSDK.getContext().getPackageManager().getPackageInfo(
          RPSDK.getContext().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageInfo != null ? packageInfo.versionName : "";
  }

  /**
   * Looks for the first line starting with "features", lowercases it and splits it on spaces. A
   * line such as "Features : half thumb vfp neon" yields the token "neon" and gives true. A token
   * equal to "asimd" also counts.
   */
  static public boolean supportsNeon() {
    try{
      FileInputStream inputStream = new FileInputStream("/proc/cpuinfo");
      InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
      try {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          line = line.trim().toLowerCase();
          if (line.startsWith("features")) {
            String[] tokens = line.split(" ");
            for (String token : tokens) {
              if (token.contains("neon") || "asimd".equals(token)) {
                return true;
              }
            }
            // Only the first features line is examined; when it has neither marker the answer is
            // false at once.
            return false;
          }
        }
      }
      finally {
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();
      }
    } catch (Exception e) {
      // Any read error, including a missing /proc/cpuinfo, yields false.
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Must be called separately from getInstance. Both byte counts pass through double, so
   * String.valueOf gives scientific notation for large values: 3893202944 becomes "3.893202944E9".
   */
  public void initRuntimeInfo() {
    //获取内存信息
    double availableSize = queryAvailableMemory(RPSDK.getContext());

    double totalSize = readTotalMemory(RPSDK.getContext());

    availableMemory = String.valueOf(availableSize);
    totalMemory = String.valueOf(totalSize);

    //获取活体SDK信息
    boolean hasAuthContext = false;
    try{
      // Probing the class first means AuthContext.getSdkVersion is reached only when that class
      // loads at runtime; otherwise the version stays empty.
      Class.forName("com.alibaba.security.biometrics.AuthContext");
      hasAuthContext     = true;
    }
    catch (ClassNotFoundException e) {
      hasAuthContext     = false;
    }

    if(hasAuthContext) {
      livenessSdkName    = "Hisign";
      livenessSdkVersion = AuthContext.getSdkVersion();
    }
    else {
      livenessSdkName    = "Hisign";
      livenessSdkVersion = "";
    }
  }

  /**
   * Builds a new HashMap on each call, keyed by field name, holding the same sixteen values as
   * toSnakeCaseMap.
   */
  public  Map<String, String> toMap () {
    Map<String, String> map = new HashMap<String, String>();

    map.put("appName"      , appName);
    map.put("appVersion"   , appVersion);
    map.put("appPackName"  , appPackName);
    map.put("cpuArch"      , cpuArch);
    map.put("supportNeon"  , supportNeon);
    map.put("mobileModel"  , mobileModel);
    map.put("manufacturer" , manufacturer);
    map.put("osName"       , osName);
    map.put("osVersion"    , osVersion);
    map.put("rpSdkName"    , rpSdkName);
    map.put("rpSdkVersion" , rpSdkVersion);
    map.put("clientType"   , clientType);
    map.put("livenessSdkName", livenessSdkName);
    map.put("livenessSdkVersion", livenessSdkVersion);
    map.put("availableMemory", availableMemory);
    map.put("totalMemory", totalMemory);
    return map;
  }

  /**
   * The snake_case twin of toMap, with the same sixteen values.
   */
  public Map<String, String> toSnakeCaseMap() {
    Map<String, String> map = new HashMap<String, String>();

    map.put("app_name", appName);
    map.put("app_version", appVersion);
    map.put("app_pack_name", appPackName);
    map.put("cpu_arch", cpuArch);
    map.put("support_neon", supportNeon);
    map.put("mobile_model", mobileModel);
    map.put("manufacturer", manufacturer);
    map.put("os_name", osName);
    map.put("os_version", osVersion);
    map.put("rp_sdk_name", rpSdkName);
    map.put("rp_sdk_version", rpSdkVersion);
    map.put("client_type", clientType);
    map.put("liveness_sdk_name", livenessSdkName);
    map.put("liveness_sdk_version", livenessSdkVersion);
    map.put("available_memory", availableMemory);
    map.put("total_memory", totalMemory);
    return map;
  }

  /**
   * /proc/meminfo reports MemTotal in kB, and this method converts it to bytes.
   */
  public long readTotalMemory(Context context) {
    String path = "/proc/meminfo";
    String firstLine = null;
    long totalRam = 0;
    try {
      FileReader fileReader = new FileReader(path);
      BufferedReader br = new BufferedReader(fileReader, 2048);
      firstLine = br.readLine();
      firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
      br.close();

    } catch (IOException e) {
      // An unreadable file gives 0 instead of an exception.
      return 0;
    }
    // Stripping every non-digit turns "MemTotal:  3801956 kB" into "3801956". Times 1024 this
    // gives 3893202944 bytes.
    firstLine = firstLine.replaceAll("\\D+","");
    totalRam = Long.parseLong(firstLine);
    return totalRam * 1024;
  }

  /**
   * Returns ActivityManager's availMem, the memory currently available to the system, in bytes.
   */
  public final long queryAvailableMemory(Context context) {
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(outInfo);
    return outInfo.availMem;
  }
}
