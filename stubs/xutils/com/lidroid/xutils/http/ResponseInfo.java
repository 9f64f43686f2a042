// A small stand-in for xUtils 2, written for this project: the outcome HttpUtils hands to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The response body as a String, or the downloaded File. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
