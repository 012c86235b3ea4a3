/*
 * Runs one HTTP GET or POST off the calling thread and reports the result back on it. get or post
 * first checks connectivity, then stores the request in a fresh RequestState with a
 * ResponseHandler, and hands a RequestTask to a shared thread pool. The pool thread runs
 * executeRequest, which fills state.response with a result code and message and then messages the
 * handler. The handler parses the body and calls the listener. The instance's state is replaced on
 * each call, and both the worker and the handler read it.
 */
package com.torrolio.comlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <p>目的：HTTP回调<br>说明：<br>注意：</p>
 */
public class HttpCall {
	
	/**
	 * 内容类型为 json
	 */
	public String contentType = "application/json";
	/**
	 * 内容类型为 json
	 */
	public String acceptType = "application/json";
	
	/**
	 * Extra request headers. Keys and values are cast to String when sent, and entries with a null
	 * or empty key or value are skipped.
	 */
	public HashMap headers;
	
	/**
	 * Replaced by each get or post, then read by the worker thread and by ResponseHandler.
	 */
	public RequestState state;
	
	public boolean finished = false;
	
	/**
	 * Shared by all instances and created on the first dispatch. A cached pool starts threads as
	 * they are needed.
	 */
	private static ExecutorService executor = null;
	
	/**
	 * Used on the handler thread to turn a 200 response entity into ResponseData.body. The default
	 * parser reads JSON.
	 */
	public EntityParser parser;
	
	/**
	 * Used only for the connectivity checks in get and post.
	 */
	private Context context;
	
	public HttpCall(Context context){
		headers = new HashMap();
		parser = new JsonEntityParser();
		this.context = context;
	}
	
	/**
	 * Runs executeRequest on a pool thread through a RequestTask that points back at this call.
	 */
	private void dispatch(){
		if (executor == null) {
			Runtime.getRuntime().availableProcessors();
			executor = Executors.newCachedThreadPool();
		}
		
		RequestTask task = new RequestTask();
		task.owner = this;
		executor.execute(task);
	}
	
	/**
	 * The ResponseHandler is created here, so it binds to the calling thread's Looper. get and
	 * post must therefore run on a thread that has one, and callbacks arrive on that thread.
	 */
	private void setupRequest(String url, int requestType, Object body, ResponseListener listener){
		this.state = new RequestState();
		this.state.handler = new ResponseHandler();
		this.state.request.requestType = requestType;
		this.state.request.body = body;
		this.state.request.url = url;
		this.state.listener = listener;
	}
	
	/**
	 * When isOnline reports no network, this returns false and calls onFailure synchronously with
	 * code -99998 and done already true. Otherwise it returns true, and the listener is called
	 * later through ResponseHandler.
	 */
	public boolean get(String url, ResponseListener listener){
		setupRequest(url, 2, null, listener);
		boolean result = false;
		if(isOnline(context)){
			result = true;
			dispatch();}
		else{
			this.state.done = true;
			this.state.response.message = "亲！您的网络不太好~";
			this.state.response.resultCode = -99998;
			listener.onFailure(this.state.response);
		}
		return result;
	}
	
	/**
	 * Same flow as get with method code 3. The body is later sent as its toString() text.
	 */
	public boolean post(String url, Object body, ResponseListener listener){
		setupRequest(url, 3, body, listener);
		boolean result = false;
		if(isOnline(context)){
			result = true;
			dispatch();}
		else{
			this.state.done = true;
			this.state.response.message = "亲！您的网络不太好~";
			this.state.response.resultCode = -99998;
			listener.onFailure(this.state.response);
		}
		return result;
	}
	 
	/**
	 * 判断网络是否连接上
	 */
    public static boolean isOnline(Context context) {
 
        // The check uses Wi-Fi availability and the mobile-data setting rather than a live
        // connection. A true result can still end in one of the connection error codes from
        // executeRequest.
        boolean ret;
        if (context != null) {
            boolean Wifi =  isWifiAvailable(context)  ;
            boolean Mobile = isMobileDataEnabled(context);
            ret = Wifi || Mobile;//手机上网或者WIFI连接上
        } else {
            ret = false;
        }
        return ret;
      }
	/**
	 * 判断wifi是否可用
	 */
public static boolean isWifiAvailable(Context context) {
          
    if (context != null) {
 
      NetworkInfo nwfInfo = ((ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE))
        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
 
      // A null NetworkInfo for the Wi-Fi type yields false.
      if (nwfInfo != null) {
        return nwfInfo.isAvailable();
      }
    }
    return false;
  }
/**
 * 判断移动数据是否打开
 */
 public static boolean isMobileDataEnabled(Context context) {
     boolean ret = false;
     if (context != null) {
         ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         Class<?> c = cm.getClass();
         try {
            //通过反射，调用ConnectivityManager中的方法getMobileDataEnabled（），判断是否开启移动数据
             Method method = c.getMethod("getMobileDataEnabled");
             ret = (Boolean) method.invoke(cm);
         } catch (Exception e) {
             // Any reflection failure, including a missing method or a null return that fails
             // unboxing, falls back to whether a mobile network is connected right now.
             NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
             ret = info != null && info.isConnected();
         }
     }
     return ret;
  }

