package app.legal;

/** The legal pages, served by the app's server. */
public class LegalTexts {

    public static String privacyPolicy = ApiClient.privacyPolicyUrl;
    public static String userNotice = ApiClient.userNoticeUrl;
}
