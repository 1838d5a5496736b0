/*
 * Gives activities a shared base with toast and log helpers and a way to hand a
 * NetReqAbstractClass request off for background sending. It also nests two static helpers.
 * HttpUtil performs blocking POST and GET calls that return the response body, or an empty string
 * on failure. Connection reads the active network through ConnectivityManager and reports it with
 * the string constants declared here. HttpUtil keeps one static client field that every call
 * overwrites; Connection keeps no state.
 */
package com.syretix.rootdepend.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * getNetworkType returns one of these values; NETWORK_CONNECT is not returned by it.
	 */
	public static String NETWORK_NOT_CONNECT = "NETWORK_NOT_CONNECT";
	public static String NETWORK_CONNECT = "NETWORK_CONNECT";
	public static String NETWORK_CMNET = "NETWORK_CMNET";
	public static String NETWORK_CMWAP = "NETWORK_CMWAP";
	public static String NETWORK_WIFI = "NETWORK_WIFI";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	/**
	 * Converts any object with toString(), so a null argument throws NullPointerException before
	 * any toast is shown.
	 */
	public void T(Object text) {
		Toast.makeText(this, text.toString(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logs at info level, using this activity's toString() as the tag.
	 */
	public void L(Object text) {
		Log.i(toString(), text.toString());
	}

	void hideKeyBoad(View v) {
	}
	
	
	/**
	 * 执行网络请求
	 * @param values 请求参数值，与getKeys()一一对应
	 * @param netInfo 网络请求相关信息，包括返回消息处理方法
	 */
	public void executeNetReq(String[] values,NetReqAbstractClass netInfo) {
		// Returns at once; the response reaches netInfo.onResp later, on the main thread, after
		// the background task finishes.
		netInfo.sendReq(values);
	};
	
	/**
	 * 执行不带参数的网络请求
	 * @param netInfo 网络请求相关信息，包括返回消息处理方法
	 */
	public void executeNetReq(NetReqAbstractClass netInfo) {
		// Sends without a body; see the no-argument sendReq for how POST behaves then.
		netInfo.sendReq();
	};

	/**
	 * Each call builds a new DefaultHttpClient and stores it in the shared static mhttpClient
	 * before using it.
	 */
	public static class HttpUtil {
		private static HttpClient mhttpClient;

		/**
		 * Sends the map's "Values" entry as a UTF-8 JSON body with a UserPhone header. It returns
		 * the body only on status 200, and an empty string for any other status or caught
		 * exception.
		 */
		public static String httpPost(String url, Map<String, String> paramsMap, String mUserPhone) {
			// 创建一个http请求对象
			HttpPost httppost = new HttpPost(url);
			HttpResponse httpResponse = null;
			String responseStr = "";
			httppost.addHeader("Content-Type","application/json");
			httppost.addHeader(new BasicHeader("UserPhone", mUserPhone));
			String vstr = paramsMap.get("Values");

			try {
				StringEntity stringEntity = new StringEntity(vstr, "UTF-8");
				stringEntity.setContentType("application/json;charset=UTF-8");
				httppost.setEntity(stringEntity);

				// 发出http请求
				mhttpClient = new DefaultHttpClient();
				// Both socket and connection timeouts are 5000 ms, so a stalled server ends the
				// call with an IOException and an empty result.
				mhttpClient.getParams().setParameter("http.socket.timeout", 5000);
				mhttpClient.getParams().setParameter("http.connection.timeout", 5000);
				httpResponse = mhttpClient.execute(httppost);
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 取出回应字符串
					responseStr = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				// Returning from the catch still runs the finally block, so the connection is
				// released on every path.
				return responseStr;
			} catch (ClientProtocolException e) {
				return responseStr;
			} catch (HttpHostConnectException e) {
				return responseStr;
			} catch (IOException e) {
				return responseStr;
			} finally {
				// The entity is consumed so the connection can be freed; the request is aborted
				// afterwards whether or not a response arrived.
				if (httpResponse != null && httpResponse.getEntity() != null) {
					try {
						httpResponse.getEntity().consumeContent();
					} catch (IOException e) {
					}
				}
				// release connection
				httppost.abort();
			}
			return responseStr;
		}

		/**
		 * Only the connection timeout is set, on the request's own params. Exceptions are printed,
		 * and the caller gets an empty string.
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

	public static class Connection {
		/**
		 * Returns true only when there is an active network and it is connected; a null context
		 * gives false.
		 */
		public static boolean isNetworkAvailable(Context context) {
			boolean ret = false;
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null && networkInfo.isConnected()) {
				ret = true;
			}
			return ret;
		}

		/**
		 * For example, a mobile network with extra info "CMNET" gives NETWORK_CMNET, and any other
		 * non-null extra gives NETWORK_CMWAP. A mobile network with null extra, or a non-mobile
		 * non-Wi-Fi type, stays NETWORK_NOT_CONNECT. Connectedness is not checked here.
		 */
		public static String getNetworkType(Context context) {
			String ret = NETWORK_NOT_CONNECT;
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_MOBILE) {
					String extraInfo = networkInfo.getExtraInfo();
					if (extraInfo != null) {
						// Locale.US keeps lower-casing independent of the device locale, so
						// "CMNET" always matches.
						if ("cmnet".equals(extraInfo.toLowerCase(Locale.US))) {
							ret = NETWORK_CMNET;
						} else {
							ret = NETWORK_CMWAP;
						}
					}
				} else if (type == ConnectivityManager.TYPE_WIFI) {
					ret = NETWORK_WIFI;
				}
			}
			return ret;
		}

		private static NetworkInfo getNetworkInfo(Context context) {
			NetworkInfo ret = null;
			// A null context yields a null NetworkInfo, which both public methods treat as no
			// network.
			if (context != null) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				ret = manager.getActiveNetworkInfo();
			}
			return ret;
		}

	}
}
