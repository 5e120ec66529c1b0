/*
 * Binds the login-required myReply route to MyQuestionAnswersResponse, so items parse as
 * QuestionReplyMessage.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.MyQuestionAnswersResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/myReply", requireLogin = true)
public class MyAnswersRequest extends RequestBaseEx<MyQuestionAnswersResponse> {
}