 /**
	 * 客户端消息处理
	 */
	static void executeRequest(HttpCall httpCall) {
		// This method never throws. Each outcome becomes a result code: 1 for HTTP 200, 0 for
		// other statuses, -99997 for an unknown host, -99998 for a refused connection or socket
		// error, -99999 for a connect timeout, and 2 for any other exception.
		try {
			Log.e("WSCall-request", httpCall.state.request.url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest request = null;

			if (httpCall.state.request.requestType == 2) {
				request = new HttpGet(httpCall.state.request.url);
			} else if (httpCall.state.request.requestType == 3) {
				request = new HttpPost(httpCall.state.request.url);
			}
			// A non-String key or value throws ClassCastException here, which the last catch turns
			// into result code 2.
			if (httpCall.headers != null && !httpCall.headers.isEmpty()) {
				Iterator it =  httpCall.headers.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry=(Map.Entry)it.next();  
					String key=(String)entry.getKey();  
					String value=(String)entry.getValue(); 
					if(key != null && !"".equals(key) && value != null && !"".equals(value)){
						request.setHeader(key, value);
					}
		        } 
			}
			// These are set after the custom headers, and setHeader replaces same-named headers.
			// So these values win over any Content-Type or Accept in headers, and a null or empty
			// value leaves the header as given.
			if(httpCall.contentType != null && !"".equals(httpCall.contentType)){
				request.setHeader("Content-Type", httpCall.contentType);
			}
			if(httpCall.acceptType!= null && !"".equals(httpCall.acceptType)){
				request.setHeader("Accept", httpCall.acceptType);
			}
			
			if (httpCall.state.request.requestType == 3
					&& httpCall.state.request.body != null) {
				((HttpPost) request).setEntity(new StringEntity(
						httpCall.state.request.body.toString(), "UTF-8"));
			}
			HttpResponse response = httpClient.execute((HttpUriRequest) request);
			httpCall.state.response.httpResponse = response;
			int code = response.getStatusLine().getStatusCode();
			// For example, a 404 gives code 0 with its own message, while a 503 gives code 0 with
			// the generic service message.
			if (code == HttpStatus.SC_OK) {
				// buffered here, off the main thread, so ResponseHandler parses it without the network
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
				httpCall.state.response.resultCode = 1;
			} else if (code == HttpStatus.SC_NOT_FOUND) {
				httpCall.state.response.message = "亲！检测到了外星人的攻击~";
				httpCall.state.response.resultCode = 0;
			} else {
				httpCall.state.response.message = "亲！ 服务错误了哦~";
				httpCall.state.response.resultCode = 0;
			}
		}catch (UnknownHostException  uke) {
			 
				httpCall.state.response.message = "亲！服务可能搬家  或  休眠中了~";
				httpCall.state.response.resultCode = -99997;
			 
		} catch (HttpHostConnectException hke) {
			httpCall.state.response.message = "亲！您的网络不太好,服务中断了~";
			httpCall.state.response.resultCode = -99998;
		} catch (SocketException se) {
			httpCall.state.response.message = "亲！您的网络不太好,服务中断了~";
			httpCall.state.response.resultCode = -99998;
		} catch (ConnectTimeoutException cte) {
			httpCall.state.response.message = "亲！您的网络不太好~";
			httpCall.state.response.resultCode = -99999;
		} catch (Exception ex) {
			httpCall.state.response.message = "亲！ 服务错误了哦~";
			httpCall.state.response.resultCode = 2;
		}
		// done is set before sending because ResponseHandler drops any message whose state is not
		// done. arg1 = 1 is the marker the handler checks.
		httpCall.state.done = true;
        if (httpCall.state.handler != null) {
        	Message ms = new Message();
        	ms.arg1 = 1;
        	ms.obj = httpCall;
            httpCall.state.handler.sendMessage(ms);
        }
	}
}
