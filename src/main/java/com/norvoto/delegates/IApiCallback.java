/*
 * Reports an API call's outcome: a result object, or an error string.
 */
package com.norvoto.delegates;

public interface IApiCallback {
    void onSuccess(Object key);

    void onFailure(String error);
}
