/*
 * Shows one product's detail page, including a banner, keyword tags, spec pickers, shop stock, a
 * quantity stepper, related items and a collect toggle, and builds the order fields that a host
 * listener receives. onCreateView reads the arguments and queues Volley requests for product info,
 * related products and, unless isreal is "0", the spec list. Each response posts a numbered
 * message to handler, whose cases run the next steps: 1 after product info, 2 after specs, 12
 * after a spec choice, 7 after a price, and 8 after other-shop stock. These steps share the order
 * map, the three spec-selection maps and the static count, stockCount and productGuid. The banner
 * auto-scroll thread and the main thread share the page index held in what.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.example.adapter.OtherShopAdpater;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.belritro.vinj9y.bean.CommodityListNews;
import com.belritro.vinj9y.bean.GoodsAXQ;
import com.belritro.vinj9y.bean.GoodsGGNews;
import com.belritro.vinj9y.bean.GoodsGGnewsOne;
import com.belritro.vinj9y.bean.GoodsWine;
import com.belritro.vinj9y.bean.GuigePriceNews;
import com.belritro.vinj9y.bean.OtherShopNews;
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
 * The lint check is suppressed because of the constructor that takes a listener. When the system
 * re-creates the fragment, it uses the no-argument constructor, so listener stays null and the
 * null checks skip the callbacks.
 */
