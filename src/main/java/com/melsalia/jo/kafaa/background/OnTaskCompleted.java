/*
 * Callback that receives either a request's JSON reply text or an error message.
 */
package com.melsalia.jo.kafaa.background;

public interface OnTaskCompleted {
    void onFetchSuccess(String result);
    void onFetchSError(String errorMessage);
}
