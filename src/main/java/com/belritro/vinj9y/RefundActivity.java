/*
 * Lists the signed-in member's refund orders and opens a detail screen for the one tapped. Each
 * onResume sends a Volley request for the member's order list. Its response is turned into one row
 * map per order, with a refund label and a type code taken from the status fields, and the `data`
 * list shared with the adapter is refilled. Each row draws its products in a nested list through a
 * second adapter. Tapping an order row or one of its products starts ReturnMoneyOKActivity with
 * that order's type, state, Guid and shop name. The request queue is created in onCreate and
 * stopped in onDestroy.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundActivity extends Activity {
    /**
     * One Volley queue is created in onCreate and carries both requests in this class. onDestroy
     * stops it.
     */
    private RequestQueue quest;
    private JsonObjectRequest GetTobepaid;
    private JsonObjectRequest cancerOlder_task;
    private ListView mlistview;
    private UserEntity user;
    private Context mContext;
    private View view;
    /**
     * Holds one map per order. This same list instance is handed to the adapter and read by the
     * click handlers. It is emptied and refilled on every successful list response.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private DisplayImageOptions options;
    private AllOrderAdapter adapter;
    private List<Map<String, String>> gooddata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refundactivity);
        mContext = this;
        quest = Volley.newRequestQueue(mContext);
        user = new UserEntity(mContext);
        Initviews();
    }

    private void Initviews() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mlistview = (ListView) findViewById(R.id.refundlistView);
        // Product images use these options. They show pic1 while loading, for an empty URL and on
        // failure, and are cached in memory and on disk. They are built here in onCreate, while
        // the list is still empty, so they exist before any product row is drawn.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.pic1)
                .showImageForEmptyUri(R.drawable.pic1)
                .showImageOnFail(R.drawable.pic1)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The adapter keeps a reference to `data` rather than a copy, so refilling `data` and
        // calling notifyDataSetChanged is enough to redraw the list.
        adapter = new AllOrderAdapter(mContext, data);
        mlistview.setAdapter(adapter);
        // The extras come from the tapped row's map. "type" and "state" were set by the status
        // mapping in GetTobepaid.
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(new Intent(mContext, ReturnMoneyOKActivity.class));
                intent.putExtra("type", data.get(i).get("type").toString());
                intent.putExtra("state", data.get(i).get("state").toString());
                intent.putExtra("Guid", data.get(i).get("Guid").toString());
                intent.putExtra("shopname", data.get(i).get("shopname").toString());
                startActivity(intent);
            }
        });
    }

    private void getdata() {
    }

    //获取退款订单的信息，并根据退款状态设置显示的状态和类型
    private void GetTobepaid() {
        // Asks for the first page of up to 10 orders for the current username, URI-encoded, with
        // the t parameter fixed at 10. Errors are only logged, so the list keeps whatever it
        // showed before.
        GetTobepaid = new JsonObjectRequest("http://mall-api.example/api/order/member/OrderList?pageIndex=1&pageCount=10&memLoginID=" + Uri.encode(user.getUsername()) + "&t=" + "10", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The list is cleared before it is refilled, so repeated refreshes on resume
                // replace the rows instead of appending duplicates.
                data.clear();

                JSONArray array = jsonObject.optJSONArray("Data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.optJSONObject(i);
                    JSONArray goodlist = temp.optJSONArray("ProductList");
                    int money = 0;
                    // A new product list is built for each order and stored under "goodlist",
                    // where the nested product adapter reads it.
                    List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
                    for (int k = 0; k < goodlist.length(); k++) {
                        JSONObject junk = goodlist.optJSONObject(k);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("goodname", junk.optString("ProductName"));
                        map.put("price", junk.optString("ShopPrice"));
                        map.put("count", junk.optString("BuyNumber"));
                        map.put("guige", junk.optString("SpecificationName"));
                        map.put("goodimgurl", junk.optString("ProductImg"));
                       money += junk.optInt("ShopPrice")*junk.optInt("BuyNumber");
                        gooddata.add(map);
                    }

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("shopname", temp.optString("ShopName"));
                    // Counts product entries, not units bought. An order with two products, each
                    // bought three times, reads "共2件商品 实付:".
                    map.put("moneydetail", "共" + goodlist.length() + "件商品" + " 实付:");
                    // The displayed amount is the server's ShouldPayPrice string. getView parses
                    // and formats it.
                    map.put("money", temp.optString("ShouldPayPrice"));
                    map.put("Guid",temp.optString("Guid"));
                    map.put("OrderNumber",temp.optString("OrderNumber"));
                    map.put("goodlist", gooddata);
                    map.put("AllTradeID", temp.optString("TradeID"));
                    String refundStatus = temp.optString("VRefundStatus");
                    String temp3 = temp.optString("OderStatus");
                    int temp5 =  Integer.parseInt(temp.optString("VRefundType"));
                    // VRefundStatus "1", "2" and "3" set the seller-refunded, seller-refused and
                    // platform-involved labels, each with type "0". Any value below 1 means the
                    // order is waiting for the seller and gets type "1".
                    if(refundStatus.equals("1")){
                        map.put("state", "卖家已退款");
                        map.put("type","0");
                    }
                    if(refundStatus.equals("2")){
                        map.put("state", "卖家拒绝退款");
                        map.put("type","0");
                    }
                    if(refundStatus.equals("3")){
                        map.put("state", "平台接入");
                        map.put("type","0");
                    }
                    if(Integer.parseInt(refundStatus)<1){
                        map.put("state", "等待卖家处理中");
                        map.put("type","1");
                    }
                    // This check runs last, so it overrides the earlier ones. For example,
                    // VRefundStatus "0", VRefundType "0" and OderStatus "5" first get the waiting
                    // label with type "1", then end as the order-closed label with type "2".
                    if(temp5==0&&Integer.parseInt(temp3)>3){
                        map.put("state", "订单已关闭");
                        map.put("type","2");
                    }
                    data.add(map);
                }
                // The adapter is notified once, after every order has been added.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        quest.add(GetTobepaid);
    }

    @Override
    public void onResume() {
        // The list is reloaded every time the screen becomes visible again, including on return
        // from ReturnMoneyOKActivity.
        GetTobepaid();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Once the queue is stopped, requests still waiting in it are not dispatched after the
        // activity is gone.
        quest.stop();
        super.onDestroy();
    }

    /**
     * Sends a GET to the order-update path with the given guid. Success is reported only when the
     * "return" field is exactly the string "200". Any other or missing value shows the failure
     * toast, and network errors are only logged.
     */
    public void getCancerOlder(String guid) {
        cancerOlder_task = new JsonObjectRequest("http://mall-api.example/api/order/OrderUpdate/" + guid + "/", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject mresponse) {
                if (mresponse.optString("return").equals("200")) {
                    Toast.makeText(mContext, "取消成功", 3).show();
                } else {
                    Toast.makeText(mContext, "取消失败", 3).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        quest.add(cancerOlder_task);
    }

    /**
     * Draws one row per order from the activity's `data` maps. It reads the keys that GetTobepaid
     * writes.
     */
    class AllOrderAdapter extends BaseAdapter {
        protected Context mContext;
        protected List<Map<String, Object>> data;
        protected LayoutInflater mInflater;

        AllOrderAdapter(Context context, List<Map<String, Object>> data) {
            this.mContext = context;
            this.data = data;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the row map. The click handlers read `data`
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated and its child views looked up only once. After that, a recycled
            // view brings its cached ViewHolder back through its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.orderitem4, viewGroup, false);
                holder.shopname3 = (TextView) view.findViewById(R.id.shopname);
                holder.state3 = (TextView) view.findViewById(R.id.state);
                holder.moneydetail3 = (TextView) view.findViewById(R.id.moneydetail);
                holder.money3 = (TextView) view.findViewById(R.id.money);
                holder.goodlist3 = (MyListView) view.findViewById(R.id.goodlist);
                holder.chakandd3 = (Button)view.findViewById(R.id.chakandd);
                holder.diandanhao4 = (TextView)view.findViewById(R.id.diandanhao4);
                holder.jiaoyihao4 = (TextView)view.findViewById(R.id.jiaoyihao4);
                // The detail button is hidden when the row is created. Details open through the
                // outer list's item click or through a product click.
                holder.chakandd3.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.shopname3.setText(data.get(position).get("shopname").toString());
            holder.state3.setText(data.get(position).get("state").toString());
            holder.moneydetail3.setText(data.get(position).get("moneydetail").toString());
            // Two fixed decimals: a money value of "12.5" is shown as "￥12.50".
            final DecimalFormat df = new DecimalFormat("0.00");
            holder.money3.setText("￥" + df.format(Double.parseDouble(data.get(position).get("money").toString())));
            holder.diandanhao4.setText("订单号："+data.get(position).get("OrderNumber").toString());
            holder.jiaoyihao4.setText("交易号："+data.get(position).get("AllTradeID").toString());
            List<Map<String, String>> datagood3 = (List<Map<String, String>>) data.get(position).get("goodlist");
            // A fresh product adapter is set on every bind, because a recycled row may still be
            // showing another order's products.
            holder.goodlist3.setAdapter(new myGoodAdapter(mContext, datagood3));
            // The final `position` ties this listener to the order bound now. Because the listener
            // is replaced on each bind, a recycled row never opens an earlier order.
            holder.goodlist3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(new Intent(mContext, ReturnMoneyOKActivity.class));
                    intent.putExtra("type", data.get(position).get("type").toString());
                    intent.putExtra("state", data.get(position).get("state").toString());
                    intent.putExtra("Guid", data.get(position).get("Guid").toString());
                    intent.putExtra("shopname", data.get(position).get("shopname").toString());
                    startActivity(intent);
                }
            });
            holder.chakandd3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(new Intent(mContext, ReturnMoneyOKActivity.class));
                    intent.putExtra("type", data.get(position).get("type").toString());
                    intent.putExtra("state", data.get(position).get("state").toString());
                    intent.putExtra("Guid", data.get(position).get("Guid").toString());
                    intent.putExtra("shopname", data.get(position).get("shopname").toString());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Both adapters share this holder. Order rows fill the shop, state, money, goodlist, button
     * and number fields, and product rows fill goodname through goodimg.
     */
    class ViewHolder {
        TextView shopname3;
        TextView state3;
        TextView moneydetail3;
        TextView money3;
        MyListView goodlist3;
        TextView goodname;
        TextView price;
        TextView count;
        TextView guige;
        ImageView goodimg;
        Button chakandd3;
        TextView diandanhao4,jiaoyihao4;
    }

    /**
     * Draws one product row per map in an order's "goodlist". It shows name, price, quantity,
     * specification and image.
     */
    class myGoodAdapter extends BaseAdapter {
        protected Context mContext;
        protected List<Map<String, String>> data;
        protected LayoutInflater mInflater;

        myGoodAdapter(Context context, List<Map<String, String>> data) {
            this.mContext = context;
            this.data = data;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so the layout's root layout parameters are not applied
                // against the nested list.
                view = mInflater.inflate(R.layout.ordercommon, null);
                holder.goodname = (TextView) view.findViewById(R.id.goodname);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.count = (TextView) view.findViewById(R.id.count);
                holder.guige = (TextView) view.findViewById(R.id.guige);
                holder.goodimg = (ImageView) view.findViewById(R.id.goodimg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.goodname.setText(data.get(i).get("goodname"));
            holder.price.setText("￥" + data.get(i).get("price"));
            holder.count.setText("x" + data.get(i).get("count"));
            holder.guige.setText(data.get(i).get("guige"));
            // ImageLoader loads the image asynchronously, using the activity's `options` for
            // placeholders and caching.
            ImageLoader.getInstance().displayImage(data.get(i).get("goodimgurl"), holder.goodimg, options);
            return view;
        }
    }

}