@SuppressLint("ValidFragment")
public class FragmentA extends Fragment{
	private TextView goods_content;
	private TextView good1_money;
	private TextView goods_count;
	private TextView result;
	private TextView goods3_address;
	private TextView goods3_state;
	private TextView goods4_gengduo;
	private TextView goods4_title;
	private TextView goods_collect_text;
	private ImageView goods_collect_image;
	private ImageView guige_image;
	private ImageView goods3_jump;
	private String str3;
	private TextView name_guige;
	private LinearLayout result2;
	private LinearLayout goods2_relative;
	private RelativeLayout goods_relativelayout;
	private LinearLayout guige_linearlatout;
	private ImageView imageView;
	private RelativeLayout goods_rela;
	private ViewPager goods1_viewpager;
	private MyGridView gridView;
	private MyScrollView scrollView;
	private MyListView listView;
	private MyGropView goods_viewgrop;
	private LinearLayout goods2_add;
	private LinearLayout good1_collect;
	private LinearLayout goods2_jian;
	private AlertDialog dialog;
	private ViewGroup group;
	private Context mContext;
	/**
	 * Holds the single parsed product. The handler and most request methods read index 0, so they
	 * may only run after getDataTitils has added it.
	 */
	private List<GoodsAXQ> list1;
	private GoodsAXQ news;
	/**
	 * Static, so all instances share it. It changes when a related product is tapped, and getPrice
	 * and getDataOtherD build their URLs from it.
	 */
	private static String productGuid;
	private static String  shopName;
	private List<CommodityListNews> list_list;
	private GoodGridsAdpater adpater_list;
	private DisplayImageOptions options;
	private List<GuigePriceNews> list_price; 
	private List<OtherShopNews> list_DM; 
	private List<OtherShopNews>list_OtherD;
	/**
	 * Static selected quantity. onResume resets it to 0, price and shop responses set it to 1 or
	 * 0, and the plus and minus buttons step it.
	 */
	private static int count = 0;
	/**
	 * Stock of the selected spec in the selected shop. The plus button uses it as the upper bound
	 * for count.
	 */
	private static int stockCount;
	private List<GoodsWine> list = new ArrayList<GoodsWine>();
	private JsonObjectRequest jsonObjectRequest;
	private RequestQueue queue;
	/**
	 * Product-info prefix; onCreateView and the related-grid click append a product guid before
	 * calling getDataTitils.
	 */
	private final String URLA="http://api.shop.example/api/sysproductnew/";
	private final String URL1="http://api.shop.example/api/sysproduct/search/?isreal=1&isASC=true&pageCount=6&sorts=Random&ProductCategoryCode=-1&pageIndex=1&name=";
	/**
	 * Spec-list prefix; a product guid is appended before getDataGG is called.
	 */
	private final String URLGG="http://api.shop.example/api/SpecificationList/";
	private final String URLJG = "http://api.shop.example/api/SysSpecification/";
	private final String URLKC = "http://api.shop.example/api/sysproduct/search/?ProductCategoryCode=-1&sorts=Random&isASC=true&pageIndex=1&pageCount=3&name=&isreal=0";
	private final String URLDM = "http://api.shop.example/api/nearshops?longitude=116.40393&latitude=39.914865&pageIndex=1&pageCount=1&CtiyDomainName=";
	/**
	 * Banner image views. The download thread in getImage fills it, and the dot builder, the pager
	 * adapter and the index wrap in whatOption all read it.
	 */
	private List<ImageView> list_image = new ArrayList<ImageView>();
	private List<GoodsGGnewsOne> list_one; 
	private GoodsGuigeAdpater adpater;
	private GoodsGuangGaoAdpater adpater2;
	/**
	 * 1 when the product is in the user's collection, 0 otherwise. getCollectState sets it from
	 * the server, and the collect click toggles it.
	 */
	private int flag = 0;
	/**
	 * Current banner page. The auto-scroll thread advances it and onPageSelected overwrites it, so
	 * it is atomic because two threads touch it.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private String[] image;
	private List<ImageView> tips;
	private Thread thread;
	/**
	 * The auto-scroll loop in getM sends page changes only while this is true.
	 */
	private boolean isContinue = true;
	/**
	 * Keyed by spec-row index as a string ("0", "1", ...), this map holds the selected option's
	 * value id.
	 */
	final private Map<String, String> map_guige = new HashMap<String, String>();
	/**
	 * Same keys, holding the selected option's display name.
	 */
	final private Map<String, String> map_guige1 = new HashMap<String, String>();
	/**
	 * Same keys, holding the spec row's own name. Case 12 joins the three maps into the price
	 * query and SpecificationName.
	 */
	final private Map<String, String> map_guige2 = new HashMap<String, String>();
	StringBuffer buffer;
	StringBuffer buffer1;
	private Dialog log;
	View view;
	private String isReal;
	private String shopId;
	/**
	 * Order fields built up by getMapData, getKuChengData, getDianMian, getPrice, the shop dialog
	 * and the quantity buttons. The whole map goes to the listener in cases 1 and 13.
	 */
	private final Map<String, String>map=new HashMap<String, String>();
	LinearLayout linearLayoutMain;
	ListView listV;
	private String strA;
	private String URLAA;
	public FragmentA(){
	}
	/**
	 * Keeps the callback that receives the order map once product data is loaded.
	 */
	public FragmentA(OnButtonClickListener listener){
		this.listener=listener;
	}
	private OnButtonClickListener listener;
	/**
	 * Callback through which the host gets the order map with product, shop, spec, price and
	 * quantity fields.
	 */
	public interface OnButtonClickListener{
		public void OnButtonClickListener(Map<String, String> maps);
	}
	/**
	 * Main-thread dispatcher for the request chain. Each what code marks which response or step
	 * has finished and starts the work that depends on it.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Keywords are split on single spaces. Empty pieces from repeated spaces get no
				// tag and leave null slots in textViews, so "a  b" yields the pieces a, "", b and
				// two tags.
				String[] array=list1.get(0).getKeywords().split(" ");
				TextView[] textViews=new TextView[array.length];
				goods_viewgrop.removeAllViews();
				for(int i=0;i<array.length;i++){
					if(!"".equals(array[i])){
					TextView textView=new TextView(getActivity());
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(12);
					textView.setPadding(5, 5, 5, 5);
					textViews[i]=textView;
					textViews[i].setText(array[i]);
					textViews[i].setTag(i);
					textViews[i].setBackgroundResource(R.drawable.shape1);
					goods_viewgrop.addView(textViews[i]);
					}
				}
				// Reads the scroll of the inflated root view. When it is nonzero, this message
				// only jumps the scroll view to the top, and the banner, collect state, footprint
				// and order map are not loaded for this response.
				int scrollY = view.getScrollY();  
				if(scrollY != 0){  
					scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部  
				}else{
					getImage();
					getCollectState();
					//未来课程
					if(list1.get(0).getIsReal().equals("0")){
						getKuChengData();
					}
					// Collect toggle. flag picks add or cancel, and the icon and text change at
					// once, before the server answers.
					good1_collect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.good1_collect:
								// Without a stored username it shows a toast, opens the login
								// screen and finishes the host activity.
								if(new UserEntity(mContext).getUsername()==null||new UserEntity(mContext).getUsername().equals("")){
									Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
									Intent intent=new Intent(mContext, UserLogin1.class);
									startActivity(intent);
									getActivity().finish();
								}else{
									if(flag==0){
									getCollect();
									goods_collect_image.setBackgroundResource(R.drawable.collected);
									goods_collect_text.setTextColor(0xFFFF0000);
									goods_collect_text.setText("已收藏");
									flag=1;
								}else{
									getCancelCollect();
									goods_collect_image.setBackgroundResource(R.drawable.heart);
									goods_collect_text.setTextColor(mContext.getResources().getColor(R.color.huise));
									goods_collect_text.setText("收藏");
									flag=0; 
								}
							}
							break;
						}
						}
					});
					// Picks the footprint call from the isreal argument. The two calls differ only
					// in which MainActivity1 value they send as ShopID.
					if("0".equals(isReal)){
						getKCZuJi();
					}else{
					getZuJi();
					}
					// For a real product, fills the order map from the parsed product. BuyNumber
					// uses count as it stands at this moment.
					if(list1.get(0).getIsReal().equals("1")){
						getMapData();
					}
					// Hands the map to the host now. For a course, case 13 has already handed it
					// over once.
					if(listener!=null){
						listener.OnButtonClickListener(map);
					}
					scrollView.smoothScrollTo(0, -10);//智能滚动到顶部 
				}

				break;
				
				// Specs are parsed. This case requests the nearest shop, then clears the value-id
				// and name selections so that the new adapter's first getView seeds defaults (it
				// checks map_guige for emptiness) and posts 12.
				case 2:
					//店面
					getDianMian();
					map_guige.clear();
					map_guige1.clear();
					adpater = new GoodsGuigeAdpater();
					listView.setAdapter(adpater);
					break;
					// Related products are parsed, so a new grid adapter is bound with the shared
					// image options.
					case 3:
					adpater_list = new GoodGridsAdpater(mContext, list_list,options);
					gridView.setAdapter(adpater_list);
					break;
					// Banner downloads are done. The dots are built (getint posts 6), the
					// auto-scroll thread is restarted, and the pages are attached. The progress
					// dialog shown by getDataTitils is closed here on success.
					case 5:
					getint();
					getM();
						adpater2 = new GoodsGuangGaoAdpater(list_image);
						goods1_viewpager.setAdapter(adpater2);
						adpater2.notifyDataSetChanged();
						log.dismiss();
						break;
						// Keeps what in step with manual swipes, so auto-scroll continues from the
						// swiped page. Every dot is reset to dot_nor and the others then switch to
						// dot_pre, which leaves only the current page in dot_nor.
						case 6:
							goods1_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
								@Override
								public void onPageSelected(int poistion) {
									what.getAndSet(poistion);// 记录当前页
									for (int i = 0; i < tips.size(); i++) {//循环便利点点的集合
										tips.get(i).setBackgroundResource(R.drawable.dot_nor);//点点都变成默认样式
										if (poistion != i) {//不是当前页的点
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
				// A price response had entries. Only the first entry's price goes into the map. A
				// positive stock installs the stepper through getKuCun, while zero stock only
				// shows a toast.
				case 7:
					map.put("ShopPrice", list_price.get(0).getGoodsPrice());
					if (Integer.parseInt(list_price.get(0).getGoodsStock())>0) {
						getKuCun(Integer.parseInt(list_price.get(0).getGoodsStock()));
					}else {
						Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
					}
				 break;
				// Other-shop stock has arrived, so tapping the shop row opens the shop dialog, or
				// shows a toast when the list is empty.
				case 8:
					//弹出dialog数据
					goods_rela.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(list_OtherD==null||list_OtherD.size()==0){
								Toast.makeText(getActivity(), "没有其他店",Toast.LENGTH_SHORT).show();
							}else {
								getDiglog();
							}
						}
					});
					break;
				// Builds two strings from the current selections. Example with rows Color and
				// Size, chosen Red (id c1) and L (id s2): buffer gives "Red,c1/L,s2/" and buffer1
				// gives "Color:Red/Size:L/".
				case 12:
					buffer = new StringBuffer();
					buffer1 = new StringBuffer();
					for (int i = 0; i < list_one.size(); i++) {
						if (map_guige1.get(i + "")!=null && map_guige.get(i + "")!=null) {
							buffer.append(map_guige1.get(i + ""))
									.append(",").append(map_guige.get(i + ""))
									.append("/");
						}
					}
					for (int i = 0; i < list_one.size(); i++) {
						if (map_guige2.get(i + "")!=null && map_guige1.get(i + "")!=null) {
							buffer1.append(map_guige2.get(i + ""))
									.append(":").append(map_guige1.get(i + ""))
									.append("/");
						}
					}
					String str=buffer.toString();
					String str1=buffer1.toString();
					Log.i("GoodsGuigeAdpater", "--------------str1------------"+str);
					String[] string=str.split("/");
					String[] string2=str1.split("/");
					Log.i("GoodsGuigeAdpater", "--------------a------------"+string.length);
					// split drops the trailing empty piece, so the length equals the row count
					// only when every row has a value name and an id. Otherwise no price request
					// is made.
					if(string.length==list_one.size()){
						StringBuffer buffer=new StringBuffer();
						for(int i=0;i<string.length;i++){
							buffer.append(string[i]).append("|");
						}
						StringBuffer buffer2=new StringBuffer();
						for(int i=0;i<string2.length;i++){
							buffer2.append(string2[i]).append("|");
						}
						// Cuts the final "|", so the example gives aaa "Red,c1|L,s2" and bbb
						// "Color:Red|Size:L".
						String aaa =  buffer.substring(0, buffer.length()-1);
						String bbb =  buffer2.substring(0, buffer2.length()-1);
						//规格名字
						map.put("SpecificationName", bbb);
						// The price is queried with MainActivity1.sellLoginid as the shop. The
						// same detail string then fetches per-shop stock, and the nearest shop is
						// fetched again.
						getPrice(aaa,MainActivity1.sellLoginid);
						//请求其他店面数据
						getDataOtherD(aaa);
						getDianMian();
					}
					break;
				// The course order map from getKuChengData is ready for the host.
				case 13:
					if(listener!=null){
						listener.OnButtonClickListener(map);
					}
					break;
			default:
				break;
			}
		};
	};
	/**
	 * Turns off focus on the nested grid and list so they do not pull focus, and resets the page
	 * to the top once the activity exists.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView.setFocusable(false);
		listView.setFocusable(false);
		scrollView.smoothScrollTo(0, 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getInitData must run right after inflation, because every later step uses the views it
		// binds.
		view = inflater.inflate(R.layout.goodsaxq, null);
		mContext = getActivity();
		getInitData(view);
		gridView.setFocusable(false);
		listView.setFocusable(false);
		scrollView.smoothScrollTo(0, 0);
		queue=Volley.newRequestQueue(mContext);
		// Expects arguments with the keys Guid, IsPlatform, shopId, MemLoginID and isreal.
		// getArguments must not be null here.
		Bundle bundle = getArguments();//从activity传过来的Bundle
		productGuid = bundle.getString("Guid");
		strA = bundle.getString("IsPlatform");
		shopId = bundle.getString("shopId");
		str3 = bundle.getString("MemLoginID");
		isReal = bundle.getString("isreal");//获取是否是实体店数据1表示实体，0表示未来课程
		//未来课程处理
		if("0".equals(isReal)){
			goods2_relative.setVisibility(View.GONE);
			goods_rela.setVisibility(View.GONE);
			goods3_jump.setVisibility(View.GONE);
			name_guige.setVisibility(View.GONE);
			guige_linearlatout.setVisibility(View.GONE);
			goods_relativelayout.setVisibility(View.GONE);
			goods4_title.setText("相关课程");
			getDataGirdView("http://api.shop.example/api/GetRelatedProduct/?productguid="+productGuid+"&pageIndex=1&pageCount=6");
		}else {
			getDataGirdView("http://api.shop.example/api/GetRelatedProduct/?productguid="+productGuid+"&pageIndex=1&pageCount=6");
		}
		// The product-info response starts the chain by posting message 1.
		getDataTitils(URLA+productGuid);
		//未来课程不请求规格数据
		if(!"0".equals(isReal)){
			getDataGG(URLGG+productGuid);
		}
		// While moving at the very bottom (for example scrollY 800 plus height 1200 equal to child
		// height 2000), the event goes to onInterceptTouchEvent instead of onTouchEvent. The
		// method returns false, so the scroll view still gets its normal handling. The lambda's
		// view parameter is the scroll view, not the field.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollView.onTouchEvent(motionEvent);
					break;
				case MotionEvent.ACTION_MOVE:
					int scrollY = view.getScrollY();
					int height = view.getHeight();
					int scrollViewMeasuredHeight = scrollView.getChildAt(0)
							.getMeasuredHeight();
					if (scrollY + height == scrollViewMeasuredHeight) {
						scrollView.onInterceptTouchEvent(motionEvent);
					} else {
						scrollView.onTouchEvent(motionEvent);
					}
					break;
				default:
					break;				} 
				return false;
			}

		});
		//声明代表无色和透明
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Switches the page to a tapped related product in place. It broadcasts the new guid on
		// two actions, drops the banner adapter, resets quantity and stock display, and refetches
		// info and specs.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
				gridView.setFocusable(false);
				listView.setFocusable(false);
				scrollView.smoothScrollTo(0, 20);
				Intent intent=new Intent();
				intent.putExtra("Guid", list_list.get(position).getGuid());
				intent.putExtra("IsPlatform", "1");
				intent.setAction("com.belritro.vinj9y.GoodsDetailsFragment2");
				getActivity().sendBroadcast(intent);
				Intent intent1 = new Intent();
				intent1.putExtra("Guid", list_list.get(position).getGuid());
				intent1.setAction("com.belritro.vinj9y.GoodsDetailsFragment1");
				getActivity().sendBroadcast(intent1);
				if(	adpater2 !=null){
					adpater2 = null;
					goods1_viewpager.setAdapter(null);
				}
				// The static guid must change before the next getPrice and getDataOtherD calls,
				// because both build their URLs from it.
				productGuid = list_list.get(position).getGuid();
				count = 0;
				stockCount = 0;
				result.setText("1");
				goods_count.setText("");
				goods_count.setText("库存:"+count);
				map.put("BuyNumber","0");
				goods3_state.setText("(暂无存货，查看其他店铺)");
				getDataTitils(URLA+list_list.get(position).getGuid());
				getDataGG(URLGG+list_list.get(position).getGuid());
			}
		});
		goods4_gengduo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mContext, CommodityListActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("IsPlatform", "1");
				bundle.putString("MemLoginID", str3);
				bundle.putString("isreal", list1.get(0).getIsReal());
				bundle.putString("gotocommodity", "comeFragmentA");
				bundle.putString("Guid", productGuid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Binds all views from the goodsaxq layout and builds the image options for the
	 * related-products adapter. Any handler case that touches these fields depends on this having
	 * run.
	 */
	public void getInitData(View view){

		// EXACTLY scaling and RGB_565 decoding use less memory than full ARGB images, and disc
		// caching keeps images between loads.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类
		goods_rela = (RelativeLayout) view.findViewById(R.id.goods_rela);
		goods1_viewpager = (ViewPager) view.findViewById(R.id.goods1_viewpager);
		group=(ViewGroup) view.findViewById(R.id.goods_viewGroup);
		listView = (MyListView) view.findViewById(R.id.guige_list);
		gridView = (MyGridView) view.findViewById(R.id.goods4_gridview);
		scrollView = (MyScrollView) view.findViewById(R.id.goods_scrollview);
		scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部 
		scrollView.scrollTo(0, 0);
		good1_collect = (LinearLayout) view.findViewById(R.id.good1_collect);
		goods_collect_image = (ImageView) view.findViewById(R.id.goods_collect_image);
		goods_collect_text = (TextView) view.findViewById(R.id.goods_collect_text);
		goods3_jump  = (ImageView) view.findViewById(R.id.goods3_jump);
		goods_content = (TextView) view.findViewById(R.id.goods_content);
		good1_money = (TextView) view.findViewById(R.id.good1_money);
		goods4_gengduo = (TextView) view.findViewById(R.id.goods4_gengduo);
		goods3_address = (TextView) view.findViewById(R.id.goods3_address);
		goods3_state = (TextView) view.findViewById(R.id.goods3_state);
		goods4_title = (TextView) view.findViewById(R.id.goods4_title);
		goods2_relative = (LinearLayout) view.findViewById(R.id.goods2_relative);
		goods_count = (TextView) view.findViewById(R.id.goods_count);
		goods2_add = (LinearLayout) view.findViewById(R.id.goods2_add);
		result2 = (LinearLayout) view.findViewById(R.id.result2);
		goods2_jian = (LinearLayout) view.findViewById(R.id.goods2_jian);
		result = (TextView) view.findViewById(R.id.result);
		guige_linearlatout = (LinearLayout) view.findViewById(R.id.guige_linearlatout);
		goods_relativelayout = (RelativeLayout) view.findViewById(R.id.goods_relativelayout);
		name_guige = (TextView) view.findViewById(R.id.name_guige);
		goods_viewgrop = (MyGropView) view.findViewById(R.id.goods_viewgrop);

	}
	
