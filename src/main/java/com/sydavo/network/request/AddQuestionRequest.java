/*
 * Binds the login-required createAsk route to CommonResponse; RequestBaseEx adds the session
 * cookie.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.CommonResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/createAsk", requireLogin = true)
public class AddQuestionRequest extends RequestBaseEx<CommonResponse> {
}
