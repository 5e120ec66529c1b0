package com.sydavo.network.response;

import com.sydavo.network.entity.QuestionReplyMessage;

/**
 * Each page item parses as QuestionReplyMessage for every request that names this response.
 */
public class MyQuestionAnswersResponse extends PagedResponse<QuestionReplyMessage> {
}