	//其他店铺列表弹窗
	public void getDiglog(){
		linearLayoutMain=new LinearLayout(getActivity());
		linearLayoutMain.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutMain.setBackgroundResource(R.color.white2);
		listV = new ListView(getActivity());
		listV.setFadingEdgeLength(0);
		linearLayoutMain.addView(listV);
		OtherShopAdpater adpater = new OtherShopAdpater(
				list_OtherD,
				getActivity());
		listV.setAdapter(adpater);
	    dialog = new AlertDialog.Builder(getActivity())
	        .setTitle("其他店铺")
	        .setView(linearLayoutMain)
	        .create();
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	    
	    listV.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				map.put("ShopName", list_OtherD.get(position).getShopName());
				goods3_address.setText("当前店面："+list_OtherD.get(position).getShopName());
				map.put("ShopName", list_OtherD.get(position).getShopName());
				map.put("ShopID", list_OtherD.get(position).getMemLoginID());
				
				// A GoodsStock of "5" shows 4 and sets count 1. Zero stock shows 0 and sets count
				// 0.
				if(Integer.parseInt(list_OtherD.get(position).getGoodsStock())>0){
					goods_count.setText("库存:"+(Integer.parseInt(list_OtherD.get(position).getGoodsStock()) - 1));
					count = 1;
					map.put("BuyNumber",""+ count);
					goods3_state.setText("(欢迎前来选购)");
				}else {
					goods_count.setText("库存:0");
					count = 0;
					map.put("BuyNumber",""+ count);
					goods3_state.setText("(暂无存货，查看其他店铺)");
				}
				map.put("GoodsStock",list_OtherD.get(position).getGoodsStock());
				result.setText(""+count);
				if (Integer.parseInt(list_OtherD.get(position).getGoodsStock())>0) {
					getKuCun(Integer.parseInt(list_OtherD.get(position).getGoodsStock()));
				}else {
					Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
				}
				// The price is queried with the shop's ShopID, while the map's ShopID above holds
				// the shop's MemLoginID.
				getPrice(list_OtherD.get(position).getSpecDetail(),list_OtherD.get(position).getShopID());
				dialog.dismiss();
			}
		});
	}
	/**
	 * Fills the order map for a course with fixed values: quantity 1, zero fees and a repertory
	 * count of 100, with shop name and id both taken from MainActivity1.sellLoginid. It then posts
	 * 13 so the host receives it.
	 */
	public void getKuChengData(){
		 Calendar c = Calendar.getInstance();
		 int year = c.get(Calendar.YEAR);
		 int month = c.get(Calendar.MONTH)+1;
		 int date = c.get(Calendar.DATE);
		 int hour = c.get(Calendar.HOUR_OF_DAY);
		 int minute = c.get(Calendar.MINUTE);
		 int second = c.get(Calendar.SECOND);
		map.put("MemLoginID", new UserEntity(mContext).getUsername());
		map.put("ProductGuid", list1.get(0).getGuid());
		map.put("Guid", list1.get(0).getGuid());
		map.put("BuyNumber", "1");
		map.put("Attributes", 0+"");
		map.put("ExtensionAttriutes", "");
		map.put("SpecificationName", "");
		map.put("SpecificationValue", "");
		// A missing IsReal falls back to "1".
		if(list1.get(0).getIsReal()!=null){
			map.put("IsReal", list1.get(0).getIsReal());
		}else {
			map.put("IsReal", 1+"");
		}
		map.put("ShopName", MainActivity1.sellLoginid);
		map.put("OriginalImge", list1.get(0).getOriginalImage());
		map.put("Name", list1.get(0).getName());
		map.put("RepertoryNumber", "");
		map.put("MarketPrice", list1.get(0).getMarketPrice());
		map.put("ShopPrice", list1.get(0).getShopPrice());
		map.put("ShopID", MainActivity1.sellLoginid);
		map.put("Wap_desc", list1.get(0).getWap_desc());
		// The fields are not zero-padded, so hour 9, minute 5, second 7 becomes "9:5:7".
		map.put("CreateTime",year+"-" + month+"-"+date+" " + hour+":"+minute+":"+second);
		map.put("Ems_fee", "0.00");
		map.put("Express_fee", "0.00");
		map.put("ExtensionAttriutes", "");
		map.put("IsPlatform",strA);
		map.put("Post_fee", "0.00");
		map.put("RepertoryCount", "100");
		map.put("IsJoinActivity", "0");
		Log.i("map", map.toString());
		Message message=new Message();
		message.what=13;
		handler.sendMessage(message);
	}
	
	 
	 /**
	  * 实现轮播广告，消息的发送
	 */
	private final Handler handler2 = new Handler() {
	 @Override
	 public void handleMessage(android.os.Message msg) {
	  goods1_viewpager.setCurrentItem(msg.what);// 切换当前显示的图片
	  super.handleMessage(msg);
	 };
	};
	/**
	 * 执行轮播图切换任务
	 */


	private void whatOption() {
	 what.incrementAndGet();// 实现index自增
	 if (what.get() > list_image.size() - 1) {// 如果索引值 大于 图片数组长度
	  what.getAndAdd(-list_image.size()); // 实现index从0开始
	 }
	 try {
	  Thread.sleep(2000);// 睡眠 2秒
	 } catch (InterruptedException e) {
	  // Restores the interrupt flag that sleep cleared, so the loop in getM sees it and ends.
	  Thread.currentThread().interrupt();
	 }
	}
	//广告图片
	public void getImage(){
		 image = list1.get(0).getMultiImages().split(",");
		list_image.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < image.length; i++) {
					ImageView imageV = new ImageView(mContext);
					HttpConn httpConn = new HttpConn();
					byte[] b = httpConn.getImag("http://img.shop.example"+image[i]);
					if (b == null || b.length == 0) {

					} else {
						Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
						if(bm == null){
							imageV.setBackgroundResource(R.drawable.big_pic09);
						}else {
							imageV.setImageBitmap(bm);
						}
						DisplayMetrics dm = new DisplayMetrics();
						dm.setTo(mContext.getResources().getDisplayMetrics());
						int screenWidth = dm.widthPixels;
						float density = dm.density;
						TableLayout.LayoutParams para = new TableLayout.LayoutParams(screenWidth,
								screenWidth*4/4,1.0f);
						imageV.setLayoutParams(para);
						imageV.setScaleType(ImageView.ScaleType.CENTER_CROP);
						list_image.add(imageV);
					}
				}
				Message message=new Message();
				message.what=5;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Interrupts any previous auto-scroll thread before starting a new one, so banners reloaded by
	 * a related-product tap do not stack loops. The loop ends when the thread is interrupted by
	 * the next getM or by onDestroy.
	 */
	public void getM(){
		if(thread!=null){
			thread.interrupt();
		}
		thread=new Thread(new Runnable() {
			@Override
			public void run() {

				while(!Thread.currentThread().isInterrupted()){
					if(isContinue){
						handler2.sendEmptyMessage(what.get()); 

						whatOption();  
					}
				}
			}
		});
		thread.start();
	}
	/**
	 * Rebuilds one 20-pixel dot per banner image in the group row, with the first dot in dot_nor
	 * and the rest in dot_pre. It then posts 6 to attach the page listener.
	 */
	private void getint() {
		tips=new ArrayList<ImageView>();
		tips.clear();
		group.removeAllViews();
	 // 加载点点
	 for(int i = 0; i < list_image.size(); i++) {
	  imageView = new ImageView(mContext);// 创建新的ImageView
	  imageView.setLayoutParams(new TableLayout.LayoutParams(20, 20));// 宽高
	  imageView.setPadding(5, 5, 5, 5);
	  tips.add(imageView);// 保存到数组中
	  if(i == 0) 
	   tips.get(i).setBackgroundResource(R.drawable.dot_nor);// 假如是第一个点点初始化时变灰色
	  else 
	   tips.get(i).setBackgroundResource(R.drawable.dot_pre); // 其他的初始化时变白色
	  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
	    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置各点点的布局
	  layoutParams.leftMargin = 5;
	  layoutParams.rightMargin = 5;
	  layoutParams.bottomMargin=30;
	  group.addView(tips.get(i), layoutParams);
	 }
	 Message message=new Message();
	 message.what=6;
	 handler.sendMessage(message);
	}
	//规格名称
	public void getDataGG(String url){
		list_one=new ArrayList<GoodsGGnewsOne>();
		list_one.clear();
		StringRequest stringRequest=new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					JSONArray ja=jo.getJSONArray("SpecificationProudct");
					for(int i=0;i<ja.length();i++){
						JSONObject jt=ja.getJSONObject(i);
						
						GoodsGGnewsOne ggNews=new GoodsGGnewsOne();
						
						ggNews.setSpecValueName(jt.getString("SpecValueName"));
						JSONArray array=jt.optJSONArray("Specification");
						List<GoodsGGNews> list_gg=new ArrayList<GoodsGGNews>();
						for(int y=0;y<array.length();y++){
							JSONObject jj=array.optJSONObject(y);
							GoodsGGNews news=new GoodsGGNews();
							news.setDetail(jj.getString("Detail"));
							news.setGuid(jj.getString("Guid"));
							news.setSpecid(jj.getString("Specid"));
							news.setSpecName(jj.getString("SpecName"));
							news.setSpecValueid(jj.getString("SpecValueid"));
							news.setSpecValueName(jj.getString("SpecValueName"));
							list_gg.add(news);
						}
						ggNews.setList(list_gg);
						list_one.add(ggNews);
					}
					Message message=new Message();
					//店面
					message.what=2;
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
	 * Starts a fresh list1 and shows a progress dialog, which is closed in case 5, when
	 * ProductInfo is missing, or on an error. A relative OriginalImage gets the image host prefix,
	 * and the price is shown with two decimals, so "12.5" shows as ￥12.50.
	 */
	public void getDataTitils( String url){
		list1=new ArrayList<GoodsAXQ>();
		list1.clear();
		log=new Dialog(mContext,R.style.dialog);
		log.setContentView(R.layout.progress);
		log.show();
		jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject mresponse) {
				try {
					JSONObject jo=mresponse.optJSONObject("ProductInfo");
					if(jo==null){
						log.dismiss();
						Toast.makeText(getActivity(), "无此课程", Toast.LENGTH_SHORT).show();
					}else{
					news = new GoodsAXQ();
					// Full-width commas in the description are replaced by two spaces.
					news.setDescription(jo.getString("Description").replaceAll("，", "  "));
					news.setDetail(jo.getString("Detail"));
					news.setGuid(jo.getString("Guid"));
					news.setMultiImages(jo.getString("MultiImages"));
					news.setName(jo.getString("Name"));
					news.setKeywords(jo.getString("Keywords"));
					String str=jo.getString("OriginalImage");
					if(str.startsWith("http://img.shop.example")){
						news.setOriginalImage(jo.getString("OriginalImage"));
					}else {
						news.setOriginalImage("http://img.shop.example"+jo.getString("OriginalImage"));
					}
					news.setProductCategoryCode(jo.getString("ProductCategoryCode"));
					news.setCreateTime(jo.getString("CreateTime"));
					news.setDetail(jo.getString("Detail"));
					news.setIsEnabled(jo.getString("IsEnabled"));
					news.setIsReal(jo.getString("IsReal"));
					news.setKeywords(jo.getString("Keywords"));
					news.setProductCategoryName(jo.getString("ProductCategoryName"));
					news.setWeight(jo.getString("Weight"));
					news.setWap_desc(jo.getString("Wap_desc"));
					news.setVolume(jo.getString("Volume"));
					news.setUnitName(jo.getString("UnitName"));
					news.setProductNum(jo.getString("ProductNum"));
					news.setMarketPrice(jo.getString("MarketPrice"));
					news.setShopPrice(jo.getString("ShopPrice"));
					goods_content.setText(news.getName());
					DecimalFormat df = new DecimalFormat("0.00");
					good1_money.setText("￥"+df.format(Double.parseDouble(news.getShopPrice())));
					list1.add(news);
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					log.dismiss();
					Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				log.dismiss();
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectRequest);
	}
	/**
	 * Fills the order map for a real product. BuyNumber takes the current count, and
	 * RepertoryNumber copies the stock label's visible text, such as its "库存" prefix.
	 */
	public void getMapData(){
		map.put("MemLoginID", new UserEntity(mContext).getUsername());
		map.put("ProductGuid", list1.get(0).getGuid());
		map.put("BuyNumber", count+"");
		map.put("Attributes", 0+"");
		map.put("ExtensionAttriutes", "");
		if(list1.get(0).getIsReal()!=null){
			map.put("IsReal", list1.get(0).getIsReal());
		}else {
			map.put("IsReal", 1+"");
		}
		map.put("OriginalImge", list1.get(0).getOriginalImage());
		map.put("Name", list1.get(0).getName());
		map.put("RepertoryNumber", goods_count.getText().toString());
		map.put("MarketPrice", list1.get(0).getMarketPrice());
		map.put("Description", list1.get(0).getDescription());
		 Calendar c = Calendar.getInstance();
		 int year = c.get(Calendar.YEAR);
		 int month = c.get(Calendar.MONTH)+1;
		 int date = c.get(Calendar.DATE);
		 int hour = c.get(Calendar.HOUR_OF_DAY);
		 int minute = c.get(Calendar.MINUTE);
		 int second = c.get(Calendar.SECOND);
		map.put("CreateTime",year + "-" + month +"-"+date+" " + hour + ":" + minute + ":" + second);
		map.put("Ems_fee", "0.00");
		map.put("Express_fee", "0.00");
		map.put("ExtensionAttriutes", "");
		map.put("Guid", list1.get(0).getGuid());
		map.put("IsPlatform",strA);
		map.put("Post_fee", "0.00");
		map.put("RepertoryCount", "100");
		map.put("IsJoinActivity", "0");
		map.put("ProductImg", list1.get(0).getOriginalImage());
		Log.i("map", map.toString());
	}

	//猜你喜欢
	public void getDataGirdView(String url){
		list_list=new ArrayList<CommodityListNews>();
		StringRequest stringRequest=new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					JSONArray ja=jo.getJSONArray("Data");
					for(int i=0;i<ja.length();i++){
						JSONObject jt=ja.getJSONObject(i);
						CommodityListNews news=new CommodityListNews();
						news.setGuid(jt.getString("Guid"));
						news.setContent(jt.getString("Name"));
						news.setMoney(jt.getString("ShopPrice"));
						news.setPic("http://img.shop.example"+jt.getString("OriginalImage"));
						list_list.add(news);
					}
					Message message=new Message();
					message.what=3;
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
	 * Asks for one nearest shop using MainActivity1's coordinates. Each returned row overwrites
	 * the address label and the map's ShopName and ShopID, so the last row wins. No message is
	 * posted.
	 */
	public void getDianMian(){
		list_DM=new ArrayList<OtherShopNews>();
		list_DM.clear();
		StringRequest stringRequest=new StringRequest(Request.Method.GET,"http://api.shop.example/api/nearshops?longitude="+MainActivity1.lng+"&latitude="+MainActivity1.lat+"&pageIndex=1&pageCount=1&CtiyDomainName=", new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					JSONArray ja=jo.getJSONArray("Data");
					for(int i=0;i<ja.length();i++){
						JSONObject jt=ja.getJSONObject(i);
						OtherShopNews news=new OtherShopNews();
						news.setName(jt.getString("ShopName"));
						news.setSubstationID(jt.getString("SubstationID"));
						news.setShopID(jt.getString("ShopID"));
						//商家登录ID
						news.setMemLoginID(jt.getString("MemLoginID"));
						goods3_address.setText("当前店面："+news.getName());
						map.put("ShopName", news.getName());
						map.put("ShopID", news.getMemLoginID());
						list_DM.add(news);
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
	 * Looks up price and stock for one spec detail in one shop. An empty Specification array
	 * zeroes price, stock and count. Otherwise each entry updates the labels and the map in turn,
	 * so the last entry's values stay, and message 7 then reads entry 0.
	 */
	public void getPrice(String str,String shopId){
		list_price=new ArrayList<GuigePriceNews>();
		String stri = Uri.encode(str, "UTF-8");
		String shopid = Uri.encode(shopId, "UTF-8");
		String URLJG = "http://api.shop.example/api/SysSpecification/" + productGuid+"?Detail="+stri+"&ShopID="+shopid;
		StringRequest stringRequest=new StringRequest(Request.Method.GET,URLJG, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					JSONArray ja = jo.getJSONArray("Specification");
					if(ja ==null ||ja.length() == 0){
						 goods3_state.setText("(暂无存货，查看其他店铺)");
						 good1_money.setText("￥0.00");
						 stockCount = 0;
						 count = 0;
						 map.put("BuyNumber",""+ stockCount);
						 goods_count.setText("库存："+stockCount);
						 result.setText(""+ count);						
					}else{
					for(int i=0;i<ja.length();i++){
						JSONObject jt=ja.getJSONObject(i);
						GuigePriceNews news=new GuigePriceNews();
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
						if("0".equals(jt.getString("GoodsStock"))){
							goods3_state.setVisibility(View.VISIBLE);
						}
						// A GoodsStock of "3" shows 2, because one unit is preselected as count 1.
						stockCount = Integer.parseInt(jt.getString("GoodsStock"));
						if (stockCount >0) {
							 goods_count.setText("库存："+(stockCount - 1));
							 goods3_state.setText("(欢迎前来选购)");
							 count = 1;
							 map.put("BuyNumber",""+ count);
						} else {
							 goods_count.setText("库存："+(0));
							 count = 0;
							 map.put("BuyNumber",""+ count);
							 goods3_state.setText("(暂无存货，查看其他店铺)");
						}
						 map.put("BuyPrice", news.getGoodsPrice());
						 map.put("SpecificationValue", news.getSpecDetail());
						 result.setText(""+ count);
						 map.put("GoodsStock",jt.getString("GoodsStock"));
							DecimalFormat df = new DecimalFormat("0.00");
							good1_money.setText("￥"+df.format(Double.parseDouble(news.getGoodsPrice())));
						list_price.add(news);
					}
						Message message=new Message();
						message.what=7;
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
	 * Builds the characters in reverse order, so "abc" gives "cba" and an empty string gives "".
	 */
	public static String reverseSort(String str){
		   String temp="";
		         for(int i=str.length()-1;i>-1;i--){
		             temp = temp+String.valueOf(str.charAt(i));
		         }
		    return temp;
	}
	
	/**
	 * Saves the stock and replaces any earlier plus and minus listeners, so the stepper always
	 * checks against the most recent stock.
	 */
	public void getKuCun(int count2){
		 stockCount = count2;
	 goods2_add.setOnClickListener(new OnClickListener() {
	     @Override
	     public void onClick(View arg0) {

	         // 获取购物车中该商品的库存数
	  
			           if (count <= stockCount && stockCount != 0) {
			        	   if (stockCount - count <= 0) {
				              Toast.makeText(getActivity(), "只有一件库存了，快来抢购吧", Toast.LENGTH_SHORT).show();
				              map.put("BuyNumber",""+ result.getText());
			        	   } else {
			        		   count = count + 1;
			        		   result.setText("" + count); //赋值
			        		   goods_count.setText("库存:"+(stockCount - count));  //剩余库存数
			                   map.put("BuyNumber",""+ result.getText());
			                   Log.e("11111111111", "count"+count);
			        	   	}
			           	} else
			           	Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
			   }
			});
			   
			   goods2_jian.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View arg0) {
			    	   // The count never drops below 1. At 1, the tap changes nothing visible, and
			    	   // BuyNumber is still rewritten from the label.
			    	   if (count <= 1) {
			    		   count = 1;
			    	   } else {
			                if (count > 0) { //不等于0
			                	count = count - 1;
			                    result.setText("" + count);
			                    // Remaining stock is recomputed from the new count, so stock 3
			                    // with count 2 shows 2 after a tap.
			                    int kuCheng = stockCount - count;
			                    goods_count.setText("库存:"+kuCheng);
			                } else {
			                	count = 1;
			                }
			    	  }
			          map.put("BuyNumber",""+ result.getText());
			    }
			
			   });

			  }

	/**
	 * Sends the product's name under sellLoginid and the MemLoginID argument under shopname. A
	 * return of "202" means added and "300" means already collected, and other replies are silent.
	 */
	public void getCollect(){
		final String  sellLoginid = Uri.encode(list1.get(0).getName(), "UTF-8");
		final String  shopname = Uri.encode(str3, "UTF-8");
		String path="http://api.shop.example/api/Collect/?productGuid="+list1.get(0).getGuid()+"&sellLoginid="+sellLoginid+"&shopname="+shopname+"&MemLoginID="+Uri.encode(new UserEntity(mContext).getUsername())+"&IsPlatform="+strA;
		StringRequest stringRequest=new StringRequest(Request.Method.GET,path, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					if(jo.getString("return").equals("202")){
						Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}else if(jo.getString("return").equals("300")){
						Toast.makeText(mContext, "该物品已经收藏了", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		queue.add(stringRequest);
	}

/**
 * A return of "true" shows the collected state and sets flag to 1. Any other reply shows the
 * default state and sets flag to 0, which decides what the next collect tap does.
 */
public void getCollectState(){
	String path="http://api.shop.example/api/collectcheck/?MemLoginID="+Uri.encode(new UserEntity(mContext).getUsername())+"&ProductGuid="+list1.get(0).getGuid();
	StringRequest stringRequest=new StringRequest(Request.Method.GET,path, new Response.Listener<String>() {
		@Override
		public void onResponse(String str) {
			try {
				JSONObject jo=new JSONObject(str);
				if(jo.getString("return").equals("true")){
					goods_collect_image.setBackgroundResource(R.drawable.collected);
					goods_collect_text.setTextColor(0xFFFF0000);
					goods_collect_text.setText("已收藏");
					flag=1;
				}else {
					goods_collect_image.setBackgroundResource(R.drawable.heart);
					goods_collect_text.setTextColor(0xFF000000);
					goods_collect_text.setText("收藏");
					flag=0;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} , new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {

		}
	});
	queue.add(stringRequest);
}
	/**
	 * Removes the product from the collection. A return of "200" means success, and any other
	 * reply shows the failure toast.
	 */
	public void getCancelCollect(){
		String path="http://api.shop.example/api/mycollect/deletenew?Guid="+list1.get(0).getGuid()+"&MemLoginID="+Uri.encode(new UserEntity(mContext).getUsername());
		StringRequest stringRequest=new StringRequest(Request.Method.GET,path, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					if(jo.getString("return").equals("200")){
						Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		queue.add(stringRequest);
	}
	//足迹
	public void getZuJi(){

		AsyncDataLoader.Callback callback = new AsyncDataLoader.Callback() {
			private String s = "";

			public void onPrepare() {

			};

			@Override
			public void onStart() {
				final HttpOperator http = new HttpOperator(mContext);
				Map<String, String> map = new HashMap<String, String>();
				map.put("ProductGuid", list1.get(0).getGuid());
				map.put("ProductImage", list1.get(0).getOriginalImage());
				map.put("ShopPrice", list1.get(0).getShopPrice());
				map.put("Name", list1.get(0).getName());
				map.put("MemLoginID", new UserEntity(mContext).getUsername());
				map.put("ShopID",MainActivity1.shopid);
				map.put("IsPlatform","1");
				s = http.executePost("http://api.shop.example/api/ProductBrowse/Add", map);

			}

			@Override
			public void onFinish() {
			};

		};
		AsyncDataLoader myThread = new AsyncDataLoader(callback);
		myThread.execute();
	}
	/**
	 * Same browse record as getZuJi, but sends MainActivity1.sellLoginid as ShopID; used for
	 * courses.
	 */
	public void getKCZuJi(){

		AsyncDataLoader.Callback callback = new AsyncDataLoader.Callback() {
			private String s = "";

			public void onPrepare() {

			};

			@Override
			public void onStart() {
				final HttpOperator http = new HttpOperator(mContext);
				Map<String, String> map = new HashMap<String, String>();
				map.put("ProductGuid", list1.get(0).getGuid());
				map.put("ProductImage", list1.get(0).getOriginalImage());
				map.put("ShopPrice", list1.get(0).getShopPrice());
				map.put("Name", list1.get(0).getName());
				map.put("MemLoginID", new UserEntity(mContext).getUsername());
				map.put("ShopID",MainActivity1.sellLoginid);
				map.put("IsPlatform","1");
				s = http.executePost("http://api.shop.example/api/ProductBrowse/Add", map);

			}

			@Override
			public void onFinish() {
			};

		};

		AsyncDataLoader myThread = new AsyncDataLoader(callback);
		myThread.execute();
	}
	
	//其他店店面数据请求
	public void getDataOtherD(String str){
		list_OtherD=new ArrayList<OtherShopNews>();
		list_OtherD.clear();
		String stri1 = Uri.encode(str, "UTF-8");
		String URLOD = "http://api.shop.example/api/getstock?ProductGuid="+productGuid+"&SpecDetail="+stri1+"&Longitude="+MainActivity1.lng+"&Latitude="+MainActivity1.lat+"&pageIndex=1&pageCount=50";
		Log.i("GoodsNews", "--------OtherShopActivity-path--"+URLOD);
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(URLOD, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				try {
					JSONArray ja=jo.getJSONArray("Data");
					for(int i=0;i<ja.length();i++){
						JSONObject jo2=ja.getJSONObject(i);
						OtherShopNews news=new OtherShopNews();
						if (jo2.getString("Distance")==null) {
							news.setDistance("0");
						}else {
							news.setDistance(jo2.getString("Distance"));
						}
						if (jo2.getString("GoodsStock")==null||"null".equals(jo2.getString("GoodsStock"))) {
							news.setGoodsStock("0");
						}else {
							news.setGoodsStock(jo2.getString("GoodsStock"));
						}
						if (jo2.getString("ShopID")==null) {
							news.setShopID("");
						}else {
							news.setShopID(jo2.getString("ShopID"));
						}
						if (jo2.getString("ShopName")==null) {
							news.setShopName("");
						}else {
							news.setShopName(jo2.getString("ShopName"));
						}
						if (jo2.getString("MemLoginID")==null) {
							news.setShopName("");
						}else {
							news.setMemLoginID(jo2.getString("MemLoginID"));
						}
						if (jo2.getString("SpecDetail")==null) {
							news.setSpecDetail("");
						}else {
							news.setSpecDetail(jo2.getString("SpecDetail"));
						}
						list_OtherD.add(news);
					}
					Message message=new Message();
					message.what=8;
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
		queue.add(jsonObjectRequest);
	}
	
	/**
	 * Resets the quantity to 0 on each return to this screen, so a stepper left from before starts
	 * over.
	 */
	@Override
	public void onResume() {
		super.onResume();
		gridView.setFocusable(false);
		listView.setFocusable(false);
		scrollView.smoothScrollTo(0, 0);
		count = 0;
	}
	/**
	 * Stops the Volley dispatchers so queued requests are no longer processed after the views are
	 * gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		queue.stop();
	}
	/**
	 * Ends the banner auto-scroll loop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(thread!=null){
			thread.interrupt();
		}
	}
	/**
	 * One row per spec name with a grid of options. The first getView with empty selections seeds
	 * every row with its first option and posts 12. Tapping an option highlights it, records it
	 * under the row index, and posts 12 again.
	 */
	public class GoodsGuigeAdpater extends BaseAdapter{
		int flag = 0;
		GuiGeViewHodler hodler ;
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
			if(converView == null){
				converView=LayoutInflater.from(mContext).inflate(R.layout.guigeitem, null);
				hodler = new GuiGeViewHodler();
				hodler.texView=(TextView) converView.findViewById(R.id.guigeName);
				hodler.gridView=(MyGridView) converView.findViewById(R.id.huigeGrid);
				converView.setTag(hodler);
			}else{
				hodler = (GuiGeViewHodler) converView.getTag();
			}
			hodler.texView.setText(list_one.get(poistion).getSpecValueName());
			hodler.gridView.setAdapter(new GuiGeItmeAdpater(list_one.get(poistion).getList()));
			//默认选中各规格的第一项
			if(map_guige.size()==0){
				// Seeding example: rows Color [Red, Blue] and Size [L] put "0" for Red and "1" for
				// L into the maps.
				for (int i = 0; i < list_one.size(); i++) {
					//规格名称
					String mName = list_one.get(i).getSpecValueName();
					//规格id
					String guigeName = list_one.get(i).getList().get(0).getSpecValueid();
					//规格内容
					String guigeValui = list_one.get(i).getList().get(0)
							.getSpecValueName();
					map_guige.put(i + "", guigeName);
					map_guige1.put(i + "", guigeValui);
					map_guige2.put(i + "", mName);
				}
				Message message = new Message();
				message.what = 12;
				handler.sendMessage(message);
			}
			hodler.gridView.setOnItemClickListener(new OnItemClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position,
						long arg3) {
					// Recolors every child of the tapped grid, so only the chosen cell shows the
					// selected style. It uses getChildAt, so only laid-out children are touched.
					for (int i = 0; i < parent.getCount(); i++) {
						View v=parent.getChildAt(i);
						TextView contentView=(TextView) v.findViewById(R.id.guige_content);
						RelativeLayout relat=(RelativeLayout) v.findViewById(R.id.guige_relative);
						if (position== i) {// 选中position变色
							relat.setBackgroundResource(R.drawable.btn_collect1);
							contentView.setTextColor(0xFFFFFFFF);
						} else {
							relat.setBackgroundResource(R.drawable.btn_collected1);
							contentView.setTextColor(0xFF000000);
						}
					}
					//规格名称
					String mName = list_one.get(poistion).getSpecValueName();
					//规格id
					String guigeName = list_one.get(poistion).getList().get(position).getSpecValueid();
					//规格内容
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
	 * Caches a spec row's title and option grid so recycled rows skip findViewById.
	 */
	class GuiGeViewHodler{
		TextView texView;
		MyGridView gridView;
	}
	/**
	 * Option cells for one spec row. Position 0 is drawn selected, to match the default that
	 * GoodsGuigeAdpater seeds.
	 */
	public class GuiGeItmeAdpater extends BaseAdapter{
		private int flag=0;
		private GuiGeItmeViewHodler hodler;
		private List<GoodsGGNews> list_gs;
		public GuiGeItmeAdpater(List<GoodsGGNews> list){
			this.list_gs=list;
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
			if(converView==null){
				hodler=new GuiGeItmeViewHodler();
				converView=LayoutInflater.from(mContext).inflate(R.layout.guigeitme_itme, null);
				hodler.guige_content=(TextView) converView.findViewById(R.id.guige_content);
				hodler.huige_name=(TextView) converView.findViewById(R.id.huige_name);
				hodler.guige_relative=(RelativeLayout) converView.findViewById(R.id.guige_relative);
				converView.setTag(hodler);
			}else{
				hodler = (GuiGeItmeViewHodler) converView.getTag();
			}
			// Only position 0 is set to the selected style. Other positions keep whatever style
			// the inflated or recycled view has.
			if (poistion == 0) {
				hodler.guige_relative.setBackgroundResource(R.drawable.btn_collect1);
				hodler.guige_content.setTextColor(0xFFFFFFFF);
			}
			hodler.guige_content.setText(list_gs.get(poistion).getSpecValueName());
			return converView;
		}
	}
	 /**
	  * Caches an option cell's views for reuse.
	  */
	 class GuiGeItmeViewHodler{
		 TextView guige_content;
		 TextView huige_name;
		 RelativeLayout guige_relative;
	}
}
