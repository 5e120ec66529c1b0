/*
 * Gson holder for two counters, replys and appends, read from keys of the same names; either stays
 * 0 when its key is missing.
 */
package com.sydavo.network.response;

import com.ralvelia.datalite.response.Response;

public class MessageCountResponse implements Response {
    private long replys;
    private long appends;

    public long getReplys() {
        return replys;
    }

    public void setReplys(long replys) {
        this.replys = replys;
    }

    public long getAppends() {
        return appends;
    }

    public void setAppends(long appends) {
        this.appends = appends;
    }
}
