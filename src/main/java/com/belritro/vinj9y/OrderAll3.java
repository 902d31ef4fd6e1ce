/*
 * Shows a received order's details from intent extras, using the same header, goods list and
 * footer layout as the other order screens. The footer's return button opens ReturnGoodsandMoney
 * with the order's Guid, shopid and money and closes this screen. The pay button is hidden but
 * wired to getConfirmreceipt, which sends the stored username and trimmed order number through the
 * Volley queue. UserEntity is built before InitViews, and InitViews creates the queue before any
 * listener can fire. Each resume checks connectivity and replaces any open dialog; onDestroy
 * dismisses the dialog and stops the queue.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderAll3 extends Activity {
    private ListView mListView;
    private View footview, headView;
    private DisplayImageOptions options;
    private RequestQueue quest;
    private List<Map<String, String>> datadetail;
    Button sqtc;
    TextView title, title1;
    private TextView shopname, moneydetail, money, dingdanhao, zhifufangshi, xiadanshijian,
            chengjiaotime, fukuantime, peisongmoney, peisongfangshi, jiaoyihao;
    /**
     * Guid and shopid are read once in InitViews and handed to the return screen unchanged.
     */
    private String people, adress,Guid,shopid;
    private Button ljpy;
    private Dialog pBar, dialog;
    private JsonObjectRequest Confirmreceipt_task;
    private UserEntity user;
    private LinearLayout mjzt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_all);
        // Built before InitViews so the confirm-receipt listener always finds a user to read the
        // username from.
        user = new UserEntity(OrderAll3.this);
        InitViews();
    }

    private void InitViews() {
        // getExtras() is null when the intent has no extras, and every lookup in this method would
        // then throw.
        Guid=getIntent().getExtras().getString("Guid");
        shopid=getIntent().getExtras().getString("shopid");

        headView = LayoutInflater.from(this).inflate(R.layout.ordertitle, null);
        // Created here rather than after InitViews so the queue exists before any listener is
        // attached.
        quest = Volley.newRequestQueue(this);
        footview = LayoutInflater.from(this).inflate(R.layout.orderfoot1, null);
        datadetail = (List<Map<String, String>>) getIntent().getSerializableExtra(
                "goodlist");
        sqtc = (Button) footview.findViewById(R.id.sqtc);
           sqtc.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   Intent x=new Intent(OrderAll3.this,ReturnGoodsandMoney.class);
                   x.putExtra("Guid",Guid);
                   x.putExtra("shopid",shopid);
                   x.putExtra("money",getIntent().getExtras().getString("money"));
                   startActivity(x);
                   // Closing after the start means Back from the return screen skips this one.
                   finish();
               }
           });
        mjzt=(LinearLayout)findViewById(R.id.mjzt);
        fukuantime = (TextView) footview.findViewById(R.id.fukuanshijian);
        fukuantime.setText(getIntent().getExtras().getString("key4"));
        ljpy = (Button) footview.findViewById(R.id.ljplay);
        // Hidden, so confirm receipt cannot be reached from this screen unless the visibility is
        // changed.
        ljpy.setVisibility(View.GONE);
        ljpy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trims before stripping four characters, e.g. " ABCD77 " becomes "ABCD77" and is
                // sent as "77".
                getConfirmreceipt(getIntent().getExtras().getString("key1").trim());
            }
        });
        chengjiaotime = (TextView) footview.findViewById(R.id.chenjiaoshijian);
        // The completion-time and state rows stay hidden for this order state.
        chengjiaotime.setVisibility(View.GONE);
        mjzt.setVisibility(View.GONE);
        shopname = (TextView) headView.findViewById(R.id.shopname);
        moneydetail = (TextView) footview.findViewById(R.id.moneydetail);
        money = (TextView) footview.findViewById(R.id.money);
        dingdanhao = (TextView) footview.findViewById(R.id.dingdanhao);
        zhifufangshi = (TextView) footview.findViewById(R.id.zhifufangshi);
        xiadanshijian = (TextView) footview.findViewById(R.id.xiadanshijian);
        peisongmoney = (TextView) footview.findViewById(R.id.peisongmoney);
        peisongfangshi = (TextView) footview.findViewById(R.id.peisongfangshi);
        jiaoyihao = (TextView) footview.findViewById(R.id.jiaoyihao);

        mListView = (ListView) findViewById(R.id.listview);
        shopname.setText(getIntent().getExtras().getString("shopname"));
        title1 = (TextView) findViewById(R.id.title1);
        title1.setText(this.getIntent().getStringExtra("title"));
        people = getIntent().getExtras().getString("key6");
        adress = getIntent().getExtras().getString("key7");
        // Delivery cost and method come from "key9" and "key8"; the keys are not in display order.
        peisongmoney.setText(getIntent().getExtras().getString("key9"));
        peisongfangshi.setText(getIntent().getExtras().getString("key8"));
        ((TextView) headView.findViewById(R.id.people)).setText(people);
        ((TextView) headView.findViewById(R.id.adress)).setText(adress);

        dingdanhao.setText(getIntent().getExtras().getString("key1"));
        zhifufangshi.setText(getIntent().getExtras().getString("key2"));
        xiadanshijian.setText(getIntent().getExtras().getString("key3"));
        jiaoyihao.setText(getIntent().getExtras().getString("key10"));
        moneydetail.setText(getIntent().getExtras().getString("moneydetail"));
        money.setText("￥" + getIntent().getExtras().getString("money"));

        // Header and footer go in before setAdapter; older platform versions reject them
        // afterwards.
        mListView.addHeaderView(headView);
        mListView.addFooterView(footview);
        // pic1 is shown while loading, for an empty URI and on failure; rows decode at 2 bytes per
        // pixel.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.pic1).showImageForEmptyUri(R.drawable.pic1).showImageOnFail(R.drawable.pic1)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        mListView
                .setAdapter(new OrdelAlldetailAdapter(this, datadetail));
        ((LinearLayout) findViewById(R.id.back))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
    }

    /**
     * Confirms receipt for orderNumber under the stored username. orderNumber must have at least 4
     * characters; e.g. "ABCD12345" is sent as OrderNumber=12345. Success closes the screen without
     * a toast.
     */
    public void getConfirmreceipt(String orderNumber) {

        // 订单号去掉前4个字符后提交
        Confirmreceipt_task = new JsonObjectRequest("http://api.shop.example/api/order/UpdateShipmentStatus/YOUR_APP_KEY/"
                + user.getUsername() + "?OrderNumber=" + orderNumber.substring(4, orderNumber.length()), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject mresponse) {
                // optBoolean is true only for a boolean true or the string "true" in any case; a
                // missing key or "200" counts as failure.
                if (mresponse.optBoolean("return")) {
                    finish();
                } else {
                    Toast.makeText(OrderAll3.this, "确认收货失败", 3).show();

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Request failures keep the screen open, so the hidden button could be pressed
                // again.
                Toast.makeText(OrderAll3.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        quest.add(Confirmreceipt_task);
    }

    class OrdelAlldetailAdapter extends BaseAdapter {
        protected Context mContext;
        protected List<Map<String, String>> data;
        protected LayoutInflater mInflater;

        OrdelAlldetailAdapter(Context context, List<Map<String, String>> data) {
            mContext = context;
            this.data = data;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null goods list renders as an empty list between header and footer.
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows use ordercommon1 and are recycled through the ViewHolder in the tag.
                convertView = mInflater.inflate(R.layout.ordercommon1, null);
                holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.guige = (TextView) convertView.findViewById(R.id.guige);
                holder.goodimg = (ImageView) convertView.findViewById(R.id.goodimg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.goodname.setText(data.get(position).get("goodname"));
            // The price is shown as given without number formatting, so a null price appears as
            // "￥null".
            holder.price.setText("￥" + data.get(position).get("price"));
            holder.count.setText("×" + data.get(position).get("count"));
            holder.guige.setText(data.get(position).get("guige"));
            // Null or failed image URLs fall back to the pic1 placeholder from options.
            ImageLoader.getInstance().displayImage(
                    data.get(position).get("goodimgurl"), holder.goodimg, options);
            return convertView;
        }
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView goodname, price, count, guige;
        ImageView goodimg;

    }

    @Override
    protected void onResume() {
        // The connectivity check runs on every resume, before the superclass call.
        getNetwork();
        super.onResume();
    }

    private void getNetwork() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (!mNetworkInfo.isConnected()) {
                Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Dismisses an earlier dialog before building a new one, so repeated resumes while
            // offline show only one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_internet);
            dialog.getWindow().setGravity(Gravity.CENTER);
            ((Button) (dialog.findViewById(R.id.ok))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Re-checks by calling onResume; if still offline the dialog is rebuilt.
                    onResume();
                }
            });
            ((Button) (dialog.findViewById(R.id.no))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent intent = new Intent("android.settings.SETTINGS");
                    // Sends the user to system settings to enable a connection.
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Stops processing of queued requests once the screen is destroyed.
        quest.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child result of 1 is forwarded with this intent and the screen closes, unwinding the
        // chain.
        if (resultCode == 1) {
            setResult(1, getIntent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
