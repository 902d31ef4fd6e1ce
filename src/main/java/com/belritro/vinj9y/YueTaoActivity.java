/*
 * Shows a category browser for a chosen nearby shop, with a bottom tab bar that leads to the other
 * screens. onCreate shows a progress dialog and starts a chain of Volley requests: getNearShop
 * fills the shop list, getBgoodtype loads the selected shop's categories, and getAgoodtype appends
 * the general categories. getAgoodtype then folds level-3 entries into one row per parent, builds
 * the tree adapter over mDatas2 and dismisses the dialog. Choosing another shop in the drop-down
 * popup changes the static shopid and runs the chain again from getBgoodtype.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.FileBean;
import com.belritro.menutree.Node;
import com.belritro.menutree.OrgBean;
import com.belritro.menutree.SimpleTreeListViewAdapter;
import com.belritro.menutree.TreeListViewAdapter;
import com.belritro.menutree.UserEntity;
import com.belritro.util.MyPopupWindow;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YueTaoActivity extends Activity implements View.OnClickListener{
	
	private ListView mListView;
	/**
	 * Parallel to mDatas2 for levels other than 3; it is not shown, but get3leve checks it to see
	 * whether a parent already has a merged level-3 row.
	 */
	private List<FileBean> mDatas;  //一类，二类,三类
	private List<OrgBean> mDatas2;//一类，二类,三类
	/**
	 * Holds level-3 entries from both category requests until get3leve merges them into mDatas and
	 * mDatas2.
	 */
	private List<OrgBean> mDatas3;
	private SimpleTreeListViewAdapter<OrgBean> mAdapter;//listview的适配器
	private Context mContext;//上下文环境，在多个方法中使用，所以定义为全局的
	private LinearLayout mLinearLayout;//获取局布管理器控件的id
	private MyPopupWindow popupWindow;// 弹出窗口的引用
	private LinearLayout Linear1,Linear2,Linear3,Linear4,Linear5;
	private TextView id_item_text;
	private UserEntity user;
	private Spinner mSpinner;
	private RequestQueue quest;// 声明请求队列
	private JsonObjectRequest getUserinfo_task;// 获取登录
	private TextView num;
	private View bottomtab;
	/**
	 * Nearby shops, each stored as a map with keys "id" and "postion"; MyPositionadapter shows
	 * this same list.
	 */
	private List<Map<String,String>> postiondata = new ArrayList<Map<String,String>>();
	private ListView nListView;
	private JsonObjectRequest  getNearshop_task;
	private JsonObjectRequest  getAgoodtype_task;
	private JsonObjectRequest  getBgoodtype_task;
	private Dialog pBar;
	private Boolean isfarst=true;
	/**
	 * Static, so the selection is shared by every instance; the default is replaced by the first
	 * nearby shop once that list loads.
	 */
	public static String shopid="10001";//当前悦淘的商店ID
	private static int Aparentid=0; //网络请求的父类型
	private static int Bparentid=0; //网络请求的父类型
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//查询用户实体
		user = new UserEntity(this);
		// InitViews must run after setContentView, because it looks up views in this layout.
		setContentView(R.layout.yuetaoactivity);
		InitViews();
		quest = Volley.newRequestQueue(this);//初始volley
		mContext=YueTaoActivity.this;
		GetHttpUserinfo();
		mDatas =new ArrayList<FileBean>();
		mDatas2 =new ArrayList<OrgBean>();
		mDatas3 =new ArrayList<OrgBean>();
		// Stays visible until getAgoodtype's success or error listener dismisses it; selecting a
		// shop later does not show it again.
		pBar = new Dialog(this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getNearShop();//初始化区域
	}
	
	/*获取一类商品类型*/				
	public void getAgoodtype(){
		// Builds entries with type2 = 1. initEvent reads type2 to send IsPlatform "1" and no
		// shopid for these entries.
		getAgoodtype_task =new JsonObjectRequest("http://api.mall.example/api/productallcatagory?shoptype=0", null,
	    		new Response.Listener<JSONObject>() {
		        	    	
		            @Override
		            public void onResponse(JSONObject mresponse) {
		            	FileBean bean = null;
		            	OrgBean bean2 = null;
		            	JSONArray array=mresponse.optJSONArray("productcatagory");
		            	for(int i=0;i<array.length();i++){
		            		JSONObject object=array.optJSONObject(i);
		            		// CategoryLevel is compared as a string; ID, FatherID and
		            		// CategoryLevel pass through Integer.parseInt, so they must be numeric
		            		// text.
		            		if(!object.optString("CategoryLevel").equals("3")){
		            			bean=new FileBean(Integer.parseInt(object.optString("ID")), Integer.parseInt(object.optString("FatherID")), object.optString("Name"), Integer.parseInt(object.optString("CategoryLevel")), 1,object.optString("Code"));
		            			mDatas.add(bean);
		            			bean2=new OrgBean(Integer.parseInt(object.optString("ID")), Integer.parseInt(object.optString("FatherID")), object.optString("Name"), Integer.parseInt(object.optString("CategoryLevel")), 1,object.optString("Code"));
		            			mDatas2.add(bean2);
		            		}else{
		            			bean2=new OrgBean(Integer.parseInt(object.optString("ID")), Integer.parseInt(object.optString("FatherID")), object.optString("Name"), Integer.parseInt(object.optString("CategoryLevel")), 1,object.optString("Code"));
		            			mDatas3.add(bean2);
		            		}
		            	}
		            	
		            try {
		            	// Must run before the adapter is built, because it appends the merged
		            	// level-3 rows to mDatas2.
		            	get3leve();
		            	if(pBar!=null){
		            		pBar.dismiss();
		            	}

						// The SimpleTreeListViewAdapter constructor declares
						// IllegalAccessException, which is why this block catches it.
						mAdapter = new SimpleTreeListViewAdapter<OrgBean>(mListView, YueTaoActivity.this,mDatas2, 0,false);
						mAdapter.notifyDataSetChanged();
						mListView.setAdapter(mAdapter);
						initEvent();
				
						} catch (IllegalAccessException  e) {
						e.printStackTrace();
						}
		            }
		        }, new Response.ErrorListener() {
		    	
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	if(pBar!=null){
		            		pBar.dismiss();
		            	}
		            	// On failure the tree is still built from whatever mDatas2 already holds,
		            	// such as shop categories from getBgoodtype.
		            	try {
		            		mAdapter = new SimpleTreeListViewAdapter<OrgBean>(mListView, YueTaoActivity.this,mDatas2, 0,false);
								mAdapter.notifyDataSetChanged();
								mListView.setAdapter(mAdapter);
								initEvent();
							} catch (IllegalAccessException  e) {
								e.printStackTrace();
							}
		                error.printStackTrace();
		            }
		        }
		        );
			
			quest.add(getAgoodtype_task);	
	}
	/**
	 * For each level-3 entry, joins the names and codes of all level-3 entries that share its
	 * parent into comma-separated strings. It adds one level-3 row per parent, whose id and type2
	 * come from the first entry for that parent. Example: A(parent 5, code a1), B(parent 5, code
	 * b1), C(parent 7) become rows "A,B"/"a1,b1" and "C"/"c1". B is skipped because A's row
	 * already puts parent 5 in mDatas. The nested loops are quadratic in the size of mDatas3.
	 */
	void get3leve(){
		  String newcata="",newcode="";
		  for(int i=0;i<mDatas3.size();i++){
     		 
     		 int fatherid=mDatas3.get(i).getParentId();
     		 for(int j=0;j<mDatas3.size();j++){
     			 
     			 int fatherid2=mDatas3.get(j).getParentId();
     			 
     			 // The inner loop includes entry i itself, so its own name always starts the list.
     			 if(fatherid==fatherid2){
     				 newcata=newcata+mDatas3.get(j).getName()+",";
     				 newcode=newcode+mDatas3.get(j).getCode()+",";
     			 }
     		 }
     		 Boolean flag=true;
     		 // flag turns false when any mDatas entry has this parent id, so later siblings do not
     		 // add duplicate rows.
     		 for(int k=0;k<mDatas.size();k++){
     			 
     			 FileBean x=mDatas.get(k);
     			 
     			 if(x.getpId()==mDatas3.get(i).getParentId()){
     				 flag=false;
     			 }
     		 }
     		 if (newcata.length()>0&&flag) {
				 // substring drops the trailing comma left by the join.
				 FileBean bean=new FileBean(mDatas3.get(i).get_id(), mDatas3.get(i).getParentId(), newcata.substring(0, newcata.length()-1),3, mDatas3.get(i).getType2(),newcode.substring(0, newcode.length()-1));
					mDatas.add(bean);
					OrgBean bean2=new OrgBean(mDatas3.get(i).get_id(), mDatas3.get(i).getParentId(),newcata.substring(0, newcata.length()-1), 3, mDatas3.get(i).getType2(),newcode.substring(0, newcode.length()-1));
					mDatas2.add(bean2);
			}
     		 // Resets the join for the next entry; otherwise names would carry over between
     		 // parents.
     		 newcata="";
     		 newcode="";
     	 }	
	}
	
	/*获取二类商品类型*/				
	public void getBgoodtype(){
		// Clears the lists before the new shop's data arrives, so a shop change replaces the tree
		// instead of appending to it.
		mDatas.clear();
    	mDatas2.clear();
    	mDatas3.clear();
		// Builds entries with type2 = 0. For these, initEvent passes the current shopid and
		// IsPlatform "0".
		getBgoodtype_task =new JsonObjectRequest("http://api.mall.example/api/shopproductallcatagory/?shoptype=0&shopid="+shopid, null,
	    		new Response.Listener<JSONObject>() {

		            @Override
		            public void onResponse(JSONObject mresponse) {
		            	FileBean bean = null;
		            	OrgBean bean2 = null;
		            	JSONArray array=mresponse.optJSONArray("productcatagory");
		            	for(int i=0;i<array.length();i++){
		            		JSONObject object=array.optJSONObject(i);
		            		if(!object.optString("CategoryLevel").equals("3")){
		            			bean=new FileBean(Integer.parseInt(object.optString("ID")), Integer.parseInt(object.optString("FatherID")), object.optString("Name"), Integer.parseInt(object.optString("CategoryLevel")), 0,object.optString("Code"));
		            			mDatas.add(bean);
		            			bean2=new OrgBean(Integer.parseInt(object.optString("ID")), Integer.parseInt(object.optString("FatherID")), object.optString("Name"), Integer.parseInt(object.optString("CategoryLevel")), 0,object.optString("Code"));
		            			mDatas2.add(bean2);
		            		}else{
		            			bean2=new OrgBean(Integer.parseInt(object.optString("ID")), Integer.parseInt(object.optString("FatherID")), object.optString("Name"), Integer.parseInt(object.optString("CategoryLevel")), 0,object.optString("Code"));
		            			mDatas3.add(bean2);
		            		}
		            	}
		            	//添加一个“全部商品类目”子项，code为-1
		            		bean = new FileBean(1111111111, 0, "全部商品类目", 4, 0,"-1");
        					mDatas.add(bean);
        					bean2 = new OrgBean(1111111111, 0, "全部商品类目", 4, 0,"-1");
        					mDatas2.add(bean2);
					//请求一类商品
					getAgoodtype();	
		            }
		        }, new Response.ErrorListener() {
		    	
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	// Success and failure both go on to getAgoodtype, so the general
		            	// categories load either way.
		            	getAgoodtype(); error.printStackTrace();
		            }
		        }
		        );
			
			quest.add(getBgoodtype_task);	
	}
	
	
	private void InitViews() {
		mListView = (ListView) findViewById(R.id.goodshop);
		mLinearLayout = (LinearLayout) findViewById(R.id.myfl);//获取的局布管理器id
		mLinearLayout.setOnClickListener(this);//添加监听事件
		id_item_text=(TextView) findViewById(R.id.id_item_text);
        Linear1=(LinearLayout)findViewById(R.id.linear1);
        Linear2=(LinearLayout)findViewById(R.id.linear2);
        Linear3=(LinearLayout)findViewById(R.id.linear3gwc);
        Linear4=(LinearLayout)findViewById(R.id.linear4);
        Linear5=(LinearLayout)findViewById(R.id.linear5);
        // Marks the second tab as the current one; the linear2 case in onClick does nothing for
        // that reason.
        Linear2.setBackgroundColor(getResources().getColor(R.color.maincolor));
		TextView title2=(TextView)findViewById(R.id.title2);
    	title2.setTextColor(Color.parseColor("#ffffff"));
    	ImageView image2=(ImageView)findViewById(R.id.image2);
    	image2.setBackgroundResource(R.drawable.classify_pre);
        num=(TextView)findViewById(R.id.num);
        Linear1.setOnClickListener(this);
        Linear2.setOnClickListener(this);
        Linear3.setOnClickListener(this);
        Linear4.setOnClickListener(this);
        Linear5.setOnClickListener(this);
	}
	
	/**
	 * Must be called after mAdapter is assigned; both category listeners call it right after
	 * setAdapter.
	 */
	private void initEvent() {
		mAdapter
				.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position,View v) {
						
						if ( !node.getName().equals("全部商品类目")) {
							// Leaves open SchooltypeListActivity with the node's code. type2 picks
							// the extras: 1 sends IsPlatform "1" with no shop, 0 sends IsPlatform
							// "0" plus the current shopid.
							if(node.isLeaf())//判断是否为叶子结点
							{
								//如果为叶子结点（也就是三级分类），就开启新的列表，根据三级分类的code，得到从后台获取的商品。
						        Intent intent=new Intent(mContext,SchooltypeListActivity.class);
						        if( node.getType2()==1){ //判断商铺类型是商场交易还是商铺交易。
						        	 intent.putExtra("code", node.getCode());
						        	 intent.putExtra("IsPlatform", "1");
						 		     intent.putExtra("isreal", "1");
						 		     intent.putExtra("title", node.getName());
						 		     intent.putExtra("source", "YueTaoActivity");
						        }
								 if(node.getType2()==0){ //判断商铺类型是商场交易还是商铺交易。
									 intent.putExtra("code", node.getCode());
									 intent.putExtra("shopid", shopid);
									 intent.putExtra("IsPlatform", "0");
									 intent.putExtra("isreal", "1");
								     intent.putExtra("title", node.getName());
								     intent.putExtra("source", "YueTaoActivity");
								 }
					    		 mContext.startActivity(intent);//启动新的列表，
							}   else
							{
								// Non-leaf nodes of type 2 only flip the CheckBox with id next
								// inside the clicked row.
								if(String.valueOf(node.getType()).equals("2")){	
									CheckBox vx=(CheckBox) v.findViewById(R.id.next);
									if (vx.isChecked()) {
										vx.setChecked(false);
									}else{
										vx.setChecked(true);
									}
									
								}	
							}
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		
		// myfl exists in the activity layout and in the popup layout, and initPopuptWindow points
		// mLinearLayout at the popup's view with this same listener.
		if(v.getId()==R.id.myfl){
			getPopupWindow();
			        popupWindow.showAsDropDown(v);
				}

		// Each tab other than linear2 starts its screen and finishes this one.
		if(v.getId()==R.id.linear1){
			startActivity(new Intent(getApplicationContext(),MainActivity1.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		switch (v.getId()) {
		case R.id.linear2:			
			break;
		}
		if(v.getId()==R.id.linear3gwc){
			// The cart and mall tabs need a login; otherwise UserLogin1 opens with an empty "cart"
			// or "mall" extra that names the tab.
			boolean islogin = user.getIsLogin();
			if (islogin == true) {
			startActivity(new Intent(getApplicationContext(),CartActivity2.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
        	}else{
				Intent intent=new Intent(getApplicationContext(),UserLogin1.class);
        		intent.putExtra("cart", "");
        		startActivity(intent);
				finish();
        	}
		}
		if(v.getId()==R.id.linear4){
			startActivity(new Intent(getApplicationContext(),YueYouActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		if(v.getId()==R.id.linear5){
			boolean mislogin = user.getIsLogin();
			 if (mislogin == true) {
				 	startActivity(new Intent(getApplicationContext(),MallActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
        	}else{
				Intent intent=new Intent(getApplicationContext(),UserLogin1.class);
        		intent.putExtra("mall", "");
        		startActivity(intent);
				finish();
        	}
		}
	}

	/**
	 * 初始化PopupWindow
	 */
protected void initPopuptWindow() {
	// Builds the shop picker over postiondata; getPopupWindow calls it only when popupWindow is
	// null.
	View popupWindow_view = getLayoutInflater().inflate(
				R.layout.yuetaoadressactivity, null, false);
		nListView = (ListView) popupWindow_view.findViewById(R.id.goodshop);
		//适配器
		nListView.setAdapter(new MyPositionadapter(mContext,postiondata));
		mLinearLayout = (LinearLayout) popupWindow_view.findViewById(R.id.myfl);
		mLinearLayout.setOnClickListener(this);//添加监听事件
		//点击关闭popwindow
		nListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				    //当你点击Item将关闭popwindow
			        if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
						// Clearing popupWindow makes the next myfl tap build a new popup.
						Bparentid=0;//获取网络数据的产品ID父类
						// The row position indexes postiondata directly, because the adapter shows
						// that list in the same order.
						shopid=postiondata.get(position).get("id");
						// Reloads the tree for the chosen shop through getBgoodtype and then
						// getAgoodtype.
						getBgoodtype();		
						id_item_text.setText(postiondata.get(position).get("postion"));
			}
					
		}});

		// 设置PopupWindow的宽和高
		popupWindow = new MyPopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		//设置启动动画
		popupWindow.setAnimationStyle(R.anim.popupanimation);
		// A fully transparent background; MyPopupWindow is given it so that outside touches and
		// dismissal work.
		ColorDrawable dw = new ColorDrawable(0);
		// 设置背景后点击事件才能起作用
		popupWindow.setBackgroundDrawable(dw);
		// 设置外部可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnPopOpenListener(new MyPopupWindow.OnPopOpenListener() {

			@Override
			public void popState(int state) {
				//切换下拉图片
				if(state==1){
					// The popup reports state 1 when it opens, and the arrow in the activity
					// layout turns up; any other state turns it down.
					findViewById(R.id.textView1).setBackgroundResource(R.drawable.arrow_up24);
				}else{
					findViewById(R.id.textView1).setBackgroundResource(R.drawable.arrow_down24);
				}
			}
        });
	}

	/**
	 * 判断PopupWindows是否为空
	 */
	private void getPopupWindow() {
		// An existing popup is dismissed and not rebuilt; only a null field leads to a new one.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}
	public  void getNearShop(){
		// Reads coordinates from MainActivity1's static lng and lat, asking for page 1 with up to
		// 100 shops within a distance of 10000.
		getNearshop_task =new JsonObjectRequest("http://api.mall.example/api/nearshops/"+
				"?longitude="+MainActivity1.lng+"&latitude="+MainActivity1.lat+"&pageIndex=1&pageCount=100&distance=10000&CtiyDomainName=", null,
	    		new Response.Listener<JSONObject>() {

		            @Override
		            public void onResponse(JSONObject mresponse) {
		            	//获取data数组
		            	JSONArray array=mresponse.optJSONArray("Data");
		            	for(int i=0;i<array.length();i++){
		            		//得到obj对象
		            		JSONObject object=array.optJSONObject(i);
		            		Map<String,String> map=new HashMap<String,String>();
		            		//id
		            		map.put("id", object.optString("ShopID"));
		            		//名称
		            		map.put("postion", object.optString("ShopName"));
		            		postiondata.add(map);
		            	}
		            	// With at least one shop, the first one becomes the current shop and the
		            	// chain goes through getBgoodtype. With no shops, or on error, only
		            	// general categories load.
		            	if(shopid.length()>0&&array.length()>0){
		            		shopid=postiondata.get(0).get("id");
		            		id_item_text.setText(postiondata.get(0).get("postion"));
		            		getBgoodtype();	
		            	}else{
					        getAgoodtype();	
		            	}
		            }
		        }, new Response.ErrorListener() {
		    	
		            @Override
		            public void onErrorResponse(VolleyError error) { getAgoodtype(); error.printStackTrace(); }
		        }
		        );
			quest.add(getNearshop_task);	
	}
	  
    /**
     * 获取用户信息
     */
    private void GetHttpUserinfo() {
		// The request object is built once and added to the queue again on later calls.
		if (getUserinfo_task == null) {
			String URL = "http://api.mall.example/Api/account/" + user.getUsername();

			getUserinfo_task = new JsonObjectRequest
					(URL, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject mresponse) {
					// A missing AccoutInfo object hides the cart badge; otherwise the badge shows
					// ShoppingCartcount.
					JSONObject response=mresponse.optJSONObject("AccoutInfo");
					if (response == null) {
						num.setVisibility(View.GONE);
						return;
					}
					num .setVisibility(View.VISIBLE);	
					num.setText(response.optString("ShoppingCartcount"));
				}
			},

					new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					error.printStackTrace();
					
					((TextView) findViewById(R.id.num)).setVisibility(View.GONE);
				}

			});

			quest.add(getUserinfo_task);
		} else {
			quest.add(getUserinfo_task);
		}

	}
    
	/**
	 * Lists shop names for the popup, reading the "postion" key of each map in the list it is
	 * given.
	 */
	public class MyPositionadapter   extends BaseAdapter {
		private List<Map<String,String>> data;
		private LayoutInflater inflate;
		Context context;
		
		public MyPositionadapter(Context context,List<Map<String,String>> data){
			this.data=data;
			this.inflate=LayoutInflater.from(context);
			this.context=context;
	}

		@Override
		public int getCount() {

			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the map; callers read postiondata by position
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
			// inflated.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflate.inflate(R.layout.yuetaolistitem, null);	
				holder.mText=(TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.mText.setText(data.get(position).get("postion"));
				return convertView;
			}
		}
	private class ViewHolder {
			TextView mText;
		}
	@Override
	protected void onDestroy() {
		// Stopping the Volley queue ends its dispatchers, so pending requests are not processed
		// after the activity is destroyed.
		quest.stop();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Going back returns to MainActivity1 and finishes this screen instead of only popping the
		// back stack.
		startActivity(new Intent(getApplicationContext(), MainActivity1.class));
		finish();
		super.onBackPressed();
	}
}
