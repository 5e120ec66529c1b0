/*
 * Binds the login-required myList route to pages of Question; RequestBaseEx adds the stored
 * session cookie.
 */
package com.sydavo.network.request;

import com.sydavo.network.entity.Question;
import com.sydavo.network.response.PagedResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(requireLogin = true, url = "sydavo/index.php?r=api/ask/myList")
public class MyQuestionListRequest extends RequestBaseEx<PagedResponse<Question>> {
}
