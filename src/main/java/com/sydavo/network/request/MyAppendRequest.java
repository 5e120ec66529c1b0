package com.sydavo.network.request;

import com.sydavo.network.response.MyQuestionAnswersResponse;
import com.ralvelia.datalite.config.RequestConfig;

/**
 * Reuses MyQuestionAnswersResponse, so items arrive as pages of QuestionReplyMessage.
 */
@RequestConfig(url = "sydavo/index.php?r=api/ask/appendAsk", requireLogin = true)
public class MyAppendRequest extends RequestBaseEx<MyQuestionAnswersResponse> {
}
