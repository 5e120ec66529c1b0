/*
 * Binds the replys route to pages of QuestionReply; requireLogin is left to the annotation's
 * default.
 */
package com.sydavo.network.request;

import com.sydavo.network.entity.QuestionReply;
import com.sydavo.network.response.PagedResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/replys")
public class AnswerListRequest extends RequestBaseEx<PagedResponse<QuestionReply>> {
}
