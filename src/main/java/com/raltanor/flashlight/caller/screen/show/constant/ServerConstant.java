/*
 * Server addresses: the configuration JSON endpoint and the privacy policy page that
 * WebBrowserActivity opens.
 */
package com.raltanor.flashlight.caller.screen.show.constant;

public class ServerConstant {

    public final static String SERVER_PARAM_PREFIX = "http://app-server.example/api/configure.json";
    public final static String POLICY_URL = "http://app-server.example/privacypolicy.html";

}
