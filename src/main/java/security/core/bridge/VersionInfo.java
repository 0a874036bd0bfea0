/*
 * Reports the SDK version string through getVersion. Loading the class also runs a static block
 * that builds a local array of three plugin version strings.
 */
package security.core.bridge;

/**
 * Versions of the components.
 */

public class VersionInfo {

    public static final String SDK_VERSION = "5.4.38";


    static {
        String[] pluginVersionList = {
                "aa2d4b45c16efec52c37ea3d701390ba07dccb6d35defb45029d6d5249a7bcfe",
                "15035b30c918dd03f393f1047ef70f6e65793832ed8db61137879450c10aa30e",
                "be51a4a6a8d8031a096f5438259dc8e7196411606ffc16df49bd40c3c5b353ab"
        };
    }

    public static String getVersion() {
        return VersionInfo.SDK_VERSION;
    }
}
