// Stand-in for the location SDK's listener (the SDK is not served).
package app.sdk.location;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    void onLocationReceived(BDLocation location);
}
