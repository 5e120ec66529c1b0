/*
 * Binds the login-required setAcceptUser route to CommonResponse; RequestBaseEx adds the stored
 * session cookie.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.CommonResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/setAcceptUser", requireLogin = true)
public class AcceptQuestoinReplyRequest extends RequestBaseEx<CommonResponse> {
}
