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
        // The added cookie stays in mHeaders for later calls, and an existing Cookie is never
        // replaced.
        if (config().requireLogin() && !mHeaders.containsKey("Cookie")) {
            mHeaders.put("Cookie", SharedPreference.ReadLineValues(UILApplication.getApp(), "USER_SESSION"));
        }
        return mHeaders;
    }
}
