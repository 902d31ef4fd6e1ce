/*
 * Shows one product or course in a vertical pager of two fragments and handles sharing,
 * add-to-cart, buy-now and the cart badge for it. onCreate reads the launch parameters from the
 * Intent's URI or extras, builds the pages with getFragment and asks the server for the cart
 * count. The first page reports the chosen product as a string map through a callback, which
 * replaces the shared data field. myClick reads that map to choose between a toast, the login
 * screen, the cart POST in getGuige, and the POST in getGuigeTwo followed by the order screen.
 * Until the first page calls back, data stays empty, so both cart and buy actions end in a failure
 * toast.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.GoodsDetailsFragmenPagertAdpater;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.mining.app.zxing.view.VerticalViewPager;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单品页面
 *
 * 商品详情界面,加入购物车逻辑
 */
public class GoodsActivity extends FragmentActivity {
    /**
     * Page title, set in onCreate to either the course text or the product text, depending on
     * isreal.
     */
    private TextView goods_title;
    private ImageView good1_collect;

    private String guid;//guid
    private String isPlatform;//是否是平台商品
    private String shopId;//店铺ID
    /**
     * Launch login id, only passed on to the fragments and into the share links; the purchase
     * checks read MemLoginID from the data map instead.
     */
    private String memLoginID;
    private String isreal;//是否是真正商品
    private String ShopName;

    /**
     * Built on the first GetHttpUserinfo call and re-queued on later calls, so its URL keeps the
     * username read at that first call.
     */
    private JsonObjectRequest getUserinfo_task;
    /**
     * Volley queue created in onCreate and stopped in onDestroy; GetHttpUserinfo needs it to exist
     * before it runs.
     */
    private RequestQueue quest;
    /**
     * Account helper whose username forms the cart-count URL.
     */
    private UserEntity user;

    private VerticalViewPager viewPager;//商品详情的纵向滚动控件
    /**
     * Pager pages in display order: index 0 is the product page chosen by isPlatform, index 1 is
     * the GoodsDetails page.
     */
    private List<Fragment> list = new ArrayList<Fragment>();

