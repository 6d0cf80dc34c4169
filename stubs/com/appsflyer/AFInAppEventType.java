/*
 * Stand-in for the AppsFlyer SDK's event names (see AppsFlyerLib).
 */
package com.appsflyer;

public class AFInAppEventType {
    public static final String LOGIN = "af_login";
    public static final String PURCHASE = "af_purchase";
    public static final String CONTENT_VIEW = "af_content_view";
}
