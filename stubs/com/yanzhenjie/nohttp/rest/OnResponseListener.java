// Stand-in for NoHttp's rest.OnResponseListener (com.yanzhenjie.nohttp, not served by Maven Central): the callbacks of a request, on the main thread.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

	void onStart(int what);

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, Response<T> response);

	void onFinish(int what);
}
