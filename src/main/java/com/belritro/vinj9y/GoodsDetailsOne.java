/*
 * Shows one product's detail page inside a host screen and builds the order data the host needs to
 * buy it. Loading starts in onCreateView with getDataTitils, whose response fills list1 and posts
 * message 0 to handler. That case starts the spec, browse-history, image, collection-state and
 * related-product requests, whose results return as further handler messages (1, 2, 3, 5, 6, 7,
 * 12). Those steps and the click listeners share count, stockCount, the order map and the three
 * map_guige maps, and the order map is handed to the listener given to the constructor. A
 * background thread started by getM drives the image carousel through handler2, using the shared
 * index what.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.GoodGridsAdpater;
import com.example.adapter.GoodsGuangGaoAdpater;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.belritro.vinj9y.bean.CommodityListNews;
import com.belritro.vinj9y.bean.GoodsGGNews;
import com.belritro.vinj9y.bean.GoodsGGnewsOne;
import com.belritro.vinj9y.bean.GoodsNews;
import com.belritro.vinj9y.bean.GoodsWine;
import com.belritro.vinj9y.bean.GuigePriceNews;
import com.mining.app.zxing.view.MyGridView;
import com.mining.app.zxing.view.MyGropView;
import com.mining.app.zxing.view.MyListView;
import com.mining.app.zxing.view.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback arrives through a constructor argument instead of a no-argument constructor, and
 * this lint annotation silences the warning about that.
 */
@SuppressLint("ValidFragment")
public class GoodsDetailsOne extends Fragment {

