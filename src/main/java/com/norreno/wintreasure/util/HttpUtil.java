/*
 * Sends blocking HTTP requests with the Apache client and returns the response body as a string,
 * mapping failures to fixed strings instead of throwing. Each call stores a fresh
 * DefaultHttpClient in the shared static field. The finally blocks drain the entity and abort the
 * request so the connection is released.
 */
package com.norreno.wintreasure.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

//向服务器发送请求的类
public class HttpUtil {
	private static HttpClient mhttpClient;

	/**
	 * Posts the JSON text stored under the "Values" key with a UserPhone header. It returns the
	 * body on status 200, one fixed string for other statuses and another for encoding and I/O
	 * errors; a ClientProtocolException leaves the empty string.
	 */
	public static String httpPost(String url, Map<String, String> paramsMap,
			String mUserPhone) {
		HttpPost httppost = new HttpPost(url);
		HttpResponse httpResponse = null;
		Log.i("HttpUtil", url);
		String responseStr = "";

		httppost.addHeader("Content-Type", "application/json");
		httppost.addHeader(new BasicHeader("UserPhone", mUserPhone));

		// 请求参数
		String vstr = paramsMap.get("Values");
		Log.i("HttpUtil", vstr + "hh");
		try {
			StringEntity stringEntity = new StringEntity(vstr, "UTF-8");
			stringEntity.setContentType("application/json;charset=UTF-8");
			httppost.setEntity(stringEntity);
			mhttpClient = new DefaultHttpClient();
			mhttpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);// 设置读取超时时间
			mhttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);// 设置连接时间
			// 请求返回
			httpResponse = mhttpClient.execute(httppost);
			// 判断
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 得到服务器的反馈信息
				responseStr = EntityUtils.toString(httpResponse.getEntity());
			} else {
				responseStr = "返回为null";
			}

			Log.i("HttpUtil", httpResponse.getStatusLine().getStatusCode()
					+ "hhh");

		} catch (UnsupportedEncodingException e) {

			responseStr = "网络异常";
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (HttpHostConnectException e) {
			responseStr = "网络异常";
		} catch (IOException e) {
			responseStr = "网络异常";
		} finally {
			if (httpResponse != null)
				try {
					// If draining the entity fails, this return replaces any body that was already
					// read.
					httpResponse.getEntity().consumeContent();
				} catch (IOException e) {
					return "网络异常";
				}
			httppost.abort();
		}
		return responseStr;
	}

	/**
	 * Sets only a connection timeout, on the request's params; a non-200 status or any caught
	 * failure returns the empty string.
	 */
	public static String httpGet(String url) {
		HttpGet httpget = new HttpGet(url);
		HttpResponse httpResponse = null;
		String responseStr = "";
		HttpConnectionParams.setConnectionTimeout(httpget.getParams(), 5000);// 设置连接时间
		mhttpClient = new DefaultHttpClient();
		try {
			httpResponse = mhttpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseStr = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpResponse != null)
				try {
					httpResponse.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			httpget.abort();
		}

		return responseStr;
	}
}
