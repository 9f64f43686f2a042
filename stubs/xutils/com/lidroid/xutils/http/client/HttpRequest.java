// A small stand-in for xUtils 2, written for this project: holds the request methods HttpUtils sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public static enum HttpMethod {
		GET, POST
	}
}
