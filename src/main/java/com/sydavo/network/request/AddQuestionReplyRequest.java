/*
 * Binds the login-required reply route to AddQuestionReplyResponse; RequestBaseEx adds the stored
 * session cookie.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.AddQuestionReplyResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/reply",requireLogin = true)
public class AddQuestionReplyRequest extends RequestBaseEx<AddQuestionReplyResponse> {
}
