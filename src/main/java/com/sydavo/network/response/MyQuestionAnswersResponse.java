package com.sydavo.network.response;

import com.sydavo.network.entity.QuestionReply2;

/**
 * Each page item parses as QuestionReply2 for every request that names this response.
 */
public class MyQuestionAnswersResponse extends PagedResponse<QuestionReply2> {
}
