// Stand-in for NoHttp's rest.JsonObjectRequest (com.yanzhenjie.nohttp, not served by Maven Central): a request whose reply is a JSON object.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {

	public JsonObjectRequest(String url, RequestMethod requestMethod) {
		super(url, requestMethod);
	}

	@Override
	public JSONObject parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
		return new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
	}
}
