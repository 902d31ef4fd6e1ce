/*
 * Shows the signed-in member's orders that are awaiting consumption as a list, and each order row
 * holds a nested list of that order's products. Orders are fetched with a Volley JSON request on
 * every resume, on a matching EventBus event and on any broadcast that ReceiveBroadCast receives.
 * The response handler rebuilds the shared data list in place and then notifies AllOrderAdapter,
 * which holds the same list reference. Each order is flattened into a map of strings plus a
 * goodlist of product maps. Those map keys are what the adapters bind and what the detail and
 * refund screens receive as intent extras. onCreateView creates the view, request queue and user
 * before any fetch, so every later step depends on it having run.
 */
package com.belritro.vinj9y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.util.MessageEvent;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment6 extends Fragment {
    /**
     * Root view inflated in onCreateView; Initviews finds the list inside it, so it must be set
     * before Initviews runs.
     */
    private View view;
    private Context mContext;
    private ListView mlistview;
    private UserEntity user;
    /**
     * Overwritten by the click handlers with the product list of the order being opened; the
     * response handler declares its own local list of the same name and never touches this field.
     */
    private List<Map<String, String>> gooddata;
    /**
     * Built once and never reassigned. AllOrderAdapter keeps this same reference, so the response
     * handler must clear and refill it in place for notifyDataSetChanged to show the new rows.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Image options used by myGoodAdapter for every product picture; built in Initviews.
     */
    private DisplayImageOptions options;
    private RequestQueue quest;
    private AllOrderAdapter adapter;
    /**
     * Holds the most recent order request; each fetch replaces it with a new one.
     */
    private JsonObjectRequest GetTobereceived;
    /**
     * Creates the queue and the user before Initviews. onResume runs after this and uses both, so
     * the first fetch relies on this method having completed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mainfragment6, container, false);
        mContext=getActivity();
        quest = Volley.newRequestQueue(mContext);
        user = new UserEntity(mContext);
        Initviews();
        return view;
    }

    /**
     * Refetches on every resume, so coming back from the detail or refund screen reloads the list.
     */
    @Override
    public void onResume() {
        GetTobereceived();
        super.onResume();
    }

    /**
     * Stops the queue's dispatchers so queued requests are no longer processed once the view is
     * gone; a recreated view gets a new queue from onCreateView.
     */
    @Override
    public void onDestroyView() {
        quest.stop();
        super.onDestroyView();
    }



    /**
     * Registration lasts from onStart to onStop, so events posted while the fragment is stopped
     * are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        //注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events whose flag equals MainFragment6 trigger a refetch; events with any other flag
     * are ignored.
     */
    public void onEvent(MessageEvent event) {
        // 根据flag进行相应的逻辑操作
        if (event.flag.equals("MainFragment6")) {
            GetTobereceived();
        }
    }
    /**
     * Sets up the list over the shared data list and builds the image options that the product
     * rows read. It must run before a response arrives, because the response handler calls
     * adapter.notifyDataSetChanged.
     */
    private void Initviews() {
        user = new UserEntity(mContext);
        mlistview = (ListView) view.findViewById(R.id.mainlistView);
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.pic1)
                .showImageForEmptyUri(R.drawable.pic1)
                .showImageOnFail(R.drawable.pic1).cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        adapter = new MainFragment6.AllOrderAdapter(mContext, data);
        mlistview.setAdapter(adapter);
        // Copies the tapped order's fields into extras for XunlOrderAll. The extras key1 to key9
        // each carry a fixed label followed by the value, while the other extras carry the raw
        // value.
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(new Intent(mContext,XunlOrderAll.class));
                intent.putExtra("type", "待消费");
                // Every key read here is put for each order by the response handler, so each get
                // returns a value before toString is called.
                intent.putExtra("Guid", data.get(position).get("Guid").toString());
                intent.putExtra("shopid", data.get(position).get("shopid").toString());
                intent.putExtra("shopAddress", data.get(position).get("shopAddress").toString());// 店家地址
                intent.putExtra("ShopTel", data.get(position).get("ShopTel").toString());
                intent.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
                intent.putExtra("money", data.get(position).get("money").toString());
                intent.putExtra("shopname", data.get(position).get("shopname").toString());
                intent.putExtra("identifycode",data.get(position).get("identifycode").toString());// 支付验证码
                intent.putExtra("key1", "订单号:" + data.get(position).get("OrderNumber").toString());
                intent.putExtra("key2", "支付方式:" + data.get(position).get("PaymentName").toString());
                intent.putExtra("key3", "下单时间:" + data.get(position).get("CreateTime").toString());
                intent.putExtra("key4", "付款时间:" + data.get(position).get("PayTime").toString());
                // ReceiptTime is concatenated without toString; it is always a string from
                // optString, so the text comes out the same.
                intent.putExtra("key5", "成交时间:" + data.get(position).get("ReceiptTime"));
                intent.putExtra("key6", " 收货人:" + data.get(position).get("people").toString() + "    " + data.get(position).get("Mobile").toString());
                intent.putExtra("key7", "收货地址:" + data.get(position).get("adress").toString());
                // 配送方式及价格
                intent.putExtra("key8", "配送方式:" + data.get(position).get("PostageGuid").toString());
                intent.putExtra("key9", "配送价格:" + data.get(position).get("DispatchPrice").toString());
                // goodlist is an ArrayList of HashMaps, and both are Serializable, so the cast
                // holds and the whole list travels as one extra.
                gooddata = (List<Map<String, String>>) data.get(position).get("goodlist");
                intent.putExtra("goodlist", (Serializable) gooddata);
                startActivity(intent);
            }
        });
    }

    /**
     * Queues one GET for the first page of up to 100 orders, with t=2 and the isreal flag read
     * from AllordersActivity. The username is URI-encoded so characters such as spaces or & cannot
     * break the query string.
     */
    private void GetTobereceived() {
        GetTobereceived = new JsonObjectRequest(
                "http://mall-api.example/api/order/membernew/OrderList?pageIndex=1&pageCount=100"
                        + "&memLoginID=" + Uri.encode(user.getUsername()) + "&t=2" + "&isreal=" + AllordersActivity.isreal// 区分实体店记录
                ,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clears first so that a refresh replaces the rows instead of appending to them; a
                // missing Data array leaves the list empty.
                data.clear();
                JSONArray dataarray = response.optJSONArray("Data");
                for (int i = 0; dataarray != null && i < dataarray.length(); i++) {
                    JSONObject jsonobject = dataarray.optJSONObject(i);
                    // Only orders whose VRefundStatus is -1 are shown. optInt returns 0 when the
                    // field is missing or not numeric, so such orders are skipped.
                    if (jsonobject.optInt("VRefundStatus") == -1) {
                        JSONArray goodsarray = jsonobject
                                .optJSONArray("ProductList");
                        // Running total of item quantities for this order, used to build the
                        // moneydetail text.
                        int count = 0;
                        List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
                        for (int j = 0; j < goodsarray.length(); j++) {
                            JSONObject goodsobject = goodsarray
                                    .optJSONObject(j);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("goodname",
                                    goodsobject.optString("ProductName"));
                            map.put("price",
                                    goodsobject.optString("ShopPrice"));
                            map.put("count",
                                    goodsobject.optString("BuyNumber"));
                            // Every product row is given the fixed type 1.
                            map.put("type", "1");
                            map.put("guige",
                                    goodsobject.optString("SpecificationName"));
                            map.put("Guid",
                                    goodsobject.optString("ProductGuid"));
                            map.put("goodimgurl",
                                    goodsobject.optString("ProductImg"));
                            // Sums BuyNumber over all products: quantities 2 and 3 give 5, shown
                            // as 共5件商品 实付:. A non-numeric BuyNumber adds 0 here, while the row
                            // still shows the raw string from the count entry.
                            count += goodsobject.optInt("BuyNumber");
                            gooddata.add(map);
                        }

                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("shopname", jsonobject.optString("ShopName"));
                        // Fixed state label shown on every row of this list and also passed as the
                        // type extra.
                        map2.put("state", "待消费");
                        map2.put("moneydetail", "共" + count + "件商品 实付:");
                        map2.put("money",
                                jsonobject.optString("ShouldPayPrice"));
                        map2.put("Guid", jsonobject.optString("Guid"));
                        map2.put("PayTime", jsonobject.optString("PayTime"));
                        map2.put("ReceiptTime",
                                jsonobject.optString("ReceiptTime"));
                        map2.put("OrderNumber",
                                jsonobject.optString("OrderNumber"));
                        map2.put("CreateTime",
                                jsonobject.optString("CreateTime"));
                        // TradeID is stored under AllTradeID, the key that the row binding reads
                        // for the trade number line.
                        map2.put("AllTradeID",
                                jsonobject.optString("TradeID"));
                        map2.put("PaymentName",
                                jsonobject.optString("PaymentName"));
                        // The order's product maps go in as one value; the adapters and the
                        // intents cast it back to a list.
                        map2.put("goodlist", gooddata);
                        map2.put("shopid", jsonobject.optString("ShopID"));
                        map2.put("adress", jsonobject.optString("Address"));
                        map2.put("people", jsonobject.optString("Name"));
                        map2.put("Mobile", jsonobject.optString("Mobile"));
                        // 配送价格及方式
                        map2.put("DispatchPrice", jsonobject.optString("DispatchPrice"));
                        map2.put("PostageGuid", jsonobject.optString("PostageGuid"));
                        // 商家地址
                        map2.put("shopAddress", jsonobject.optString("shopAddressValue").replaceAll(",", "") + jsonobject.optString("shopAddress").replaceAll(",", ""));

                        // 支付验证码
                        if (jsonobject.optString("identifycode")==null ||jsonobject.optString("identifycode").equals("null"))
                            map2.put("identifycode", "");
                        else
                            map2.put("identifycode",jsonobject.optString("identifycode"));
                        // 获取门店联系方式
                        if (jsonobject.optString("ShopTel").equals(""))
                            map2.put("ShopTel", jsonobject.optString("shopPhone"));
                        else
                            map2.put("ShopTel", jsonobject.optString("ShopTel"));
                        map2.put("shopAddress", jsonobject.optString("shopAddressValue").replaceAll(",", "") + jsonobject.optString("shopAddress").replaceAll(",", ""));
                        data.add(map2);
                    }
                }
                // Notifies once, after the whole list has been rebuilt.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            // On failure the list keeps its previous contents, because data is only cleared on the
            // success path.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });
        quest.add(GetTobereceived);
    }

    /**
     * Holder shared by both adapters. Order rows fill the fields from shopname1 to sqtk1, product
     * rows fill goodname to goodimg, and each kind of row uses only its own group.
     */
    class ViewHolder {
        TextView shopname1;
        TextView state1;
        TextView moneydetail1;
        TextView money1;
        TextView diandanhao2;
        TextView jiaoyihao2;
        MyListView goodlist1;
        Button chakandd1;
        Button sqtk1;
        TextView goodname;
        TextView price;
        TextView count;
        TextView guige;
        ImageView goodimg;
    }

    //新建一个广播接收器
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Any broadcast delivered here refetches the order list, whatever its action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收到广播后刷新界面
            GetTobereceived();
        }
    }


    /**
     * Reads the fragment's data list by reference, so the rows show whatever the response handler
     * last put in it.
     */
    class AllOrderAdapter extends BaseAdapter {

        protected List<Map<String, Object>> data;
        protected Context mContext;
        protected LayoutInflater mInflater;

        AllOrderAdapter(Context context, List<Map<String, Object>> data) {
            mContext = context;
            this.data = data;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {

            return data != null ? data.size() : 0;
        }

        /**
         * Returns the position itself rather than the order map; the click handlers read data
         * directly instead of calling this.
         */
        @Override
        public Object getItem(int i) {

            return i;
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        /**
         * Inflates orderitem2 only when no recycled view is given and caches its widgets in the
         * tag. Every bind then resets all texts, the nested adapter and all listeners, so a
         * recycled row shows nothing of its previous order.
         */
        @Override
        public View getView(final int position, View view,
                            ViewGroup viewGroup) {
            final int type = super.getItemViewType(position);
            MainFragment6.ViewHolder holder = null;
            if (null == view) {
                holder = new MainFragment6.ViewHolder();
                view = mInflater.inflate(R.layout.orderitem2, viewGroup, false);

                holder.shopname1 = (TextView) view.findViewById(R.id.shopname);
                holder.state1 = (TextView) view.findViewById(R.id.state);
                holder.moneydetail1 = (TextView) view
                        .findViewById(R.id.moneydetail);
                holder.money1 = (TextView) view.findViewById(R.id.money);
                holder.goodlist1 = (MyListView) view.findViewById(R.id.goodlist);
                holder.chakandd1 = (Button) view.findViewById(R.id.chakandd);
                holder.sqtk1= (Button) view.findViewById(R.id.sqtk);
                // 订单号及交易号
                holder.diandanhao2 = (TextView) view.findViewById(R.id.diandanhao2);
                holder.jiaoyihao2 = (TextView) view.findViewById(R.id.jiaoyihao2);

                view.setTag(holder);
            } else {
                holder = (MainFragment6.ViewHolder) view.getTag();
            }

            holder.shopname1.setText(data.get(position).get("shopname")
                    .toString());
            holder.state1.setText(data.get(position).get("state").toString());
            // 订单号及交易号
            holder.diandanhao2.setText("订单号：" + data.get(position).get("OrderNumber"));
            holder.jiaoyihao2.setText("交易号：" + data.get(position).get("AllTradeID").toString());

            holder.moneydetail1.setText(data.get(position).get("moneydetail")
                    .toString());
            // Parses money and formats it with two decimals: 12.5 is shown as ￥12.50.
            DecimalFormat df2 = new DecimalFormat("0.00");
            holder.money1.setText("￥"
                    + df2.format(Double.parseDouble(data.get(position).get(
                    "money").toString())));

            // A new product adapter is set on each bind, so the nested list shows every product of
            // this order.
            List<Map<String, String>> datagood = (List<Map<String, String>>) data
                    .get(position).get("goodlist");
            holder.goodlist1.setAdapter(new MainFragment6.myGoodAdapter(mContext,
                    datagood)); // 设置item中的listview

            // Tapping any product opens the detail of the whole order, not of that product. Unlike
            // the row click, no key8 or key9 delivery extras are passed here.
            holder.goodlist1
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int goodsPosition, long id) {
                            // position is final and captured, so the listener reads the order this
                            // row was bound to most recently.
                            Intent intent = new Intent(new Intent(mContext,
                                    XunlOrderAll.class));
                            intent.putExtra("type", "待消费");
                            intent.putExtra("moneydetail", data.get(position)
                                    .get("moneydetail").toString());
                            intent.putExtra("money",
                                    data.get(position).get("money").toString());
                            intent.putExtra("ShopTel",
                                    data.get(position).get("ShopTel").toString());
                            intent.putExtra("Guid", data.get(position)
                                    .get("Guid").toString());
                            intent.putExtra("shopid", data.get(position)
                                    .get("shopid").toString());
                            intent.putExtra("shopAddress", data.get(position)
                                    .get("shopAddress").toString());// 门店地址
                            intent.putExtra("shopname",
                                    data.get(position).get("shopname")
                                            .toString());
                            intent.putExtra("key1",
                                    "订单号:"
                                            + data.get(position)
                                            .get("OrderNumber").toString());
                            intent.putExtra("key2",
                                    "支付方式:"
                                            + data.get(position)
                                            .get("PaymentName").toString());
                            intent.putExtra("key3", "下单时间:"
                                    + data.get(position).get("CreateTime")
                                    .toString());
                            intent.putExtra("key4", "付款时间:"
                                    + data.get(position).get("PayTime")
                                    .toString());
                            intent.putExtra("key5", "成交时间:"
                                    + data.get(position).get("ReceiptTime"));
                            intent.putExtra("key6",
                                    " 收货人:" + data.get(position).get("people").toString() + "    " + data.get(position).get("Mobile").toString());
                            intent.putExtra("key7",
                                    "收货地址:" + data.get(position).get("adress").toString());
                            gooddata = (List<Map<String, String>>) data.get(position).get("goodlist");

                            intent.putExtra("goodlist", (Serializable) gooddata);
                            intent.putExtra("identifycode", data.get(position).get("identifycode").toString());// 支付验证码
                            startActivity(intent);


                        }
                    });
            // Opens ReturnGoodsandMoney with only the order's Guid, shopid and money.
            holder.sqtk1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(mContext,
                            ReturnGoodsandMoney.class);
                    intent2.putExtra("Guid", data.get(position)
                            .get("Guid").toString());
                    intent2.putExtra("shopid", data.get(position)
                            .get("shopid").toString());
                    intent2.putExtra("money", data.get(position)
                            .get("money").toString());
                    startActivity(intent2);
                }
            });
            // 查看订单
            holder.chakandd1.setText("查看订单");
            holder.chakandd1.setTextSize(14);
            holder.chakandd1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(new Intent(mContext,
                            XunlOrderAll.class));
                    intent.putExtra("type", "待消费");
                    intent.putExtra("moneydetail",
                            data.get(position).get("moneydetail").toString());
                    intent.putExtra("money",
                            data.get(position).get("money").toString());
                    intent.putExtra("ShopTel",
                            data.get(position).get("ShopTel").toString());
                    intent.putExtra("Guid", data.get(position).get("Guid")
                            .toString());
                    intent.putExtra("shopid", data.get(position)
                            .get("shopid").toString());
                    intent.putExtra("shopAddress", data.get(position)
                            .get("shopAddress").toString());// 门店地址
                    intent.putExtra("shopname", data.get(position).get("shopname")
                            .toString());
                    intent.putExtra("key1",
                            "订单号:"
                                    + data.get(position).get("OrderNumber")
                                    .toString());
                    intent.putExtra("key2",
                            "支付方式:"
                                    + data.get(position).get("PaymentName")
                                    .toString());
                    intent.putExtra("key3",
                            "下单时间:"
                                    + data.get(position).get("CreateTime")
                                    .toString());
                    intent.putExtra("key4", "付款时间:"
                            + data.get(position).get("PayTime").toString());
                    intent.putExtra("key5", "成交时间:"
                            + data.get(position).get("ReceiptTime"));
                    intent.putExtra("key6", " 收货人:"
                            + data.get(position).get("people").toString()
                            + "    "
                            + data.get(position).get("Mobile").toString());
                    intent.putExtra("key7", "收货地址:"
                            + data.get(position).get("adress").toString());
                    gooddata = (List<Map<String, String>>) data.get(position).get("goodlist");

                    intent.putExtra("goodlist", (Serializable) gooddata);
                    intent.putExtra("identifycode", data.get(position).get("identifycode").toString());// 支付验证码
                    startActivity(intent);

                }
            });

            return view;
        }
    }

    /**
     * Binds one product map per row. It reads options from the enclosing fragment, so it depends
     * on Initviews having built them first.
     */
    class myGoodAdapter extends BaseAdapter {
        protected List<Map<String, String>> data;
        protected Context mContext;
        protected LayoutInflater mInflater;

        myGoodAdapter(Context context, List<Map<String, String>> data) {
            mContext = context;
            this.data = data;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {

            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            MainFragment6.ViewHolder holder = null;
            if (null == view) {
                holder = new MainFragment6.ViewHolder();
                // With a null root, the layout_ attributes on the layout's root are not applied at
                // inflation.
                view = mInflater.inflate(R.layout.ordercommon, null);

                holder.goodname = (TextView) view.findViewById(R.id.goodname);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.count = (TextView) view.findViewById(R.id.count);
                holder.guige = (TextView) view.findViewById(R.id.guige);
                holder.goodimg = (ImageView) view.findViewById(R.id.goodimg);

                view.setTag(holder);
            } else {
                holder = (MainFragment6.ViewHolder) view.getTag();
            }
            holder.goodname.setText(data.get(position).get("goodname"));
            // Price gets a ￥ prefix and quantity an x prefix; both are shown as the raw strings
            // from the response.
            holder.price.setText("￥" + data.get(position).get("price"));
            holder.count.setText("x" + data.get(position).get("count"));
            holder.guige.setText(data.get(position).get("guige"));
            // Loading, empty-URL and failed images all show pic1 as set in options, and loaded
            // images are cached in memory and on disk.
            ImageLoader.getInstance().displayImage(
                    data.get(position).get("goodimgurl"), holder.goodimg,
                    options);
            return view;
        }
    }




}
