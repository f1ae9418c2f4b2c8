// Stand-in for NoHttp's rest.Request (com.yanzhenjie.nohttp, not served by Maven Central): a request whose reply body is parsed into T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> {

	private final String url;
	private final RequestMethod requestMethod;

	protected Request(String url, RequestMethod requestMethod) {
		this.url = url;
		this.requestMethod = requestMethod;
	}

	public String url() {
		return url;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	/**
	 * Turns the body of a successful reply into the result; throws when the body does not fit.
	 */
	public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
