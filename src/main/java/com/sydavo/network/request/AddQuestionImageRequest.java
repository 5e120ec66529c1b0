/*
 * Binds the login-required uploadImg route to AddQuestionImageResponse; RequestBaseEx adds the
 * stored session cookie.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.AddQuestionImageResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/uploadImg",requireLogin = true)
public class AddQuestionImageRequest extends RequestBaseEx<AddQuestionImageResponse> {
}
