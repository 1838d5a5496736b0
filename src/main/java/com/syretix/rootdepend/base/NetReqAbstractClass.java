/*
 * Subclasses supply the HTTP method, URL and parameter names. sendReq pairs the names with the
 * given values into a JSON object and starts an AsyncTask. The task's doInBackground calls the
 * private HttpUtil for GET or POST off the main thread. onPostExecute parses the reply into
 * StateContextToken with fastjson and passes it to onResp. Each call to sendReq creates its own
 * task, while HttpUtil's static client field is shared by all calls.
 */
package com.syretix.rootdepend.base;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/** 
* 网络请求抽象类
*/

public abstract class NetReqAbstractClass {
	/**
	 * doInBackground compares getNetReqType() against these; PUT has no branch there, so a PUT
	 * request yields a null result.
	 */
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String PUT = "PUT";
	
	/**
	 * 获取请求方法：GET POST//具体参考HTTP协议
	 * @return
	 */
	protected abstract String getNetReqType();
	/**
	 * 获取请求参数名
	 * @return
	 */
	protected abstract String[] getKeys();

	/**
	 * 响应回调函数
	 * @param stateContextToken
	 */
	public abstract void onResp(StateContextToken stateContextToken);
	
	/**
	 * 获取请求Url
	 * @return
	 */
	protected abstract String getUri();
	/**
	 * 发送网络请求
	 */
	public void sendReq(String[] values){
		JSONObject jsonObject = new JSONObject();
		try {
			// Keys and values are paired by index. With keys {"a","b"} and values {"1"}, reading
			// values[1] throws, the catch prints it, and {"a":"1"} is sent. Surplus values are
			// ignored.
			int length = getKeys().length;
			for (int i = 0; i < length; i++) {
				jsonObject.put(getKeys()[i], values[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = jsonObject.toString(); 
		// Argument order matters: doInBackground reads the method as params[0], the URL as
		// params[1] and the JSON body as params[2]. For GET the body is only logged.
		new SendNetReq().execute(getNetReqType(),getUri(),params);
	};
	/**
	 * 发送网络请求
	 */
	public void sendReq(){
		// No body is passed, so params has length 2; POST through this overload sends an empty body.
		new SendNetReq().execute(getNetReqType(),getUri());
	};
	
	/** 
	* 请求数据的后台任务
	*/ 
	private class SendNetReq extends AsyncTask<String, String, String> {
		/** 
		* 后台执行网络请求
		* @param params 请求方法、Url及可选的请求参数
		* @return 响应字符串
		*/ 
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// httpPost 进行网络请求操作
			Log.i("HttpUtil", params[1] + (params.length > 2 ? params[2] : ""));
			if (GET.equals(params[0])) {
				result = HttpUtil.httpGet(params[1]);
			} else if (POST.equals(params[0])) {
				result = HttpUtil.httpPost(params[1], params.length > 2 ? params[2] : "");
			}
			// result stays null when the method is neither GET nor POST; Log.i needs a message.
			Log.i("result1", String.valueOf(result));
			return result;
		}

		/** 
		* 得到网络请求结果并做回调
		* @param result 响应字符串
		*/ 
		@Override
		protected void onPostExecute(String result) {
			System.out.println(result);
			// An empty, failed or non-JSON response (the fixed messages of httpPost) gives null, so
			// onResp must accept a null token.
			StateContextToken stateContextToken = null;
			try {
				stateContextToken = JSONObject.parseObject(result,StateContextToken.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs on the main thread, so onResp may touch views; it is called exactly once per
			// request.
			onResp(stateContextToken);
			super.onPostExecute(result);
		}
	}
	
	/** 
	* 网络请求工具类
	*/
	private static class HttpUtil {
		/**
		 * Overwritten by every call, whichever request it belongs to.
		 */
		private static HttpClient mhttpClient;

		/**
		 * Unlike the helper in BaseActivity, no UserPhone header is sent. A non-200 status returns
		 * a fixed message rather than an empty string. Caught exceptions leave whatever
		 * responseStr held, normally "".
		 */
		public static String httpPost(String url, String params) {
			// 创建一个http请求对象
			HttpPost httppost = new HttpPost(url);
			HttpResponse httpResponse = null;
			String responseStr = "";
			httppost.addHeader("Content-Type","application/json");
			try {
				StringEntity stringEntity = new StringEntity(params, "UTF-8");
				stringEntity.setContentType("application/json;charset=UTF-8");
				httppost.setEntity(stringEntity);
				// 发出http请求
				mhttpClient = new DefaultHttpClient();
				mhttpClient.getParams().setParameter("http.socket.timeout", 5000);
				mhttpClient.getParams().setParameter("http.connection.timeout", 5000);
				httpResponse = mhttpClient.execute(httppost);
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 取出回应字符串
					responseStr = EntityUtils.toString(httpResponse.getEntity());
				} else {
					responseStr = "\u6769\u65bf\u6d16\u6d93\u7c04ull";
				}
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (HttpHostConnectException e) {
			} catch (IOException e) {
			} finally {
				if (httpResponse != null && httpResponse.getEntity() != null) {
					try {
						httpResponse.getEntity().consumeContent();
					} catch (IOException e) {
						// Returning from finally replaces any earlier result, and the abort below
						// is not reached on this path.
						responseStr = "\u7f03\u6220\u7cb6\u5bee\u509a\u7236";
						return responseStr;
					}
				}
				// release connection
				httppost.abort();
			}
			return responseStr;
		}
		/**
		 * Behaves like BaseActivity.HttpUtil.httpGet: only the connection timeout is set, and
		 * failures give an empty string.
		 */
		public static String httpGet(String url) {
			// 创建一个http请求对象
			HttpGet httpget = new HttpGet(url);
			HttpResponse httpResponse = null;
			String responseStr = "";

			// 设置连接超时
			HttpConnectionParams.setConnectionTimeout(httpget.getParams(),
					5000);
			mhttpClient = new DefaultHttpClient();
			try {
				httpResponse = mhttpClient.execute(httpget);
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 取出回应字符串
					responseStr = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpResponse != null && httpResponse.getEntity() != null) {
					try {
						httpResponse.getEntity().consumeContent();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// release connection
				httpget.abort();
			}
			return responseStr;
		}
	}
	
}
