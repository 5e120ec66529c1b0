/*
 * Binds the dialogList route to QuestionDialogResponse; requireLogin follows the annotation's
 * default.
 */
package com.sydavo.network.request;

import com.sydavo.network.response.QuestionDialogResponse;
import com.ralvelia.datalite.config.RequestConfig;

@RequestConfig(url = "sydavo/index.php?r=api/ask/dialogList")
public class QuestionDialogRequest extends RequestBaseEx<QuestionDialogResponse> {
}
