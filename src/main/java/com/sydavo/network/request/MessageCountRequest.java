/*
 * Binds the login-required unreadCount route to MessageCountResponse, whose replys and appends
 * counters it fills.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.MessageCountResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/unreadCount",requireLogin = true)
public class MessageCountRequest extends RequestBaseEx<MessageCountResponse> {
}
