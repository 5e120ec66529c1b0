/*
 * Binds the login-required setRead route to CommonResponse; RequestBaseEx adds the stored session
 * cookie.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.CommonResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/setRead",requireLogin = true)
public class MarkQuestionReplyReadRequest extends RequestBaseEx<CommonResponse> {
}
