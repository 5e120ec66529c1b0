package com.sydavo.network.request;

import com.sydavo.network.response.MyQuestionAnswersResponse;
import com.ralvelia.datalite.config.RequestConfig;

/**
 * Login required; pages of QuestionReplyMessage come back through MyQuestionAnswersResponse.
 */
@RequestConfig(url = "sydavo/index.php?r=api/ask/myAskReplyList",requireLogin = true)
public class MyQuestionAnswersRequest extends RequestBaseEx<MyQuestionAnswersResponse> {
}
