/*
 * Contract for sending a request to a URL with serializable parameters and reporting the outcome
 * through an IBaseResponseCallback.
 */
package com.dorvimex.yganxi.request;

import android.content.Context;

import com.dorvimex.yganxi.request.callback.IBaseResponseCallback;

import java.io.Serializable;

public interface IRequestor {

    void request(Context context, String url, Serializable params, IBaseResponseCallback callback);

}
