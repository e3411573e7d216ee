/*
 * Sends a form-encoded POST and returns the response body as a string, through one shared
 * instance.
 */
package com.zaltedex.sdpmerchantpaysdk.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 以UTF-8表单POST参数，返回应答正文
 */
public class NetworkClient {

	private static NetworkClient instance = new NetworkClient();

	private NetworkClient() {
	}

	public static NetworkClient getInstance() {
		return instance;
	}

	public Object request(String url, List<BasicNameValuePair> params)
			throws ClientProtocolException, IOException {
		// A new client is made for each call and shut down in finally, after the body has been
		// read into a string, so no connection outlives the call. The status code is not checked:
		// an error body is returned like any other, and only transport or protocol failures throw.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
