/*
 * Lists a product's comments in a ListView, fetched as JSON through Volley for the Guid in the
 * fragment arguments. getData parses each response in the Volley callback into a fresh list and
 * posts it to handler, which swaps in a new adapter built from that list. When the list stops
 * scrolling at its last row, pageCount grows by one and data is fetched again from page 1, so each
 * load asks for one more item rather than the next page. A receiver for DATA_CHANGED fetches again
 * for a new Guid with a count of 10. The receiver is registered in onCreateView, and onDestroyView
 * unregisters it and stops the queue.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.GoodsDetailsFragment1Adpater;
import com.belritro.vinj9y.bean.GoodsDetailsFragment1News;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsFragment1 extends Fragment {

    private View view;
    private RequestQueue queue;
    private ListView listView;
    private TextView textView;
    private String URL;
    private String Guid;
    private List<GoodsDetailsFragment1News> list;
    private GoodsDetailsFragment1Adpater adpater;
    private static int pageIndex = 1;
    /**
     * The number of comments requested, starting at 3 and only growing; onResponse also uses it as
     * a threshold against the server's Count.
     */
    private int pageCount = 3;
    private LocalBroadcastManager mBroadcastManager;
    private PageOneDataChangedReceiver mReceiver = null;
    /**
     * Action string that broadcast senders must use; the receiver's filter matches only this
     * action.
     */
    public static final String DATA_CHANGED = "com.belritro.vinj9y.GoodsDetailsFragment1";//注册的广播
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.goodsdetailsfragemnt1, null);
        // A new queue is created each time the view is built, and onDestroyView stops it.
        queue= Volley.newRequestQueue(getActivity());
        listView= (ListView) view.findViewById(R.id.goodsDetaulsfragment1_listview);
        textView= (TextView) view.findViewById(R.id.text);


        // Registered on the activity, so it stays active until onDestroyView unregisters it.
        registerPageOneDataChangedReceiver();
        Guid=getArguments().getString("Guid");
        // pageIndex is always 1 and T is always 0; only pageCount changes between loads.
        URL = "http://mall-api.example/api/product/ProductComment2/" + Guid + "?pageIndex=" + 1 + "&pageCount=" + pageCount + "&T=" + 0 ;
        getData(URL);


        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_MOVE: {
                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        // With no rows laid out yet, the bottom check is skipped.
                        if (listView.getChildAt(0) == null) {
                            break;
                        }
                        int scrollViewMeasuredHeight = listView.getChildAt(0).getMeasuredHeight();
                        if(scrollY == 0)
                        {
                            listView.onInterceptTouchEvent(motionEvent);
                        }
                        // Shows a short toast when the scroll position plus the view height equals
                        // the first row's measured height.
                        if (scrollY + height == scrollViewMeasuredHeight) {
                            Toast.makeText(getActivity(),"\u5230\u5e95\u90e8\u4e86",Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;

                }
                // Returning false leaves the touch to the ListView's own scrolling.
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // For example, the first load asks for 3 items, then hitting the bottom
                        // asks for 4, then 5, and each response reloads the whole list.
                        pageCount = pageCount + 1;
                        getData("http://mall-api.example/api/product/ProductComment2/" + Guid + "?pageIndex=" + 1 + "&pageCount=" + pageCount + "&T=" + 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisableItem, int visableItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    //进行联网请求数据
    public void getData(String path){
        // A new local list per request, shadowing the field, so each message to handler carries
        // its own list object.
        final List<GoodsDetailsFragment1News> list=new ArrayList<>();
        list.clear();
        final StringRequest stringRequest=new StringRequest(Request.Method.GET,path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo=new JSONObject(response);
                    String jc =jo.getString("Count");
                    // pageCount starts at 3 and only grows, so a Count below 3 is always below
                    // pageCount, and at most one of the two branches runs. A Count from 3 up to
                    // pageCount - 1 runs neither branch: with Count 4 and pageCount 5 nothing is
                    // posted and the list stays as it was.
                    if (Integer.parseInt(jc)>=pageCount){
                        JSONArray ja=jo.getJSONArray("Data");
                        for (int i=0;i<ja.length();i++){
                            JSONObject jt=ja.getJSONObject(i);
                            GoodsDetailsFragment1News news=new GoodsDetailsFragment1News();
                            news.setContent(jt.getString("Comment"));
                            news.setName(jt.getString("MemLoginID"));
                            news.setTime(jt.getString("CommentTime"));
                            news.setReply(jt.getString("Reply"));
                            news.setReplyTime(jt.getString("ReplyTime"));
                            // Photo is a path that is appended to the web host to form the image
                            // URL.
                            news.setPic("http://mall-web.example"+jt.getString("Photo"));
                            list.add(news);
                        }
                        // The list is handed to handler, so the adapter is replaced from the
                        // handler's message queue instead of inside the network callback.
                        Message message=new Message();
                        message.what=1;
                        message.obj=list;
                        handler.sendMessage(message);
                    }
                    if (Integer.parseInt(jc)<3){
                        JSONArray ja=jo.getJSONArray("Data");
                        for (int i=0;i<ja.length();i++){
                            JSONObject jt=ja.getJSONObject(i);
                            GoodsDetailsFragment1News news=new GoodsDetailsFragment1News();
                            news.setContent(jt.getString("Comment"));
                            news.setName(jt.getString("MemLoginID"));
                            news.setTime(jt.getString("CommentTime"));
                            news.setReply(jt.getString("Reply"));
                            news.setReplyTime(jt.getString("ReplyTime"));
                            news.setPic("http://mall-web.example"+jt.getString("Photo"));
                            list.add(news);
                        }
                        Message message=new Message();
                        message.what=1;
                        message.obj=list;
                        handler.sendMessage(message);
                    }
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
    //handler处理数据
    private Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        // Each load replaces the field and builds a new adapter instead of
                        // updating the old one.
                        list=(List<GoodsDetailsFragment1News>) msg.obj;
                        adpater=new GoodsDetailsFragment1Adpater(getActivity(),list);
                        listView.setAdapter(adpater);
                        break;
                }
            }
        };
    private void registerPageOneDataChangedReceiver() {

        IntentFilter   filter   = new IntentFilter();
        try {
            // Any earlier receiver is removed first, and exceptions from unregistering are only
            // printed, so registration still goes ahead.
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReceiver   = new PageOneDataChangedReceiver();
        filter.addAction(DATA_CHANGED);
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatching; the next onCreateView creates a new queue.
        queue.stop();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            // Cleared so that a later registration does not try to unregister it again.
            mReceiver = null;
        }
    }

    //广播接受器
    class PageOneDataChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DATA_CHANGED)) {//动作检测
                // Stores the new Guid so later bottom-of-list loads use it; this request asks for
                // 10 items and leaves pageCount unchanged.
                Guid=intent.getStringExtra("Guid");
                getData("http://mall-api.example/api/product/ProductComment2/"+Guid+"?pageIndex="+1+"&pageCount="+10+"&T="+0);

            }
        }
    }

}
