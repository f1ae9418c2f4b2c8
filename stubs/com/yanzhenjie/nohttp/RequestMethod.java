// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp, not served by Maven Central): the HTTP methods the app uses.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
	GET
}
