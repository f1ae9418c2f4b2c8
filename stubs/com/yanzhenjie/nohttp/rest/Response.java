// Stand-in for NoHttp's rest.Response (com.yanzhenjie.nohttp, not served by Maven Central): the result of one request.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

	private final T result;

	Response(T result) {
		this.result = result;
	}

	/**
	 * The parsed reply; null for a failed request.
	 */
	public T get() {
		return result;
	}
}
