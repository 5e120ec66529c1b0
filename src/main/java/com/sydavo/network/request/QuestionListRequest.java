/*
 * Binds the list route to pages of Question; requireLogin follows the annotation's default, unlike
 * myList.
 */
package com.sydavo.network.request;

import com.sydavo.network.entity.Question;
import com.sydavo.network.response.PagedResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/list")
public class QuestionListRequest extends RequestBaseEx<PagedResponse<Question>> {
}