    private Map<String, String> map1 = new HashMap();
    /**
     * Product fields reported by the first page; the callback swaps in a new map rather than
     * filling this one, and an empty map means nothing has been reported yet.
     */
    private Map<String, String> data = new HashMap();
    /*
   *
   * 初始化
   *
   */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_activity);

        // initView must run after setContentView, because findViewById only finds goods_title once
        // the layout is inflated.
        initView();
        quest = Volley.newRequestQueue(this);
        user = new UserEntity(this);
        // Runs after quest and user are set on the two lines above, because the request uses both.
        GetHttpUserinfo();
        Intent intent = getIntent();
        intent.getScheme();

        // A URI (for example from a share link) wins over extras, so a deep link and an in-app
        // launch give the same six fields.
        Uri uri = intent.getData();
        //优先从uri读取参数，否则从extras读取
        if (uri != null) {
            guid = uri.getQueryParameter("Guid");
            isPlatform = uri.getQueryParameter("IsPlatform");
            shopId = uri.getQueryParameter("shopId");
            memLoginID = uri.getQueryParameter("MemLoginID");
            isreal = uri.getQueryParameter("isreal");
            ShopName = uri.getQueryParameter("ShopName");
        } else {
            // getExtras returns null when the Intent has no extras, and the getString calls then
            // throw, which lands in the catch below.
            Bundle bundle = intent.getExtras();
            try {
                guid = bundle.getString("Guid");
                isPlatform = bundle.getString("IsPlatform");
                shopId = bundle.getString("shopId");
                memLoginID = bundle.getString("MemLoginID");
                isreal = bundle.getString("isreal");
                ShopName = bundle.getString("ShopName");
            } catch (Exception e) {
                // Fallback when the extras cannot be read; memLoginID is not reset here, and
                // isPlatform ends as "1", so the platform page is built.
                guid = "";
                isPlatform = "";
                shopId = "";
                isreal="";
                ShopName = "";
                isPlatform = "1";
            }
        }
        // Only the exact string "0" picks the course title; null or any other value shows the
        // product title.
        if("0".equals(isreal)){
            goods_title.setText("课程详情");
        }else{
            goods_title.setText("商品详情");
        }

        viewPager = (VerticalViewPager) findViewById(R.id.goods_viewpager);
        // Must fill list before the adapter is built on the next lines, since the adapter is
        // handed that list.
        getFragment();

        GoodsDetailsFragmenPagertAdpater adpater = new GoodsDetailsFragmenPagertAdpater(getSupportFragmentManager(),
                list);
        viewPager.setAdapter(adpater);
        // The switch has only a default branch, and returning false leaves every touch to the
        // pager's own scrolling.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /*
   *
   * 获取购物车数量
   *
   */
    private void GetHttpUserinfo() {
        // Lazily builds the cart-count request once; the else branch simply queues the same
        // request object again, which is how the badge is refreshed after a successful add.
        if (getUserinfo_task == null) {
            getUserinfo_task = new JsonObjectRequest("http://api.mall.example/Api/account/" + user.getUsername(), null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(org.json.JSONObject mresponse) {
                    // A reply without an AccoutInfo object hides the num3 badge instead of showing
                    // an empty count.
                    JSONObject response = mresponse.optJSONObject("AccoutInfo");
                    // Either here or on a network error the badge is hidden, so a failed lookup
                    // never leaves a stale count visible.
                    if (response == null) {
                        (findViewById(R.id.num3)).setVisibility(View.GONE);
                        return;
                    }
                    (findViewById(R.id.num3)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.num3)).setText(response.optString("ShoppingCartcount"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    (findViewById(R.id.num3)).setVisibility(View.GONE);
                }
            });
            quest.add(getUserinfo_task);
        } else {
            quest.add(getUserinfo_task);
        }
    }

    /**
     * Dispatches on the clicked view's id: back, share, add to cart, buy now, or open the cart.
     */
    public void myClick(View view) {

        switch (view.getId()) {
            case R.id.goods_back:
                this.finish();
                break;
            case R.id.goods_search:

                showShare();

                break;
            case R.id.goods_shoppingcat:

                // An empty map means the first page has not called back yet, so the add is refused
                // with a failure toast.
                if (data.size() != 0) {
                    //这里是虚拟商品
                    if("0".equals(data.get("IsReal"))){
                        Toast.makeText(getApplicationContext(),"虚拟商品不能添加购物车，请直接购买",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty MemLoginID is treated as logged out; a missing key gives null,
                    // which does not match "" and moves on to the checks below.
                    if ("".equals(data.get("MemLoginID"))) {
                        Toast.makeText(this, "你未登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, UserLogin1.class);
                        startActivity(intent);
                        finish();
                    } else {

                        // Platform goods need a chosen specification and a stock value before
                        // anything is posted; other goods are checked only on BuyNumber, ShopPrice
                        // and SpecificationValue.
                        if ("1".equals(data.get("IsPlatform"))) {
                            if ("".equals(data.get("SpecificationValue")) || data.get("SpecificationValue") == null) {
                                Toast.makeText(getApplicationContext(), "此规格商品不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                //库存不足
                                if (data.get("BuyNumber") == null || data.get("GoodsStock") == null || data.get("GoodsStock").equals("") || data.get("BuyNumber").equals("0")) {
                                    Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // Both values must be integer strings here. With BuyNumber "5" and
                                // GoodsStock "3", 5 - 3 = 2 > 0, so the toast shows when ShopPrice
                                // is also null; with ShopPrice present it falls through to
                                // getGuige.
                                if (data.get("SpecificationValue") != null && Integer.parseInt(data.get("BuyNumber")) - Integer.parseInt(data.get("GoodsStock")) > 0 && data.get("ShopPrice") == null) {
                                    Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                getGuige();
                            }
                        } else {
                            if ("0".equals(data.get("BuyNumber")) && data.get("ShopPrice") == null) {
                                Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
                            } else if (data.get("SpecificationValue") != null && data.get("ShopPrice") != null && "0".equals(data.get("BuyNumber"))) {
                                Toast.makeText(getApplicationContext(), "请添加件数", Toast.LENGTH_SHORT).show();
                            } else {
                                // Reached when BuyNumber is not "0", or when ShopPrice is set and
                                // SpecificationValue is null.
                                getGuige();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "添加购物车失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.goods_payment:

                // Runs before the size check: on an empty map MemLoginID is null, not "", so an
                // empty map still reaches the "立即购买失败" toast below.
                if ("".equals(data.get("MemLoginID"))) {
                    Toast.makeText(this, "你未登录！", Toast.LENGTH_SHORT).show();
                    Intent i3 = new Intent(this, UserLogin1.class);
                    startActivity(i3);
                    finish();
                } else {
                    if (data.size() != 0) {
                        // IsReal "1" takes the stock checks; any other value goes to the else
                        // branch, where only "0" leads to an order.
                        if ("1".equals(data.get("IsReal"))) {
                            // Platform goods are checked on SpecificationValue, RepertoryNumber
                            // and BuyNumber; non-platform real goods only compare BuyNumber with
                            // RepertoryNumber.
                            if ("1".equals(data.get("IsPlatform"))) {
                                if (data.get("SpecificationValue") == null) {
                                    Toast.makeText(getApplicationContext(), "此规格商品不存在", Toast.LENGTH_SHORT).show();
                                } else {
                                    // && binds before ||, and SpecificationValue is non-null in
                                    // this branch, so this fires when RepertoryNumber is missing
                                    // or BuyNumber is "0".
                                    if (data.get("SpecificationValue") != null && data.get("RepertoryNumber") == null || "0".equals(data.get("BuyNumber"))) {
                                        Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (data.get("SpecificationValue") != null && data.get("ShopPrice") != null && "0".equals(data.get("BuyNumber"))) {
                                            Toast.makeText(getApplicationContext(), "请添加件数", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // A second login check based on the stored username
                                            // rather than the product map.
                                            if (new UserEntity(getApplicationContext()).getUsername().equals("") || new UserEntity(getApplicationContext()).getUsername() == null) {
                                                Toast.makeText(this, "你未登录！", Toast.LENGTH_SHORT).show();
                                                Intent i = new Intent(this, UserLogin1.class);
                                                startActivity(i);
                                                finish();
                                            } else {
                                                // getGuigeTwo only queues its POST, and the order
                                                // screen starts on the following lines without
                                                // waiting for the reply.
                                                getGuigeTwo();
                                                // ja wraps ja1, and ja1 wraps the single product
                                                // object, so ProductList holds [[{...}]] and
                                                // ProductList1 holds [{...}].
                                                JSONArray ja = new JSONArray();
                                                JSONArray ja1 = new JSONArray();

                                                JSONObject jo = new JSONObject();
                                                try {
                                                    jo.put("Attributes", data.get("Attributes"));
                                                    jo.put("SubstationID", data.get("SubstationID"));
                                                    jo.put("SpecificationValue", data.get("SpecificationValue"));
                                                    jo.put("CreateTime", data.get("CreateTime"));
                                                    jo.put("Ems_fee", data.get("Ems_fee"));
                                                    jo.put("Express_fee", data.get("Express_fee"));
                                                    jo.put("ExtensionAttriutes", data.get("ExtensionAttriutes"));
                                                    jo.put("Guid", data.get("Guid"));
                                                    jo.put("SpecificationName", data.get("SpecificationName"));
                                                    jo.put("IsPlatform", data.get("IsPlatform"));
                                                    jo.put("IsReal", data.get("IsReal"));
                                                    jo.put("ShopPrice", data.get("ShopPrice"));
                                                    jo.put("MemLoginID", data.get("MemLoginID"));
                                                    jo.put("Name", data.get("Name"));
                                                    jo.put("OriginalImge", data.get("OriginalImge"));
                                                    jo.put("ShopID", data.get("ShopID"));
                                                    jo.put("ShopName", data.get("ShopName"));
                                                    jo.put("MarketPrice", data.get("MarketPrice"));
                                                    jo.put("BuyNumber", data.get("BuyNumber"));
                                                    jo.put("IsJoinActivity", data.get("IsJoinActivity"));
                                                    // BuyPrice is filled from ShopPrice, and ProductImg
                                                    // from the OriginalImage key, while OriginalImge is
                                                    // copied under its own name.
                                                    jo.put("BuyPrice", data.get("ShopPrice"));
                                                    jo.put("ProductGuid", data.get("ProductGuid"));
                                                    jo.put("ProductImg", data.get("OriginalImage"));

                                                    // Index 0 of a fresh JSONArray is its first and only
                                                    // entry.
                                                    ja1.put(0, jo);
                                                    ja.put(0, ja1);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The order screen receives the nested and the flat
                                                // product list, plus a fixed total string.
                                                Intent intent = new Intent(this, PlaceanorderActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("ProductList", ja + "");
                                                bundle.putString("ProductList1", ja1 + "");
                                                bundle.putString("total", "1234");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Both values must be integer strings for parseInt. With BuyNumber
                                // "3" and RepertoryNumber "2", 3 > 2 shows the stock toast; when
                                // they are equal the order goes ahead.
                                if (Integer.parseInt(data.get("BuyNumber")) > Integer.parseInt(data.get("RepertoryNumber"))) {
                                    Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
                                } else {
                                    getGuigeTwo();
                                    JSONArray ja = new JSONArray();
                                    JSONArray ja1 = new JSONArray();

                                    JSONObject jo = new JSONObject();
                                    try {
                                        jo.put("Attributes", data.get("Attributes"));
                                        jo.put("SubstationID", data.get("SubstationID"));
                                        jo.put("SpecificationValue", data.get("SpecificationValue"));
                                        jo.put("CreateTime", data.get("CreateTime"));
                                        jo.put("Ems_fee", data.get("Ems_fee"));
                                        jo.put("Express_fee", data.get("Express_fee"));
                                        jo.put("ExtensionAttriutes", data.get("ExtensionAttriutes"));
                                        jo.put("Guid", data.get("Guid"));
                                        jo.put("SpecificationName", data.get("SpecificationName"));
                                        jo.put("IsPlatform", data.get("IsPlatform"));
                                        jo.put("IsReal", data.get("IsReal"));
                                        jo.put("ShopPrice", data.get("ShopPrice"));
                                        jo.put("MemLoginID", data.get("MemLoginID"));
                                        jo.put("Name", data.get("Name"));
                                        jo.put("OriginalImge", data.get("OriginalImge"));
                                        jo.put("ShopID", data.get("ShopID"));
                                        jo.put("ShopName", data.get("ShopName"));
                                        jo.put("MarketPrice", data.get("MarketPrice"));
                                        jo.put("BuyNumber", data.get("BuyNumber"));
                                        jo.put("IsJoinActivity", data.get("IsJoinActivity"));
                                        jo.put("BuyPrice", data.get("ShopPrice"));
                                        jo.put("ProductGuid", data.get("ProductGuid"));
                                        jo.put("ProductImg", data.get("OriginalImage"));

                                        ja1.put(0, jo);
                                        ja.put(0, ja1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(this, PlaceanorderActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ProductList", ja + "");
                                    bundle.putString("ProductList1", ja1 + "");
                                    bundle.putString("total", "1234");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        } else {

                            // Goods with IsReal "0" skip every stock and specification check and
                            // go straight to the order screen.
                            if ("0".equals(data.get("IsReal"))) {
                                getGuigeTwo();
                                JSONArray ja = new JSONArray();
                                JSONArray ja1 = new JSONArray();

                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("Attributes", data.get("Attributes"));
                                    jo.put("SubstationID", data.get("SubstationID"));
                                    jo.put("SpecificationValue", data.get("SpecificationValue"));
                                    jo.put("CreateTime", data.get("CreateTime"));
                                    jo.put("Ems_fee", data.get("Ems_fee"));
                                    jo.put("Express_fee", data.get("Express_fee"));
                                    jo.put("ExtensionAttriutes", data.get("ExtensionAttriutes"));
                                    jo.put("Guid", data.get("Guid"));
                                    jo.put("SpecificationName", data.get("SpecificationName"));
                                    jo.put("IsPlatform", data.get("IsPlatform"));
                                    jo.put("IsReal", data.get("IsReal"));
                                    jo.put("ShopPrice", data.get("ShopPrice"));
                                    jo.put("MemLoginID", data.get("MemLoginID"));
                                    jo.put("Name", data.get("Name"));
                                    jo.put("OriginalImge", data.get("OriginalImge"));
                                    jo.put("ShopID", data.get("ShopID"));
                                    jo.put("ShopName", data.get("ShopName"));
                                    jo.put("MarketPrice", data.get("MarketPrice"));
                                    jo.put("BuyNumber", data.get("BuyNumber"));
                                    jo.put("IsJoinActivity", data.get("IsJoinActivity"));
                                    jo.put("BuyPrice", data.get("ShopPrice"));
                                    jo.put("ProductGuid", data.get("ProductGuid"));
                                    jo.put("ProductImg", data.get("OriginalImage"));

                                    ja1.put(0, jo);
                                    ja.put(0, ja1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(this, PlaceanorderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ProductList", ja + "");
                                bundle.putString("ProductList1", ja1 + "");
                                bundle.putString("total", "1234");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // IsReal is neither "1" nor "0", for example null because the map
                                // has no such key.
                                Toast.makeText(getApplicationContext(), "立即购买失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // Reached when the first page has not reported a product yet.
                        Toast.makeText(getApplicationContext(), "立即购买失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Opens the cart screen without finishing this one.
            case R.id.goods_car:
                Intent intent = new Intent(getApplicationContext(), CartActivity2.class);
                startActivity(intent);
                break;


            default:
                break;
        }
    }

    /*
   *
   * 创建两个fragment
   *
   */
    public void getFragment() {
        Fragment fragment1;
        // Only "1" picks FragmentA; any other value, null included, uses GoodsDetailsOne. Both
        // callbacks replace data with the reported map.
        if ("1".equals(isPlatform)) {
            fragment1 = new FragmentA(new FragmentA.OnButtonClickListener() {

                @Override
                public void OnButtonClickListener(Map<String, String> map) {
                    // The reference is stored as given, so later changes the fragment makes to
                    // that map are visible to myClick.
                    data = map;
                }

            });
            // Both first-page variants get the same five arguments; ShopName is not passed.
            Bundle bundle = new Bundle();
            bundle.putSerializable("Guid", guid);
            bundle.putSerializable("IsPlatform", isPlatform);
            bundle.putSerializable("shopId", shopId);
            bundle.putSerializable("MemLoginID", memLoginID);
            bundle.putSerializable("isreal", isreal);
            fragment1.setArguments(bundle);
        } else {
            fragment1 = new GoodsDetailsOne(new GoodsDetailsOne.OnButtonClickListener1() {
                @Override
                public void OnButtonClickListener1(Map<String, String> map) {
                    data = map;
                }

            });
            Bundle bundle = new Bundle();
            bundle.putSerializable("Guid", guid);
            bundle.putSerializable("IsPlatform", isPlatform);
            bundle.putSerializable("shopId", shopId);
            bundle.putSerializable("MemLoginID", memLoginID);
            bundle.putSerializable("isreal", isreal);
            fragment1.setArguments(bundle);
        }

        // The second page only receives Guid and IsPlatform.
        Fragment fragment2 = new GoodsDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Guid", guid);
        bundle.putSerializable("IsPlatform", isPlatform);
        fragment2.setArguments(bundle);

        // Added in this order, so the product page is the one shown first.
        list.add(fragment1);
        list.add(fragment2);
    }

    /*
   *
   * 分享代码
   *
   */
    private void showShare() {
        // Initializes ShareSDK before the share dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 标题
        oks.setTitle(data.get("Name"));
        // 标题的网络链接
        oks.setTitleUrl("http://www.mall.example/APPTransit.aspx?Guid=" + guid + "&IsPlatform=" +
                isPlatform + "&shopId=" + MainActivity1.sellLoginid + "&MemLoginID=" + memLoginID + "&isreal=" + isreal +
                "&ShopName=" + Uri.encode(data.get("ShopName")));

        // Real goods share Description and fall back to the fixed store text only when Description
        // is exactly ""; a missing Description (null) is passed through. Other goods use Wap_desc.
        if ("1".equals(data.get("IsReal"))) {
            if (!"".equals(data.get("Description"))) {
                oks.setText(data.get("Description"));
            } else {
                oks.setText("示例商城");
            }
        } else {
            oks.setText(data.get("Wap_desc"));
        }
        // 图片的网络路径
        oks.setImageUrl(data.get("OriginalImge"));
        // 分享链接
        oks.setUrl("http://www.mall.example/APPTransit.aspx?Guid=" + guid + "&IsPlatform=" +
                isPlatform + "&shopId=" + MainActivity1.sellLoginid + "&MemLoginID=" + memLoginID + "&isreal=" + isreal + "&ShopName=" + Uri.encode(data.get("ShopName")));
        // Comment text follows the same rule as the share text above.
        if ("1".equals(data.get("IsReal"))) {
            if (!"".equals(data.get("Description"))) {
                oks.setComment(data.get("Description"));
            } else {
                oks.setComment("示例商城");
            }
        } else {
            oks.setComment(data.get("Wap_desc"));
        }
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("http://www.mall.example/APPTransit.aspx?Guid=" + guid + "&IsPlatform=" +
                isPlatform + "&shopId=" + MainActivity1.sellLoginid + "&MemLoginID=" + memLoginID + "&isreal=" + isreal + "&ShopName=" + Uri.encode(data.get("ShopName")));

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Looks up views that onCreate needs before it sets the title.
     */
    public void initView() {
        goods_title = (TextView) findViewById(R.id.goods_title);
    }

    /*
   *
   * 加入购物车
   *
   */
    public void getGuige() {


        // Repeats the login check because this method can be called directly, not only from the
        // checks in myClick.
        if ("".equals(data.get("MemLoginID"))) {
            Toast.makeText(this, "你未登录！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, UserLogin1.class);
            startActivity(intent);
            finish();
        } else {

            // result carries the response text from onStart to onFinish.
            AsyncDataLoader.Callback AddgoodstoCarts_task1 = new AsyncDataLoader.Callback() {

                String result = "";

                @Override
                public void onStart() {

                    HttpOperator http = new HttpOperator(GoodsActivity.this);
                    // Posts the whole product map as the request parameters, whatever keys the
                    // fragment put in it.
                    result = http.executePost("http://api.mall.example/api/shoppingcart/", data);
                }

                @Override
                public void onPrepare() {

                }

                @Override
                public void onFinish() {

                    JSONObject object;
                    try {
                        // A reply that is not JSON, including the initial empty result, throws
                        // here and shows the failure toast.
                        object = new JSONObject(result);
                        try {
                            // "202" shows success and refreshes the cart badge, "201" shows the
                            // stock toast, and any other value shows failure.
                            if (object.optString("return").equals("202")) {
                                Toast.makeText(GoodsActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                GetHttpUserinfo();
                            } else if (object.optString("return").equals("201")) {
                                Toast.makeText(GoodsActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GoodsActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(GoodsActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            new AsyncDataLoader(AddgoodstoCarts_task1).execute();
        }
    }


    /*
   * 
   * 立即购买
   * 
   */
    public void getGuigeTwo() {

        // Posts the product map to the buy-now endpoint; the order screen does not depend on this
        // reply.
        AsyncDataLoader.Callback AddgoodstoCarts_task1 = new AsyncDataLoader.Callback() {

            String result = "";

            @Override
            public void onStart() {

                // Shows a toast and skips the POST when data is null, which leaves result as "".
                if (data == null) {
                    Toast.makeText(getApplicationContext(), "无此类课程", Toast.LENGTH_SHORT).show();

                } else {
                    HttpOperator http = new HttpOperator(GoodsActivity.this);
                    // Sends the same map that the callers then copy into the order JSON.
                    result = http.executePost("http://api.mall.example/api/shoppingcart2", data);
                }

            }

            @Override
            public void onPrepare() {

            }

            @Override
            public void onFinish() {

                // An empty result shows a fixed toast; parsing below still runs and only logs the
                // JSONException.
                if (result.equals("")) {
                    Toast.makeText(getApplicationContext(), "AQAHAHAH", Toast.LENGTH_SHORT).show();
                }

                try {
                    // The parsed object is discarded, so the reply content has no effect on the
                    // screen.
                    new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        new AsyncDataLoader(AddgoodstoCarts_task1).execute();
    }

    /**
     * Finishes the activity and then calls super, which takes the normal back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // quest is null if onCreate never reached Volley.newRequestQueue; stopping it halts the
        // queue's dispatchers before the activity is torn down.
        if (quest != null) {
            quest.stop();
        }
        super.onDestroy();
    }

}
