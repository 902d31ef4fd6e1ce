/*
 * Shows a product's HTML description in a WebView. IsPlatform picks the endpoint: "0" uses the
 * URLB base and any other value the URLA base, with the Guid appended in both cases. getData
 * fetches JSON through Volley, reads ProductInfo.Wap_desc and posts it to handler, which wraps it
 * in an html/body document and loads it. A receiver for DATA_CHANGED repeats the lookup with the
 * Guid and IsPlatform from the intent; it is registered in onCreateView and removed in
 * onDestroyView.
 */
package com.belritro.vinj9y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldenia.mall.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsFragment2 extends Fragment {
    private LocalBroadcastManager mBroadcastManager;
    private RequestQueue queue;
    private String url;
    private WebView webView;
    private String Guid;
    private String IsPlatform;
    private final String URLB="http://mall-api.example/api/product/";
    private final String URLA="http://mall-api.example/api/sysproductnew/";
    private PageOneDataChangedReceiver mReceiver = null;
    /**
     * Action string that the receiver's filter matches.
     */
    public static final String DATA_CHANGED = "com.belritro.vinj9y.GoodsDetailsFragment2";//注册的广播
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.goodsdetailsfragemnt2,null);
        queue= Volley.newRequestQueue(getActivity());
        webView= (WebView) view.findViewById(R.id.webview);
        //注册广播
        registerPageOneDataChangedReceiver();
        Bundle bundle=getArguments();
        Guid=bundle.getString("Guid");
        IsPlatform=bundle.getString("IsPlatform");
        if(IsPlatform.equals("0")){
            getData(URLB+Guid);
        }else {
            getData(URLA+Guid);
        }
        return view;
    }
    //创建一个handler处理数据
        private Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        // Wap_desc is inserted as raw markup inside the body element.
                        String date="<html><body>"+(String)msg.obj+"</body></html>";
                        // Loaded as text/html in UTF-8, with a null history URL.
                        webView.loadDataWithBaseURL("",date,"text/html","UTF-8",null);
                        break;
                }
            }
        };
    //请求一个数据
    public void getData(String path){
        StringRequest stringRequest=new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo=new JSONObject(response);
                    JSONObject jt=jo.getJSONObject("ProductInfo");
                    // Holds the HTML fragment taken from ProductInfo.Wap_desc, not an address; no
                    // other field of ProductInfo is read.
                    url=jt.getString("Wap_desc");

                    Message message=new Message();
                    message.what=1;
                    message.obj=url;
                    // Routed through handler, so only handleMessage loads the WebView.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed before the queue stops, and nulling it keeps a later
        // registration from unregistering it twice.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        queue.stop();
    }

    private void registerPageOneDataChangedReceiver() {

        IntentFilter filter = new IntentFilter();
        try {
            // Any earlier receiver is removed first, and exceptions from unregistering are only
            // printed, so registration continues.
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReceiver = new PageOneDataChangedReceiver();
        filter.addAction(DATA_CHANGED);
        getActivity().registerReceiver(mReceiver, filter);
    }

    class PageOneDataChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DATA_CHANGED)) {//动作检测
                // Both values are replaced from the intent extras; "0".equals returns false for a
                // missing IsPlatform, which then selects URLA.
                Guid=intent.getStringExtra("Guid");
                IsPlatform=intent.getStringExtra("IsPlatform");
                if("0".equals(IsPlatform)){
                    getData(URLB+Guid);
                }else {
                    getData(URLA+Guid);
                }

            }
        }
    }
}