    /**
     * Stock for the current product or the chosen spec. It is static, so every instance of this
     * fragment in the process shares it. It is set from RepertoryCount in case 2 and from
     * GoodsStock in getPrice and case 7, and reset to 0 when a related product is opened.
     */
    private static int stockCount;// 库存

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so the view fields assigned in getInitData
        // are already set here. The same three calls also run in onCreateView and onResume.
        super.onActivityCreated(savedInstanceState);
        gridView.setFocusable(false);
        listView.setFocusable(false);
        scrollView.smoothScrollTo(0, 0);
    }

    // 商品轮播图片相关
    private ImageView imageV;
    /**
     * Container for the carousel dot indicators that getint rebuilds.
     */
    private ViewGroup group;
    private TextView goods1_comment1, goods1_comment2, goods1_comment3, goods_content, good1_money, goods3_state,
            goods4_title, goods4_gengduo, goods3_address;
    private LinearLayout good1_collect;
    private RelativeLayout goods_relativelayout, goods_rela;
    private LinearLayout goods2_add, result2, goods2_jian, guige_linearlatout, goods2_relative;
    private TextView result, name_guige;
    private ImageView goods_collect_image, goods3_jump;
    private TextView goods_collect_text, goods_count;
    private ViewPager goods1_viewpager;
    /**
     * Collection state of the product: 1 when collected, 0 when not. getCollectState sets it from
     * the server, and the collect button toggles it before the server replies.
     */
    private int flag = 0;
    /**
     * Image URLs split from MultiImages on commas in getIm.
     */
    private String[] image;
    /**
     * Read by the carousel thread in getM. The pager's touch listener clears it while the user's
     * finger is down, so automatic paging pauses.
     */
    private boolean isContinue = true; // 轮播图
    /**
     * Index of the carousel page to show. whatOption advances it on the carousel thread, and
     * onPageSelected overwrites it on the handler's thread when the user swipes, so both sides
     * share one AtomicInteger.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * One dot ImageView per loaded carousel image, rebuilt by getint; handler2 and onPageSelected
     * repaint them.
     */
    List<ImageView> tips;
    /**
     * Quantity to buy, shown in result. It is static like stockCount. It starts at 1 when stock is
     * positive and 0 when there is none, and onResume resets it to 0.
     */
    private static int count = 0;// 购买数量
    private MyGropView goods_viewgrop;
    private MyGridView gridView;
    private MyListView listView;
    private MyScrollView scrollView;
    private final Handler handler2;

    // 网络相关
    private JsonObjectRequest jsonObjectRequest;

    {
        // handler2 receives the carousel page index as msg.what, paints that dot dot_nor and all
        // others dot_pre, then moves the pager there. Example: with three dots and what 1, dot 1
        // gets dot_nor, dots 0 and 2 get dot_pre, and page 1 is shown.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                for (int i = 0; i < tips.size(); i++) {
                    if (i == msg.what) {
                        tips.get(i).setBackgroundResource(R.drawable.dot_nor);
                    } else {
                        tips.get(i).setBackgroundResource(R.drawable.dot_pre);
                    }
                }
                goods1_viewpager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * strc is the current product Guid from the arguments and is replaced when a related product
     * is clicked. IsPlatform and isreal also come from the arguments; isreal "0" switches the page
     * to the course layout.
     */
    private String IsPlatform, strc, isreal;
    private RequestQueue queue;
    private Context mContext;
    /**
     * Holds at most one GoodsNews, the product from the last successful detail response; the later
     * steps read it through list1.get(0).
     */
    private List<GoodsNews> list1;
    private List<GoodsWine> list = new ArrayList<GoodsWine>();
    /**
     * Progress dialog shown by getDataTitils. It is dismissed on a request error, bad JSON or a
     * missing ProductInfo, and otherwise in handler case 5 once the carousel images are ready.
     */
    private Dialog log;
    private GoodsNews news;
    private DisplayImageOptions options;
    private List<ImageView> list_image = new ArrayList<ImageView>();
    /**
     * Base paths: product detail (followed by a Guid), spec groups (followed by a Guid) and spec
     * price (followed by a Guid plus query) are built from these three constants.
     */
    private final String URLB = "http://api.shop.example/api/product/";
    private final String URLGG = "http://api.shop.example/api/SpecificationList/";
    private final String URLJG = "http://api.shop.example/api/SysSpecification/";

    private List<GoodsGGNews> list_two;
    /**
     * Related products from getDataGirdView; grid clicks index into it by position.
     */
    private List<CommodityListNews> list_list;

    /**
     * One GoodsGGnewsOne per spec group, each holding that group's selectable values. getDataGG
     * fills it, and GoodsGuigeAdpater and case 12 read it.
     */
    private List<GoodsGGnewsOne> list_one;
    /**
     * Price rows that getPrice returned for the current spec combination; case 7 reads the first
     * entry.
     */
    private List<GuigePriceNews> list_price;
    private GoodsGuigeAdpater adpater;
    private GoodsGuangGaoAdpater adpater2;
    private GoodGridsAdpater adpater_list;

    /**
     * Receives the order map after the no-spec path (case 2) and after each spec price load (case
     * 7).
     */
    private OnButtonClickListener1 listener;

    /**
     * Callback that hands the host the order field map, keyed by names such as ProductGuid,
     * BuyNumber and ShopPrice.
     */
    public interface OnButtonClickListener1 {
        public void OnButtonClickListener1(Map<String, String> map);
    }

    /**
     * The listener must be supplied here because the handler calls it without a null check.
     */
    public GoodsDetailsOne(OnButtonClickListener1 listener) {
        this.listener = listener;
    }

    /**
     * Stock parsed from RepertoryCount in getDataTitils.
     */
    private int goods_co;// 库存
    private String url_str;
    /**
     * Order fields passed to the listener and read by getCollect and getCancelCollect. getMapData,
     * getMapData1 or getKuChengData fill it, and the quantity buttons and getPrice update it.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * These three maps are keyed by spec group index as a string ("0", "1", …). map_guige holds
     * the chosen value's SpecValueid, map_guige1 its SpecValueName, and map_guige2 the group's own
     * name; case 12 joins them into the price query.
     */
    private Map<String, String> map_guige = new HashMap<String, String>();
    private Map<String, String> map_guige1 = new HashMap<String, String>();
    private Map<String, String> map_guige2 = new HashMap<String, String>();

    /**
     * Current carousel thread. getM interrupts the previous one before starting another, and
     * onDestroyView interrupts it.
     */
    private Thread thread;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.goodsdetailsone, null);
        // getInitData must run before any line below touches a view field.
        this.getInitData(view);
        gridView.setFocusable(false);
        listView.setFocusable(false);
        scrollView.smoothScrollTo(0, 0);
        // Volley queue used by every request in this fragment; onDestroyView stops it.
        queue = Volley.newRequestQueue(mContext);
        // getArguments must not be null here because getString is called on it directly. A missing
        // isreal simply fails the "0" test below.
        Bundle bundle = getArguments();
        strc = bundle.getString("Guid");
        IsPlatform = bundle.getString("IsPlatform");
        isreal = bundle.getString("isreal");
        // Starts the load chain; the rest of the page is filled by the handler messages that
        // follow this response.
        this.getDataTitils(URLB + strc);
        // isreal "0" hides six sections, among them the spec name and spec list, and retitles the
        // related list. Case 2 then builds the order map with getKuChengData instead of
        // getMapData.
        if ("0".equals(isreal)) {
            goods2_relative.setVisibility(View.GONE);
            goods_rela.setVisibility(View.GONE);
            goods3_jump.setVisibility(View.GONE);
            name_guige.setVisibility(View.GONE);
            guige_linearlatout.setVisibility(View.GONE);
            goods_relativelayout.setVisibility(View.GONE);
            goods4_title.setText("推荐课程");
        }
        // On a move, the child's measured height is compared with scrollY plus the view height.
        // When they are equal, the scroll view is at its bottom and the event goes to
        // onInterceptTouchEvent; otherwise it goes to onTouchEvent. Example: scrollY 1200 plus
        // height 800 equals content 2000, which counts as the bottom.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.onTouchEvent(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 获得子视图的高度
                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        if (scrollY + height == scrollViewMeasuredHeight) {
                            scrollView.onInterceptTouchEvent(motionEvent);
                        } else {
                            scrollView.onTouchEvent(motionEvent);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still runs its
                // own handling after these calls.
                return false;
            }
        });
        // adpater is still null on this first pass; case 1 sets a new GoodsGuigeAdpater once the
        // spec groups arrive.
        listView.setAdapter(adpater);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Clicking a related product reloads this fragment with that product instead of opening a
        // new screen. Two broadcasts carry the new Guid to receivers registered for those actions.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                gridView.setFocusable(false);
                listView.setFocusable(false);
                scrollView.smoothScrollTo(0, 20);
                Intent intent = new Intent();
                intent.putExtra("Guid", list_list.get(position).getGuid());
                intent.putExtra("IsPlatform", "0");
                intent.setAction("com.belritro.vinj9y.GoodsDetailsFragment2");
                getActivity().sendBroadcast(intent);
                Intent intent11 = new Intent();
                intent11.putExtra("Guid", list_list.get(position).getGuid());
                intent11.setAction("com.belritro.vinj9y.GoodsDetailsFragment1");
                getActivity().sendBroadcast(intent11);
                // Removing the pager adapter clears the old product's images until case 5 installs
                // the new ones.
                if (adpater2 != null) {
                    adpater2 = null;
                    goods1_viewpager.setAdapter(null);
                }
                strc = list_list.get(position).getGuid();
                // Quantity and stock are zeroed so the old product's values are not shown while
                // the new detail request runs.
                count = 0;
                stockCount = 0;
                result.setText(stockCount + "");
                if (count >= 0) {
                    goods_count.setText("库存:" + count);
                } else {
                    goods_count.setText("库存:0");
                }
                // This is the same entry point as the first load, so the whole message chain runs
                // again for the new Guid.
                getDataTitils(URLB + list_list.get(position).getGuid());
            }
        });
        // An empty or null username sends the user to UserLogin1 and finishes the host activity.
        // Otherwise flag chooses between adding and removing. The icon and label change at once,
        // and the server's answer only shows a toast.
        good1_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.good1_collect:
                        if (new UserEntity(mContext).getUsername() == null
                                || new UserEntity(mContext).getUsername().equals("")) {
                            Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, UserLogin1.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            if (flag == 0) {
                                // 显示收藏状态
                                getCollect();
                                goods_collect_image.setBackgroundResource(R.drawable.collected);
                                goods_collect_text.setTextColor(Color.RED);
                                goods_collect_text.setText("已收藏");
                                flag = 1;
                            } else { // 取消收藏
                                // 取消收藏网络请求
                                getCancelCollect();
                                goods_collect_image.setBackgroundResource(R.drawable.heart);
                                goods_collect_text.setTextColor(getResources().getColor(R.color.huise));
                                goods_collect_text.setText("收藏");
                                flag = 0;
                            }
                        }
                        break;
                }
            }
        });

        // 触摸轮播图时暂停自动切换
        goods1_viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });
        return view;
    }

    public void getInitData(View view) {
        // Universal Image Loader options for the related-products grid: pic1 while loading, for an
        // empty URI and on failure; memory and disk caching; RGB_565 bitmaps. The remaining lines
        // bind every view field from the inflated layout.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.pic1).showImageForEmptyUri(R.drawable.pic1)
                .showImageOnFail(R.drawable.pic1).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        goods_rela = (RelativeLayout) view.findViewById(R.id.goods_rela);
        goods1_viewpager = (ViewPager) view.findViewById(R.id.goods1_viewpager);
        group = (ViewGroup) view.findViewById(R.id.goods_viewGroup);
        listView = (MyListView) view.findViewById(R.id.guige_list);
        gridView = (MyGridView) view.findViewById(R.id.goods4_gridview);
        scrollView = (MyScrollView) view.findViewById(R.id.goods_scrollview);
        good1_collect = (LinearLayout) view.findViewById(R.id.good1_collect);
        goods_collect_image = (ImageView) view.findViewById(R.id.goods_collect_image);
        goods_collect_text = (TextView) view.findViewById(R.id.goods_collect_text);
        goods_content = (TextView) view.findViewById(R.id.goods_content);
        good1_money = (TextView) view.findViewById(R.id.good1_money);
        goods4_gengduo = (TextView) view.findViewById(R.id.goods4_gengduo);
        goods3_jump = (ImageView) view.findViewById(R.id.goods3_jump);
        goods2_relative = (LinearLayout) view.findViewById(R.id.goods2_relative);
        goods_count = (TextView) view.findViewById(R.id.goods_count);
        goods2_add = (LinearLayout) view.findViewById(R.id.goods2_add);
        result2 = (LinearLayout) view.findViewById(R.id.result2);
        goods2_jian = (LinearLayout) view.findViewById(R.id.goods2_jian);
        result = (TextView) view.findViewById(R.id.result);
        goods4_title = (TextView) view.findViewById(R.id.goods4_title);
        goods3_state = (TextView) view.findViewById(R.id.goods3_state);
        goods3_address = (TextView) view.findViewById(R.id.goods3_address);
        guige_linearlatout = (LinearLayout) view.findViewById(R.id.guige_linearlatout);
        listView = (MyListView) view.findViewById(R.id.guige_list);
        name_guige = (TextView) view.findViewById(R.id.name_guige);
        goods_relativelayout = (RelativeLayout) view.findViewById(R.id.goods_relativelayout);
        goods_viewgrop = (MyGropView) view.findViewById(R.id.goods_viewgrop);
    }

    /**
     * Rebuilds the dot indicators, one 20x20 ImageView per carousel image, then posts message 6 so
     * the page-change listener is attached. Case 5 calls it after list_image has been filled.
     */
    private void getint() {
        tips = new ArrayList<ImageView>();
        tips.clear();
        // Removing the old children keeps dots from piling up when a related product reloads the
        // page.
        group.removeAllViews();
        for (int i = 0; i < list_image.size(); i++) {
            imageV = new ImageView(mContext);
            imageV.setLayoutParams(new TableLayout.LayoutParams(20, 20));
            imageV.setPadding(5, 5, 5, 5);
            tips.add(imageV);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            param.leftMargin = 5;
            param.rightMargin = 5;
            param.bottomMargin = 30;
            group.addView(tips.get(i), param);
        }
        Message message = new Message();
        message.what = 6;
        handler.sendMessage(message);
    }

    /**
     * Advances the carousel index, wraps it to 0 past the last image, then waits two seconds
     * before the next page. Example with three images: 2 becomes 3, which is above 2, so 3 is
     * subtracted and it becomes 0.
     */
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > list_image.size() - 1) {
            what.getAndAdd(-(list_image.size()));
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            // Restoring the interrupt flag lets the loop in getM see it and stop. An interrupt
            // caught during sleep would otherwise clear the flag, and the loop would go on.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Splits MultiImages on commas and downloads each image on a new thread through
     * HttpConn.getImag. Null or empty results are skipped, so list_image can hold fewer views than
     * there are URLs. Each view is as wide as the screen and three quarters as tall; for example,
     * 1080 px gives 1080x810. Message 5 is posted after the loop.
     */
    public void getIm() {
        // list1 must already hold the product; getIm runs only from handler case 0, after
        // getDataTitils added it.
        image = list1.get(0).getMultiImages().split(",");
        new Thread(new Runnable() {

            @Override
            public void run() {
                list_image = new ArrayList<ImageView>();
                list_image.clear();
                for (int i = 0; i < image.length; i++) {
                    final ImageView imageView = new ImageView(mContext);
                    HttpConn http = new HttpConn();
                    byte[] bitmap = http.getImag(image[i]);
                    if (bitmap == null || bitmap.length == 0) {
                        continue;
                    }
                    Bitmap bitmap2 = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
                    imageView.setImageBitmap(bitmap2);
                    DisplayMetrics dm = new DisplayMetrics();
                    dm.setTo(mContext.getResources().getDisplayMetrics());
                    int widthPixels = dm.widthPixels;
                    float density = dm.density;
                    TableLayout.LayoutParams para = new TableLayout.LayoutParams(widthPixels, widthPixels * 3 / 4, 1);
                    imageView.setLayoutParams(para);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    list_image.add(imageView);
                }
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            }
        }).start();
    }

    // 自动轮播线程
    public void getM() {
        // Interrupting the old thread first keeps a reload from running two carousel loops on the
        // same index.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // While isContinue is true, the loop posts the current index to handler2 and then
                // advances it; whatOption's sleep sets the pace. The loop ends once the thread is
                // interrupted.
                while (!Thread.currentThread().isInterrupted()) {
                    if (isContinue) {
                        handler2.sendEmptyMessage(what.get());
                        whatOption();
                    }
                }
            }
        });
        thread.start();
    }

    // 加载网络数据
    public void getDataTitils(String path) {
        // Requests the product detail JSON and shows the progress dialog while it runs. If a
        // ProductInfo object is present, its fields go into a new GoodsNews, the name, price,
        // stock and shop labels are filled, the product is stored in list1 and message 0 is
        // posted. Without ProductInfo, zero stock is shown and the dialog is closed.
        list1 = new ArrayList<GoodsNews>();
        list1.clear();
        log = new Dialog(mContext, R.style.dialog);
        log.setContentView(R.layout.progress);
        log.show();
        // With a null body, Volley sends this JsonObjectRequest as a GET. Volley runs both
        // listeners on the main thread, so they can change views directly.
        jsonObjectRequest = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject mresponse) {
                JSONObject jo;
                try {
                    // optJSONObject returns null when the key is missing or not an object, which
                    // takes the out-of-stock branch instead of throwing.
                    if (mresponse.optJSONObject("ProductInfo") != null) {
                        jo = mresponse.getJSONObject("ProductInfo");
                        news = new GoodsNews();
                        // getString throws JSONException for any missing key, so one absent field
                        // skips everything after it, leaves list1 empty and closes the dialog in
                        // the catch.
                        news.setDescription(jo.getString("Description"));
                        news.setDetail(jo.getString("Detail"));
                        news.setGuid(jo.getString("Guid"));
                        news.setMultiImages(jo.getString("MultiImages"));
                        news.setName(jo.getString("Name"));
                        news.setOriginalImage(jo.getString("OriginalImage"));
                        news.setProductCategoryCode(jo.getString("ProductCategoryCode"));
                        news.setRepertoryCount(jo.getString("RepertoryCount"));
                        news.setShopName(jo.getString("ShopName"));
                        news.setShopPrice(jo.getString("ShopPrice"));
                        news.setSmallImage(jo.getString("SmallImage"));
                        news.setThumbImage(jo.getString("ThumbImage"));
                        news.setUnitName(jo.getString("UnitName"));
                        news.setSubstationID(jo.getString("SubstationID"));
                        news.setMemLoginID(jo.getString("MemLoginID"));
                        news.setShopID(jo.getString("ShopID"));
                        news.setSpecificationProudct(jo.getString("SpecificationProudct"));
                        news.setWap_desc(jo.getString("Wap_desc"));
                        news.setSubstationID(jo.getString("SubstationID"));
                        news.setExpress_fee(jo.getString("Express_fee"));
                        news.setEms_fee(jo.getString("Ems_fee"));
                        news.setPost_fee(jo.getString("Post_fee"));
                        news.setRepertoryCount(jo.getString("RepertoryCount"));
                        news.setMarketPrice(jo.getString("MarketPrice"));
                        news.setIsReal(jo.getString("IsReal"));
                        news.setRepertoryCount(jo.getString("RepertoryCount"));
                        news.setKeywords(jo.getString("Keywords"));
                        goods_content.setText(news.getName());
                        // 保留两位小数的价格
                        DecimalFormat df = new DecimalFormat("0.00");
                        // The pattern always shows two decimals: "12.5" becomes 12.50 and "8"
                        // becomes 8.00.
                        good1_money.setText("￥" + df.format(Double.parseDouble(news.getShopPrice())));
                        // With stock, one item is preselected and the label shows what remains
                        // after it: RepertoryCount "5" gives quantity 1 and stock 4. At zero or
                        // below, these labels are left as they were.
                        if (Integer.parseInt(news.getRepertoryCount()) > 0) {
                            count = 1;
                            result.setText(count + "");
                            goods_count.setText("库存:" + (Integer.parseInt(news.getRepertoryCount()) - count));
                            goods3_state.setText("(欢迎前来选购)");
                        }
                        goods3_address.setText("当前店铺：" + news.getShopName());
                        goods_co = Integer.parseInt(news.getRepertoryCount());
                        list1.add(news);
                        Message message1 = new Message();
                        message1.what = 0;
                        // Message 0 continues on the handler with the keyword tags and the
                        // follow-up requests.
                        handler.sendMessage(message1);
                    } else {
                        count = 0;
                        result.setText(count + "");
                        goods_count.setText("库存:0");
                        goods3_state.setText("(暂无存货，查看其他店铺)");
                        log.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    log.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                log.dismiss();
                Toast.makeText(mContext, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);

    }

    /**
     * Dispatcher of the load chain. Each what value comes from one step: 0 from getDataTitils, 1
     * and 2 from getDataGG, 3 from getDataGirdView, 5 from getIm, 6 from getint, 7 from getPrice,
     * and 12 from the spec adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Keywords are split on single spaces and empty pieces are skipped, so "a  b"
                    // with two spaces yields two tags. Each tag's tag is its index in the split
                    // array.
                    String[] string = list1.get(0).getKeywords().split(" ");
                    TextView[] textViews = new TextView[string.length];
                    goods_viewgrop.removeAllViews();
                    for (int i = 0; i < string.length; i++) {
                        if (!"".equals(string[i])) {
                            TextView textView = new TextView(getActivity());
                            textView.setGravity(Gravity.CENTER);
                            textView.setPadding(5, 5, 5, 5);
                            textViews[i] = textView;
                            textViews[i].setText(string[i]);
                            textViews[i].setTag(i);
                            textViews[i].setBackgroundResource(R.drawable.shape1);
                            goods_viewgrop.addView(textViews[i]);
                        }
                    }
                    // These requests run independently, and their answers arrive as separate
                    // messages in whatever order the network returns them.
                    getDataGG(URLGG + strc);
                    getZuJi();
                    getIm();
                    getCollectState();
                    getDataGirdView("http://api.shop.example/api/GetRelatedProduct/?productguid=" + strc
                            + "&pageIndex=1&pageCount=6");
                    // The more link opens CommodityListActivity for this product's shop, passing
                    // the shop ID, the product's IsReal and the current Guid.
                    goods4_gengduo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, CommodityListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("shopId", list1.get(0).getShopID());
                            bundle.putString("gotocommodity", "comeGoodsDetailsOne");
                            bundle.putString("isreal", list1.get(0).getIsReal());
                            bundle.putString("IsPlatform", "0");
                            bundle.putString("Guid", strc);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    break;
                // Spec groups have arrived. Quantity returns to 1 and the first two selection maps
                // are cleared, so the new adapter's first getView finds map_guige empty and
                // preselects the first value of every group.
                case 1:
                    count = 1;
                    result.setText(count + "");
                    goods_count.setText("库存:0");
                    map_guige.clear();
                    map_guige1.clear();
                    adpater = new GoodsGuigeAdpater();
                    listView.setAdapter(adpater);
                    break;
                // The product has no specs, so stock comes straight from RepertoryCount and the
                // order map is built without a spec price request.
                case 2:
                    if (list1 == null || list1.size() == 0) {
                        Toast.makeText(mContext, "网络加载缓慢", Toast.LENGTH_SHORT).show();
                    } else {
                        stockCount = Integer.parseInt(list1.get(0).getRepertoryCount());
                        getKuCun();
                        if ("0".equals(isreal)) {
                            getKuChengData();
                        } else {
                            getMapData();
                        }
                        // The host receives the map only after the line above has filled it.
                        listener.OnButtonClickListener1(map);
                    }
                    break;
                // Related products have loaded; a new grid adapter shows them with the image
                // options from getInitData.
                case 3:
                    adpater_list = new GoodGridsAdpater(mContext, list_list, options);
                    gridView.setAdapter(adpater_list);
                    break;
                // All carousel images are loaded. The dots are rebuilt, the carousel thread
                // restarts, the pager gets the new views, and the progress dialog from
                // getDataTitils closes here on the normal path.
                case 5:
                    getint();
                    getM();
                    adpater2 = new GoodsGuangGaoAdpater(list_image);
                    goods1_viewpager.setAdapter(adpater2);
                    adpater2.notifyDataSetChanged();
                    log.dismiss();
                    break;
                // A swipe stores the new page in what, so the carousel thread continues from
                // there, and repaints the dots with the selected one as dot_nor.
                case 6:
                    goods1_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int poistion) {
                            what.getAndSet(poistion);
                            for (int i = 0; i < tips.size(); i++) {
                                tips.get(i).setBackgroundResource(R.drawable.dot_nor);
                                if (poistion != i) {
                                    tips.get(i).setBackgroundResource(R.drawable.dot_pre);
                                }
                            }
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });
                    break;

                // A spec price list has arrived. The order map is refreshed and passed to the
                // host, and the quantity buttons are rebound to the first price row's stock.
                // Example: GoodsStock "3" sets stockCount 3 and shows stock 2.
                case 7:
                    getMapData1();
                    listener.OnButtonClickListener1(map);
                    if (Integer.parseInt(list_price.get(0).getGoodsStock()) > 0) {
                        stockCount = Integer.parseInt(list_price.get(0).getGoodsStock());
                        goods_count.setText("库存：" + (stockCount - 1));
                        getKuCun();
                    } else {
                        Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Builds two strings from the chosen value of each group, in group index order.
                // With groups Color and Size chosen as Red (id 11) and L (id 21), buffer is
                // "Red,11/L,21/" and buffer1 is "Color,Red/Size,L/". split drops the trailing
                // empty piece, giving two entries each.
                case 12:
                    buffer = new StringBuffer();
                    buffer1 = new StringBuffer();
                    for (int i = 0; i < list_one.size(); i++) {
                        if (map_guige1.get(i + "") != null && map_guige.get(i + "") != null) {
                            buffer.append(map_guige1.get(i + "")).append(",").append(map_guige.get(i + "")).append("/");
                        }
                    }
                    for (int i = 0; i < list_one.size(); i++) {
                        if (map_guige2.get(i + "") != null && map_guige1.get(i + "") != null) {
                            buffer1.append(map_guige2.get(i + "")).append(",").append(map_guige1.get(i + ""))
                                    .append("/");
                        }
                    }
                    String[] a = buffer.toString().split("/");
                    String[] b = buffer1.toString().split("/");
                    // A price is requested only when every group has a choice. The example above
                    // yields detail "Red,11|L,21" and SpecificationName "Color,Red|Size,L".
                    if (a.length == list_one.size()) {
                        // Inside this block, the local buffer1 shadows the field of the same name;
                        // the field's text was already split into b above.
                        StringBuffer buffer1 = new StringBuffer();
                        for (int i = 0; i < a.length; i++) {
                            buffer1.append(a[i]).append("|");
                        }
                        StringBuffer buffer2 = new StringBuffer();
                        for (int i = 0; i < b.length; i++) {
                            buffer2.append(b[i]).append("|");
                        }
                        // Cutting the last character removes the trailing "|". With at least one
                        // group and a.length equal to its size, the buffer is not empty.
                        String detail = buffer1.substring(0, buffer1.length() - 1);
                        String specificationName = buffer2.substring(0, buffer2.length() - 1);
                        map.put("SpecificationName", specificationName);
                        getPrice(detail, list1.get(0).getMemLoginID());
                    }
                    break;
            }
        }
    };
    /**
     * Scratch buffers for case 12, recreated at the start of that case on every spec change.
     */
    StringBuffer buffer;
    StringBuffer buffer1;

    /**
     * Fills map for the isreal "0" path. Quantity is fixed at 1, the three fees at 0.00,
     * RepertoryCount at "100" and IsPlatform at "0" instead of the argument value. The remaining
     * fields come from the product in list1, and message 13 is posted at the end.
     */
    public void getKuChengData() {
        map.put("MemLoginID", new UserEntity(mContext).getUsername());
        map.put("ProductGuid", list1.get(0).getGuid());
        map.put("Guid", list1.get(0).getGuid());
        map.put("BuyNumber", "1");
        map.put("Attributes", "0");
        map.put("ExtensionAttriutes", "");
        map.put("SpecificationName", "");
        map.put("SpecificationValue", "");
        if (list1.get(0).getIsReal() != null) {
            map.put("IsReal", list1.get(0).getIsReal());
        } else {
            map.put("IsReal", "1");
        }
        map.put("ShopName", list1.get(0).getShopName());
        map.put("OriginalImge", list1.get(0).getOriginalImage());
        map.put("Name", list1.get(0).getName());
        map.put("Wap_desc", list1.get(0).getWap_desc());
        map.put("RepertoryNumber", "");
        map.put("MarketPrice", list1.get(0).getMarketPrice());
        map.put("ShopPrice", list1.get(0).getShopPrice());
        map.put("ShopID", list1.get(0).getMemLoginID());
        map.put("Attributes", "0");
        // 获得当前系统时间
        Calendar c = Calendar.getInstance();
        int year = c.get(c.YEAR);
        int month = c.get(c.MONTH) + 1;
        int date = c.get(c.DATE);
        int hour = c.get(c.HOUR_OF_DAY);
        int minute = c.get(c.MINUTE);
        int second = c.get(c.SECOND);
        String str = year + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + second;
        map.put("CreateTime", str);
        map.put("Ems_fee", "0.00");
        map.put("Express_fee", "0.00");
        map.put("ExtensionAttriutes", "");
        map.put("IsPlatform", "0");
        map.put("Post_fee", "0.00");
        map.put("RepertoryCount", "100");
        map.put("IsJoinActivity", "0");
        Message message = new Message();
        message.what = 13;
        handler.sendMessage(message);
    }

    /**
     * Fills map for the no-spec path from the product in list1. BuyNumber comes from the current
     * count, and BuyPrice and ShopPrice both come from ShopPrice; the spec fields stay empty. Keys
     * written twice end with the later value, which is identical here.
     */
    public void getMapData() {
        map.put("MemLoginID", new UserEntity(mContext).getUsername());
        map.put("ProductGuid", list1.get(0).getGuid());
        map.put("BuyNumber", count + "");
        map.put("BuyPrice", list1.get(0).getShopPrice());
        map.put("ExtensionAttriutes", "");
        map.put("SpecificationName", "");
        map.put("SpecificationValue", "");
        map.put("IsPlatform", IsPlatform);
        map.put("IsReal", list1.get(0).getIsReal());
        map.put("OriginalImge", list1.get(0).getOriginalImage());
        map.put("Name", list1.get(0).getName());
        map.put("Description", list1.get(0).getDescription());
        map.put("RepertoryNumber", list1.get(0).getRepertoryCount());
        map.put("MarketPrice", list1.get(0).getMarketPrice());
        map.put("ShopPrice", list1.get(0).getShopPrice());
        map.put("ShopID", list1.get(0).getMemLoginID());
        map.put("ShopName", list1.get(0).getShopName());
        map.put("Attributes", "0");
        map.put("SubstationID", list1.get(0).getSubstationID());
        // 获得当前系统时间
        Calendar c = Calendar.getInstance();
        int year = c.get(c.YEAR);
        int month = c.get(c.MONTH) + 1;
        int date = c.get(c.DATE);
        int hour = c.get(c.HOUR_OF_DAY);
        int minute = c.get(c.MINUTE);
        int second = c.get(c.SECOND);
        String str = year + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + second;
        map.put("CreateTime", str);
        map.put("Ems_fee", list1.get(0).getEms_fee());
        map.put("Express_fee", list1.get(0).getExpress_fee());
        map.put("ExtensionAttriutes", "");
        map.put("Guid", list1.get(0).getGuid());
        map.put("SpecificationName", "");
        map.put("IsPlatform", IsPlatform);
        map.put("IsReal", list1.get(0).getIsReal());
        map.put("Post_fee", list1.get(0).getPost_fee());
        map.put("RepertoryCount", list1.get(0).getRepertoryCount());
        map.put("IsJoinActivity", "0");

    }

    /**
     * Copies the same product fields as getMapData but leaves BuyNumber, BuyPrice, ShopPrice,
     * SpecificationValue and SpecificationName untouched, so the values getPrice and case 12 wrote
     * for the chosen spec stay in place. Guid is not written here.
     */
    public void getMapData1() {
        map.put("MemLoginID", new UserEntity(mContext).getUsername());
        map.put("ProductGuid", list1.get(0).getGuid());
        map.put("ExtensionAttriutes", "");
        map.put("IsPlatform", IsPlatform);
        map.put("IsReal", list1.get(0).getIsReal());
        map.put("OriginalImge", list1.get(0).getOriginalImage());
        map.put("Name", list1.get(0).getName());
        map.put("Description", list1.get(0).getDescription());
        map.put("RepertoryNumber", list1.get(0).getRepertoryCount());
        map.put("MarketPrice", list1.get(0).getMarketPrice());
        map.put("ShopID", list1.get(0).getMemLoginID());
        map.put("ShopName", list1.get(0).getShopName());
        map.put("Attributes", "0");
        map.put("SubstationID", list1.get(0).getSubstationID());
        // 获得当前系统时间
        Calendar c = Calendar.getInstance();
        int year = c.get(c.YEAR);
        int month = c.get(c.MONTH) + 1;
        int date = c.get(c.DATE);
        int hour = c.get(c.HOUR_OF_DAY);
        int minute = c.get(c.MINUTE);
        int second = c.get(c.SECOND);
        String str = year + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + second;
        map.put("CreateTime", str);
        map.put("Ems_fee", list1.get(0).getEms_fee());
        map.put("Express_fee", list1.get(0).getExpress_fee());
        map.put("ExtensionAttriutes", "");
        map.put("IsPlatform", IsPlatform);
        map.put("IsReal", list1.get(0).getIsReal());
        map.put("Post_fee", list1.get(0).getPost_fee());
        map.put("RepertoryCount", list1.get(0).getRepertoryCount());
        map.put("IsJoinActivity", "0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The URL built in case 0 asks for page 1 with six items. The rows go into a new list_list,
     * each image path is prefixed with the image host, and message 3 is posted. Errors and bad
     * JSON leave the grid as it was.
     */
    public void getDataGirdView(String path) {
        list_list = new ArrayList<CommodityListNews>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {

                JSONArray ja;
                try {
                    ja = new JSONObject(str).getJSONArray("Data");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jt = ja.getJSONObject(i);
                        CommodityListNews news = new CommodityListNews();
                        news.setGuid(jt.getString("Guid"));
                        news.setContent(jt.getString("Name"));
                        news.setMoney(jt.getString("ShopPrice"));
                        news.setPic("http://img.shop.example" + jt.getString("OriginalImage"));
                        news.setShopID(jt.getString("ShopID"));
                        news.setRepertoryCount(jt.getString("RepertoryCount"));
                        list_list.add(news);
                    }
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Binds the plus and minus buttons against the static count and stockCount. It is called again
     * whenever stock changes, which replaces the previous listeners. Each change also writes the
     * shown quantity into BuyNumber in map.
     */
    public void getKuCun() {
        goods2_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Plus example with stock 3 and quantity 1: taps give 2, then 3, with stock labels
                // 1 and 0. A further tap finds stockCount - count = 0 and only shows a toast. Zero
                // stock or a quantity above stock shows the out-of-stock toast.
                if (count <= stockCount && stockCount != 0) {
                    int b = stockCount - count;
                    if (b <= 0) {
                        Toast.makeText(getActivity(), "只有一件库存了，快来抢购吧", Toast.LENGTH_SHORT).show();
                        map.put("BuyNumber", result.getText() + "");
                    } else {
                        if (stockCount == 1) {
                            Toast.makeText(getActivity(), "只有一件库存了，快来抢购吧", Toast.LENGTH_SHORT).show();
                            goods_count.setText("库存:" + (stockCount - count));
                            map.put("BuyNumber", result.getText() + "");
                        } else if (stockCount > 1) {
                            count = count + 1;
                            result.setText(count + "");
                            goods_count.setText("库存:" + (stockCount - count));
                            map.put("BuyNumber", result.getText() + "");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
        goods2_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Minus does not go below 1: from 2 it drops to 1 and the stock label gains the
                // item back; at 1 or less, count is set to 1.
                if ((count > 1) && (count > 0)) {
                    count = count - 1;
                    result.setText(count + "");
                    map.put("BuyNumber", result.getText() + "");
                    int b = stockCount - count;
                    goods_count.setText("库存:" + b);
                } else {
                    count = 1;
                }
            }
        });
    }

    /**
     * Adds the product to the user's collection. Return "202" means added and "300" means already
     * collected; any other code, and any network error, shows nothing.
     */
    public void getCollect() {
        String sellLoginid = Uri.encode(map.get("ShopID"), "UTF-8");
        String shopname = Uri.encode(map.get("ShopName"), "UTF-8");

        String url = "http://api.shop.example/api/Collect/?productGuid=" + map.get("ProductGuid") + "&sellLoginid="
                + sellLoginid + "&shopname=" + shopname + "&MemLoginID=" + Uri.encode(map.get("MemLoginID")) + "&IsPlatform="
                + IsPlatform;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                JSONObject jo;
                try {
                    jo = new JSONObject(str);
                    if (jo.getString("return").equals("202")) {
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else if (jo.getString("return").equals("300")) {
                        Toast.makeText(mContext, "该物品已经收藏了", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Asks the server whether the current user has collected this product, and sets the icon,
     * label and flag to match. A return of "true" means collected; anything else means not.
     */
    public void getCollectState() {
        String url = "http://api.shop.example/api/collectcheck/?MemLoginID="
                + Uri.encode(new UserEntity(mContext).getUsername()) + "&ProductGuid=" + list1.get(0).getGuid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                JSONObject jo;
                try {
                    jo = new JSONObject(str);
                    if (jo.getString("return").equals("true")) {
                        goods_collect_image.setBackgroundResource(R.drawable.collected);
                        goods_collect_text.setTextColor(Color.RED);
                        goods_collect_text.setText("已收藏");
                        flag = 1;
                    } else {
                        goods_collect_image.setBackgroundResource(R.drawable.heart);
                        goods_collect_text.setTextColor(Color.BLACK);
                        goods_collect_text.setText("收藏");
                        flag = 0;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Removes the product from the user's collection; a return of "200" shows success and any
     * other value shows the failure toast.
     */
    public void getCancelCollect() {
        String url = "http://api.shop.example/api/mycollect/deletenew?Guid=" + map.get("ProductGuid") + "&MemLoginID="
                + Uri.encode(new UserEntity(mContext).getUsername());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                JSONObject jo;
                try {
                    jo = new JSONObject(str);
                    if (jo.getString("return").equals("200")) {
                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        queue.add(stringRequest);
    }

    // 足迹
    public void getZuJi() {
        // Records a browse-history entry for this product. The POST runs in the loader's onStart,
        // and its response string is kept in s.
        AsyncDataLoader.Callback callback = new AsyncDataLoader.Callback() {
            String s = "";

            @Override
            public void onPrepare() {
            }

            @Override
            public void onStart() {
                HttpOperator http = new HttpOperator(mContext);
                // This local map shadows the order map field, so the history request leaves the
                // order fields untouched.
                Map<String, String> map = new HashMap<String, String>();
                map.put("ProductGuid", list1.get(0).getGuid());
                // substring(23) requires OriginalImage to be at least 23 characters long; only the
                // part from index 23 onward is sent.
                String image = list1.get(0).getOriginalImage().substring(23);
                map.put("ProductImage", image);
                map.put("ShopPrice", list1.get(0).getShopPrice());
                map.put("Name", list1.get(0).getName());
                map.put("MemLoginID", new UserEntity(mContext).getUsername());
                map.put("ShopID", list1.get(0).getMemLoginID());
                map.put("IsPlatform", IsPlatform);
                s = http.executePost("http://api.shop.example/api/ProductBrowse/Add", map);
            }

            @Override
            public void onFinish() {
            }
        };
        AsyncDataLoader loader = new AsyncDataLoader(callback);
        loader.execute();
    }

    @Override
    public void onResume() {
        // Each return to the page resets the static quantity count to 0.
        super.onResume();
        gridView.setFocusable(false);
        listView.setFocusable(false);
        scrollView.smoothScrollTo(0, 0);
        count = 0;
    }

    @Override
    public void onDestroyView() {
        // Interrupting the carousel thread and stopping the Volley queue ends this fragment's
        // background work once its views are gone.
        super.onDestroyView();
        if (thread != null) {
            thread.interrupt();
        }
        queue.stop();
    }

    // 获取规格
    public void getDataGG(String path) {
        // Parses SpecificationProudct. An empty array means the product has no specs, so message 2
        // builds the plain order map and the spec views are hidden. Otherwise each group and its
        // values become a GoodsGGnewsOne holding a GoodsGGNews list, and message 1 shows them.
        list_one = new ArrayList<GoodsGGnewsOne>();
        list_one.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONArray ja = new JSONObject(str).getJSONArray("SpecificationProudct");
                    if (ja.length() == 0) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        listView.setVisibility(View.GONE);
                        name_guige.setVisibility(View.GONE);
                        goods3_jump.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jt = ja.getJSONObject(i);
                            GoodsGGnewsOne one = new GoodsGGnewsOne();
                            one.setSpecValueName(jt.getString("SpecValueName"));
                            JSONArray array = jt.optJSONArray("Specification");// 二级
                            List<GoodsGGNews> list_gg = new ArrayList<GoodsGGNews>();
                            for (int y = 0; y < array.length(); y++) {
                                JSONObject jj = array.optJSONObject(y);
                                GoodsGGNews news = new GoodsGGNews();
                                news.setDetail(jj.getString("Detail"));
                                news.setGuid(jj.getString("Guid"));
                                news.setSpecid(jj.getString("Specid"));
                                news.setSpecName(jj.getString("SpecName"));
                                news.setSpecValueid(jj.getString("SpecValueid"));
                                news.setSpecValueName(jj.getString("SpecValueName"));
                                list_gg.add(news);
                            }
                            one.setList(list_gg);
                            list_one.add(one);

                        }
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * One row per spec group, each with a nested grid of that group's values. The first getView
     * after map_guige was emptied stores value 0 of every group as the default choice and posts
     * message 12, so a price loads without any click.
     */
    public class GoodsGuigeAdpater extends BaseAdapter {
        int flag = 0;
        /**
         * A single holder field serves every row and keeps the one bound last.
         */
        GuiGeViewHodler hodler;

        @Override
        public int getCount() {
            return list_one.size();
        }

        @Override
        public Object getItem(int position) {
            return list_one.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int poistion, View converView, ViewGroup arg2) {
            if (converView == null) {
                converView = LayoutInflater.from(mContext).inflate(R.layout.guigeitem, null);
                hodler = new GuiGeViewHodler();
                hodler.texView = (TextView) converView.findViewById(R.id.guigeName);
                hodler.gridView = (MyGridView) converView.findViewById(R.id.huigeGrid);
                converView.setTag(hodler);
            } else {
                hodler = (GuiGeViewHodler) converView.getTag();
            }
            hodler.texView.setText(list_one.get(poistion).getSpecValueName());
            hodler.gridView.setAdapter(new GuiGeItmeAdpater(list_one.get(poistion).getList()));
            // Only case 1 empties map_guige, so this default pass runs once per spec load, and
            // later binds keep the user's choices.
            if (map_guige.size() == 0) {
                for (int i = 0; i < list_one.size(); i++) {
                    String mName = list_one.get(i).getSpecValueName();
                    String guigeName = list_one.get(i).getList().get(0).getSpecValueid();
                    String guigeValui = list_one.get(i).getList().get(0).getSpecValueName();
                    map_guige.put(i + "", guigeName);
                    map_guige1.put(i + "", guigeValui);
                    map_guige2.put(i + "", mName);
                }
                Message message = new Message();
                message.what = 12;
                handler.sendMessage(message);
            }
            // A click highlights the tapped value among the grid's children, stores it for this
            // row's group in all three maps, and posts message 12 to request the price of the new
            // combination.
            hodler.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long arg3) {
                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                    for (int i = 0; i < parent.getCount(); i++) {
                        View v = parent.getChildAt(i);
                        TextView a = (TextView) v.findViewById(R.id.guige_content);
                        RelativeLayout relat = (RelativeLayout) v.findViewById(R.id.guige_relative);
                        if (position == i) {
                            relat.setBackgroundResource(R.drawable.btn_collect1);
                            a.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            relat.setBackgroundResource(R.drawable.btn_collected1);
                            a.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    String mName = list_one.get(poistion).getSpecValueName();
                    String guigeName = list_one.get(poistion).getList().get(position).getSpecValueid();
                    String guigeValui = list_one.get(poistion).getList().get(position).getSpecValueName();
                    map_guige.put(poistion + "", guigeName);
                    map_guige1.put(poistion + "", guigeValui);
                    map_guige2.put(poistion + "", mName);
                    Message message = new Message();
                    message.what = 12;
                    handler.sendMessage(message);
                }
            });
            return converView;
        }

    }

    /**
     * Lists one group's values. Position 0 is drawn as selected to match the default choice that
     * GoodsGuigeAdpater stores.
     */
    public class GuiGeItmeAdpater extends BaseAdapter {

        private List<GoodsGGNews> list_gs;
        private int flag = 0;
        private GuiGeItmeViewHodler hodler;

        public GuiGeItmeAdpater(List<GoodsGGNews> list) {
            list_gs = list;
        }

        @Override
        public int getCount() {
            return list_gs.size();
        }

        @Override
        public Object getItem(int position) {
            return list_gs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int poistion, View converView, ViewGroup arg2) {
            if (converView == null) {
                hodler = new GuiGeItmeViewHodler();
                converView = LayoutInflater.from(mContext).inflate(R.layout.guigeitme_itme, null);
                hodler.guige_content = (TextView) converView.findViewById(R.id.guige_content);
                hodler.huige_name = (TextView) converView.findViewById(R.id.huige_name);
                hodler.guige_relative = (RelativeLayout) converView.findViewById(R.id.guige_relative);
                converView.setTag(hodler);
            } else {
                hodler = (GuiGeItmeViewHodler) converView.getTag();
            }
            if (poistion == 0) {
                hodler.guige_relative.setBackgroundResource(R.drawable.btn_collect1);
                hodler.guige_content.setTextColor(Color.parseColor("#ffffff"));
            }
            hodler.guige_content.setText(list_gs.get(poistion).getSpecValueName());
            return converView;
        }
    }

    /**
     * Requests price and stock for one spec combination. str is the joined detail from case 12 and
     * shopId is the product's MemLoginID, both URI-encoded. An empty Specification array sets
     * price, stock and quantity to zero. Otherwise each row writes price, stock, quantity and spec
     * detail into the views and map, so the last row's values remain, and message 7 follows.
     */
    public void getPrice(String str, String shopId) {
        list_price = new ArrayList<GuigePriceNews>();
        String stri = Uri.encode(str, "UTF-8");
        String shopid = Uri.encode(shopId, "UTF-8");
        String path = URLJG + strc + "?Detail=" + stri + "&ShopID=" + shopid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONArray ja = new JSONObject(str).getJSONArray("Specification");
                    if (ja == null || ja.length() == 0) {
                        goods3_state.setText("(暂无存货，查看其他店铺)");
                        good1_money.setText("￥0.00");
                        stockCount = 0;
                        count = 0;
                        map.put("BuyNumber", stockCount + "");
                        goods_count.setText("库存：" + stockCount);
                        result.setText(count + "");
                    } else {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jt = ja.getJSONObject(i);
                            GuigePriceNews news = new GuigePriceNews();
                            news.setGoodColor(jt.getString("GoodColor"));
                            news.setGoodsNumber(jt.getString("GoodsNumber"));
                            news.setGoodsPrice(jt.getString("GoodsPrice"));
                            news.setGoodsStock(jt.getString("GoodsStock"));
                            news.setProductGuid(jt.getString("ProductGuid"));
                            news.setSalesCount(jt.getString("SalesCount"));
                            news.setShopID(jt.getString("ShopID"));
                            news.setSpecDetail(jt.getString("SpecDetail"));
                            news.setSpecTotalId(jt.getString("SpecTotalId"));
                            news.setTbProp(jt.getString("TbProp"));
                            if ("0".equals(jt.getString("GoodsStock"))) {
                                goods3_state.setVisibility(View.VISIBLE);
                            }
                            stockCount = Integer.parseInt(jt.getString("GoodsStock"));
                            // Positive stock preselects one item and shows the rest: GoodsStock
                            // "4" gives quantity 1 and stock 3. Zero stock sets quantity 0 and
                            // shows the out-of-stock state.
                            if (stockCount > 0) {
                                goods_count.setText("库存：" + (stockCount - 1));
                                goods3_state.setText("(欢迎来选购)");
                                count = 1;
                                map.put("BuyNumber", count + "");
                            } else {
                                goods_count.setText("库存：0");
                                count = 0;
                                map.put("BuyNumber", count + "");
                                goods3_state.setText("(暂无存货，查看其他店铺)");
                            }
                            map.put("ShopPrice", news.getGoodsPrice());
                            map.put("BuyPrice", news.getGoodsPrice());
                            map.put("SpecificationValue", news.getSpecDetail());
                            result.setText(count + "");
                            map.put("GoodsStock", jt.getString("GoodsStock"));
                            // 保留两位小数的价格
                            DecimalFormat df = new DecimalFormat("0.00");
                            good1_money.setText("￥" + df.format(Double.parseDouble(news.getGoodsPrice())));
                            list_price.add(news);

                        }
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Holder for a spec group row: the group name and its value grid.
     */
    class GuiGeViewHodler {
        TextView texView;
        MyGridView gridView;
    }

    /**
     * Holder for one spec value cell, whose background and text color show whether it is selected.
     */
    class GuiGeItmeViewHodler {
        TextView guige_content;
        TextView huige_name;
        RelativeLayout guige_relative;
    }
}
