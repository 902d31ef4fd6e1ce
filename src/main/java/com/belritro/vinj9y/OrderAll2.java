/*
 * Shows one order's details, all taken from intent extras. A header view holds the shop name,
 * recipient and address, and the rows come from the serialized "goodlist". A footer holds the
 * order number, the order time, the delivery cost and method, the transaction number and the
 * totals. The footer's pay button opens PaymentActivity with the order number minus its first four
 * characters. Its cancel button sends a request through the Volley queue built in onCreate and
 * closes the screen on success. Each resume checks connectivity, onDestroy stops the queue, and a
 * child result code of 1 is passed upward before closing.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderAll2 extends Activity {
    private Button ljpy, cancleorder;
    private Dialog pBar, dialog;
    private ListView mListView;
    private View footview, headView;
    private DisplayImageOptions options;
    private RequestQueue quest;
    /**
     * Rows keyed by goodname, price, count, guige and goodimgurl; null when the "goodlist" extra
     * is absent, which the adapter shows as zero rows.
     */
    private List<Map<String, String>> datadetail;
    private JsonObjectRequest cancerOlder_task;
    TextView title,title1;
    private TextView shopname, moneydetail, money, dingdanhao, zhifufangshi, xiadanshijian,
            chengjiaotime, fukuantime, zhifushijian, peisongmoney, peisongfangshi, jiaoyihao;
    private String people, adress;
    private LinearLayout mjzt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_all);
        InitViews();
        // The queue is built after InitViews; this works because the cancel listener reads quest
        // only when clicked, after onCreate has returned.
        quest = Volley.newRequestQueue(this);
    }

    /**
     * Builds a request with no body whose URL ends in the order Guid, for example
     * ".../OrderUpdate/abc/" for "abc"; a null Guid is concatenated as the text "null".
     */
    public void getCancerOlder(String aa) {

        cancerOlder_task = new JsonObjectRequest("http://api.shop.example/api/order/OrderUpdate/"
                + aa + "/", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject mresponse) {
                // optString turns a numeric 200 into "200" as well, so either form counts as
                // success; a missing key yields "" and falls to the failure toast.
                if (mresponse.optString("return").equals("200")) {
                    Toast.makeText(OrderAll2.this, "取消成功", 3).show();
                    // Closes without setResult, so the caller gets the default result rather than
                    // code 1.
                    finish();
                } else {
                    Toast.makeText(OrderAll2.this, "取消失败", 3).show();

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network or HTTP failures leave the screen open so the user can retry.
                Toast.makeText(OrderAll2.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        quest.add(cancerOlder_task);
    }

    private void InitViews() {
        headView = LayoutInflater.from(this).inflate(R.layout.ordertitle, null);
        // Unchecked cast; the extra must be a serialized List of String maps or the cast fails at
        // runtime.
        datadetail = (List<Map<String, String>>) getIntent().getSerializableExtra(
                "goodlist");
        mjzt = (LinearLayout) findViewById(R.id.mjzt);
        footview=LayoutInflater.from(this).inflate(R.layout.orderfoot, null);
        ljpy = (Button) footview.findViewById(R.id.ljplay);
        cancleorder = (Button) footview.findViewById(R.id.cancelorder);
        mjzt.setVisibility(View.GONE);
        ljpy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                    // "key1" must have at least 4 characters or substring throws
                    // StringIndexOutOfBoundsException; e.g. "XYZW778" is sent as AllTradeID "778".
                    Intent m = new Intent(OrderAll2.this, PaymentActivity.class);
                    String ordernumbler = getIntent().getExtras().getString("key1");
                    // 去掉订单号前4个字符
                    m.putExtra("AllTradeID", ordernumbler.substring(4, ordernumbler.length()));
                    m.putExtra("source", "AllordersActivity");
                    // The raw "money" extra is forwarded without the currency sign the footer
                    // adds.
                    m.putExtra("money", getIntent().getExtras().getString("money"));
                    startActivity(m);
            }
        });
        cancleorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Reads "Guid" at click time, so the cancel uses whatever the launching intent
                // carried.
                getCancerOlder(getIntent().getExtras().getString("Guid"));
            }
        });
        shopname = (TextView) headView.findViewById(R.id.shopname);
        moneydetail = (TextView) footview.findViewById(R.id.moneydetail);
        money = (TextView) footview.findViewById(R.id.money);
        dingdanhao = (TextView) footview.findViewById(R.id.dingdanhao);
        zhifufangshi = (TextView) footview.findViewById(R.id.zhifufangshi);
        xiadanshijian = (TextView) footview.findViewById(R.id.xiadanshijian);
        chengjiaotime = (TextView) footview.findViewById(R.id.chengjiaoshijian);
        zhifushijian = (TextView) footview.findViewById(R.id.zhifushijian);
        peisongmoney = (TextView) footview.findViewById(R.id.peisongmoney);
        peisongfangshi = (TextView) footview.findViewById(R.id.peisongfangshi);
        jiaoyihao = (TextView) footview.findViewById(R.id.jiaoyihao);

        // These rows are hidden for this order state, though the payment method text is still
        // filled in below.
        zhifushijian.setVisibility(View.GONE);
        chengjiaotime.setVisibility(View.GONE);
        zhifufangshi.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.listview);
        shopname.setText(getIntent().getExtras().getString("shopname"));
        title1 = (TextView) findViewById(R.id.title1);
        title1.setText(this.getIntent().getStringExtra("title"));
        people = getIntent().getExtras().getString("key6");
        adress = getIntent().getExtras().getString("key7");

        ((TextView) headView.findViewById(R.id.people)).setText(people);
        ((TextView) headView.findViewById(R.id.adress)).setText(adress);

        dingdanhao.setText(getIntent().getExtras().getString("key1"));
        zhifufangshi.setText(getIntent().getExtras().getString("key2"));
        xiadanshijian.setText(getIntent().getExtras().getString("key3"));
        peisongmoney.setText(getIntent().getExtras().getString("key9"));
        peisongfangshi.setText(getIntent().getExtras().getString("key8"));
        jiaoyihao.setText(getIntent().getExtras().getString("key10"));
        moneydetail.setText(getIntent().getExtras().getString("moneydetail"));
        // The amount is shown exactly as passed; only the yuan sign is added.
        money.setText( "￥"+getIntent().getExtras().getString("money"));

        // Header and footer are attached before setAdapter; on older platform versions adding them
        // afterwards throws.
        mListView.addHeaderView(headView);
        mListView.addFooterView(footview);
        // Shared by every row: pic1 stands in while loading, for an empty URI and on failure;
        // RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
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
            // A null list gives zero rows, so getView is never asked for a position.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ordercommon, null);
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
            // Formats to two decimals, e.g. "12.5" becomes "￥12.50"; a null or non-numeric price
            // makes parseDouble throw.
            DecimalFormat df2 = new DecimalFormat("0.00");
            // 保留两位小数
            holder.price.setText("￥"+ df2.format(Double.parseDouble( data.get(position).get("price"))));
            holder.count.setText("×" + data.get(position).get("count"));
            holder.guige.setText(data.get(position).get("guige"));
            // Loads asynchronously into the recycled ImageView; the pic1 placeholder covers a null
            // URL.
            ImageLoader.getInstance().displayImage(
                    data.get(position).get("goodimgurl"), holder.goodimg, options);

            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView goodname, price, count, guige;
        Button sqtc;
        ImageView goodimg;

    }

    @Override
    protected void onResume() {
        // Runs the connectivity check on every return to the screen, before the superclass call.
        getNetwork();
        super.onResume();
    }

    private void getNetwork() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected gets only a toast; no active network at all
        // gets the dialog.
        if (mNetworkInfo != null) {
            if (!mNetworkInfo.isConnected()) {
                Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_internet);
            dialog.getWindow().setGravity(Gravity.CENTER);
            ((Button) (dialog.findViewById(R.id.ok))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Re-runs onResume to check again; if still offline, a new dialog is shown.
                    onResume();
                }
            });
            ((Button) (dialog.findViewById(R.id.no))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Opens the system settings screen so the user can turn on a connection.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further requests are processed after the activity is
        // gone.
        quest.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child result of 1 is forwarded with this screen's own intent, and the screen closes
        // so the chain unwinds.
        if (resultCode == 1) {
            setResult(1, getIntent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
