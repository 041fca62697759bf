/*
 * Requests the server configuration through HttpUtil and hands the response to an OkHttp Callback.
 * The method returns an empty string straight away and does not wait for the response.
 */
package com.raltanor.flashlight.caller.screen.show.utils;

import base.util.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ServerConfigUtil {
    
    public static final String LOG_TAG = "ServerConfig";
    
    public static String getServerConfig() {
        HttpUtil.makeLionHttpRequest("http://config-server.example/api/configure.json", null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reads the body only for HTTP 200; failures and other status codes are
                        // ignored.
                        if (200 == response.code()) {
                        	response.body().string();
                        }
                    }
                });
        
        return "";
    }

}
