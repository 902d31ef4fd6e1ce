/*
 * Sends form-encoded UTF-8 POST requests with Apache DefaultHttpClient and returns the response
 * body as a string. The params list is instance state shared between calls. The two-argument
 * executePost fills it through setParams before sending, while the one-argument form resends
 * whatever setParams last left there. On a non-200 status or any exception, both return the JSON
 * text {"return":"-1"} instead of a body. Each call makes its own client and shuts its connection
 * manager down in finally.
 */
package com.belritro.menutree;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http协议类，post方式请求
 *
 */
public class HttpOperator {

	
	
	/**
	 * Shared by both executePost methods; only setParams replaces its contents.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	HttpResponse httpResponse = null;
	HttpPost httpPost = null;
	
	private Context mContext;
	public HttpOperator(Context x){
		this.mContext=x;
		
		
	}

	/**
	 * post方式提交数据，并请求数据
	 * @param url 地址
	 * @param paramsMap	参数（key，values）
	 * @return
	 */
	public String executePost(String url,Map<String, String> paramsMap){
		System.out.println("url"+url);
		System.out.println("paramsMap"+paramsMap);
		JSONObject obj = new JSONObject();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String result = null;
		try {
			// Built before the request so every failure path, caught or not 200, has the same
			// fallback text to return.
			obj.put("return", "-1");
			setParams(paramsMap);  
			httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
			httpResponse = httpClient.execute(httpPost);        
		    // Only status 200 returns the body; a 404, for example, falls through to the fallback
		    // return below.
		    if(httpResponse.getStatusLine().getStatusCode()==200){
		        result = EntityUtils.toString(httpResponse.getEntity());
		       System.out.println(result);
		        return result;
		    }
		} catch (Exception e) {
			e.printStackTrace();
			return obj.toString();
		} finally {
			// Runs after the return inside try as well, so the connection manager is shut down on
			// every path.
			httpClient.getConnectionManager().shutdown();
		}
		return obj.toString();
	}  
	
	/**
	 * post方式请求信息，不设置新参数
	 * @param url
	 * @return
	 */
	public String executePost(String url){
		System.out.println("url"+url);
		JSONObject obj = new JSONObject();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String result = null;
		try {
			obj.put("return", "-1");
			httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
			httpResponse = httpClient.execute(httpPost);        
		    if(httpResponse.getStatusLine().getStatusCode()==200){
		        result = EntityUtils.toString(httpResponse.getEntity());
		        return result;
		    }
		} catch (Exception e) {
			e.printStackTrace();
			return obj.toString();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return obj.toString();
	}

	
	/**
	 * post方式提交数据封装成params
	 * @param map
	 */
   public void setParams(Map<String, String> map) {  
        // Clearing first keeps keys from an earlier call out of this request; entries follow the
        // map's key iteration order.
        params.clear();  
        Set<String> keys = map.keySet();  
        for(String key:keys){  
            params.add(new BasicNameValuePair(key, map.get(key)));  
        }  
    }
	
   
   
	
	
	
	
	
	
	
	
	
}
