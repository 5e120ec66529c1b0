/*
 * Binds the detail route to QuestionDetailResponse; requireLogin follows the annotation's default.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.QuestionDetailResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/detail")
public class QuestionDetailRequest extends RequestBaseEx<QuestionDetailResponse> {
}
