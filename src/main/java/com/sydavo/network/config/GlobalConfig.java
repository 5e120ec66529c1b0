/*
 * Fixed settings for the network library: one API root, timeout 30, three retries, no cache schema
 * and an expiry of 0.
 */
package com.sydavo.network.config;

import com.ralvelia.datalite.config.CacheSchema;
import com.ralvelia.datalite.config.Config;

public class GlobalConfig implements Config {

    @Override
    public String[] roots() {
        // Built fresh on each call, so edits by a caller don't carry over to later calls.
        String[] sRoots = {
                "https://api.farm-forum.example/"
        };
        return sRoots;
    }

    @Override
    public int timeout() {
        return 30;
    }

    @Override
    public CacheSchema cacheShema() {
        return CacheSchema.None;
    }

    @Override
    public int retryCount() {
        return 3;
    }

    @Override
    public int cacheExpire() {
        return 0;
    }
}
