package com.sydavo.network.request;

import com.sydavo.bbs.UILApplication;
import com.sydavo.util.SharedPreference;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.response.Response;

import java.util.Map;

public class RequestBaseEx<T extends Response> extends RequestBase<T> {

    // Requests that need a login carry the stored session as a cookie.
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> maps = mHeaders;
        // maps is mHeaders itself, so the added cookie stays for later calls, and an existing
        // Cookie is never replaced.
        if (config().requireLogin() && !maps.containsKey("Cookie")) {
            maps.put("Cookie", SharedPreference.ReadLineValues(UILApplication.getApp(), "USER_SESSION"));
        }
        return maps;
    }
}
