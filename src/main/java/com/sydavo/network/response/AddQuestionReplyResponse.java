package com.sydavo.network.response;

/**
 * api/ask/reply: only the status is read.
 */
public class AddQuestionReplyResponse extends CommonResponse {
}
