/*
 * Builds the privacy-policy and user-notice URLs from ApiClient.SERVER when the class loads.
 */
package app.legal;

/** The legal pages, served by the app's server. */
public class LegalTexts {

    public static String privacyPolicy = ApiClient.SERVER + "/h5/privacy";
    public static String userNotice = ApiClient.SERVER + "/h5/notice";
}
