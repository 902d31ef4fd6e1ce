/*
 * Binds WeterFullNews entries to grid cells that show a name, a price, a square image and a like
 * icon. Tapping the image opens GoodsActivity with the entry's ids in a Bundle. Tapping the icon
 * flips it at once and sends a collect or cancel request through the shared Volley RequestQueue.
 * Each bind also asks the server for the entry's collect state and sets the icon when the reply
 * arrives. The flag array keeps the local toggle state per position, separate from those replies.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belritro.menutree.UserEntity;
import com.belritro.vinj9y.GoodsActivity;
import com.belritro.vinj9y.bean.DianMianNews;
import com.belritro.vinj9y.bean.WeterFullNews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemsAdapter extends BaseAdapter {

	private Context context;
	private List<WeterFullNews> list;
	/**
	 * Side length in pixels of the square item image.
	 */
	private int wth;
	private RequestQueue queue;
	/**
	 * Only index 0 is read, for the seller login id in collect requests, so it must hold an entry
	 * before any like tap.
	 */
	private List<DianMianNews> lsit_dianmian;
	private LayoutInflater inflater;
	/**
	 * Position → 1 after a collect tap, 0 after a cancel; absent keys read as 0. getCollectState
	 * never writes here, so the first tap at a position always sends a collect request.
	 */
	private SparseIntArray flag = new SparseIntArray();
	
	public ItemsAdapter(Context context, List<WeterFullNews> list,
			List<DianMianNews> lsit_dianmian, RequestQueue queue, int wth) {
		this.context = context;
		this.list = list;
		this.lsit_dianmian = lsit_dianmian;
		this.queue = queue;
		this.wth = wth;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ItemHolder {
		TextView tv_name;
		ImageView itemImage;
		TextView waterfull_item_money;
		ImageView waterfullitme_like;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder=null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.waterfullitem, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.waterfull_item_title);
			holder.waterfull_item_money = (TextView) convertView
					.findViewById(R.id.waterfull_item_money);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.waterfull_item_img);
			// The size is set only when the cell is inflated; recycled cells keep it.
			holder.itemImage.setLayoutParams(new FrameLayout.LayoutParams(wth, wth));
			holder.waterfullitme_like = (ImageView) convertView.findViewById(R.id.waterfullitme_like);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder)convertView.getTag();
		}
		// Listeners are rebuilt on each bind so their closures capture the position this cell now
		// shows.
		holder.itemImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(context, GoodsActivity.class);
				Bundle bundle = new Bundle();
				// Any value other than "0", null included, is passed on as "1".
				if ("0".equals(list.get(position).getIsPlatform())) {
					bundle.putString("IsPlatform", "0");
				} else {
					bundle.putString("IsPlatform", "1");
				}
				bundle.putString("Guid", list.get(position).getGuid());
				bundle.putString("MemLoginID", list.get(position).getMemLoginID());
				bundle.putString("shopId", list.get(position).getShopID());
				bundle.putString("isreal", list.get(position).getIsreal());
				intent.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
				
			}
		});
		// holder is assigned on two branches and so is not effectively final; the anonymous
		// listener needs this final copy.
		final ItemHolder  holder1 = holder;
		getCollectState(holder.waterfullitme_like, position);
		holder.waterfullitme_like.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.waterfullitme_like:
					// The icon and flag change before the server replies, and a failed request
					// leaves them changed.
					if(flag.get(position)==0){
						getCollect(position);
						holder1.waterfullitme_like.setBackgroundResource(R.drawable.collected);
						flag.put(position, 1);
					}else{
						getCancelCollect(position);
						holder1.waterfullitme_like.setBackgroundResource(R.drawable.heart);
						flag.put(position, 0);
					}

					break;

				default:
					break;
				}
			}
			
		});
		holder.tv_name.setText(list.get(position).getName());
		DecimalFormat df = new DecimalFormat("0.00");
		// getShopPrice must be non-empty and numeric after an optional leading ￥, or substring or
		// parseDouble throws. "￥12.5" is stripped to "12.5" and shown as "￥12.50"; "8" becomes
		// "￥8.00".
		String str = list.get(position).getShopPrice().substring(0, 1);
		if ("￥".equals(str)) {
			holder.waterfull_item_money.setText("￥"
					+ df.format(Double.parseDouble(list.get(position)
							.getShopPrice().substring(1, list.get(position)
									.getShopPrice().length()))));
		} else {
			holder.waterfull_item_money.setText("￥"+df.format(Double.parseDouble(list.get(position).getShopPrice())));
		}
		// No options are given, so the loader's default display options apply.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(), holder.itemImage);
		return convertView;
	}
	/**
	 * 获取产品详情界面--收藏
	 */
	public void getCollect(int poistion) {

		// Guid and IsPlatform go into the query as they are; only the product name and the
		// username are URL-encoded.
		String url = "http://shop.example/api/Collect/?productGuid="
				+ list.get(poistion).getGuid() + "&sellLoginid="
				+ lsit_dianmian.get(0).getMemLoginID() + "&shopname="
				+ Uri.encode(list.get(poistion).getName()) + "&MemLoginID="
				+ Uri.encode(new UserEntity(context).getUsername()) + "&IsPlatform="
				+ list.get(poistion).getIsPlatform();

		Log.i("GoodsDetailsOne", "----------------str-url----------" + url);

		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					public void onResponse(String str) {
						Log.i("GoodsDetailsOne",
								"----------------str-GoodsDetailsOne----------"
										+ str);
						try {
							JSONObject jo = new JSONObject(str);
							String result = jo.getString("return");
							// Only "202" (collected) and "300" (already collected) raise a toast;
							// other codes do nothing.
							if (result.equals("202")) {
								Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
							} else if (result.equals("300")) {
								Toast.makeText(context, "该物品已经收藏了", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					// Network errors are ignored, so the icon and flag keep the state set by the
					// tap.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		// The request runs asynchronously; Volley delivers its listeners on the main thread.
		queue.add(request);

	}
	/**
	 * 取消收藏
	 * @param position
	 */
	public void getCancelCollect(int position){
		// The item is removed from the collection by product Guid and the encoded username.
		String url ="http://shop.example/api/mycollect/deletenew?Guid="+list.get(position).getGuid()+"&MemLoginID="+Uri.encode(new UserEntity(context).getUsername());
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					public void onResponse(String str) {
						try {
							JSONObject json = new JSONObject(str);
							String result=json.getString("return");
							// Only "200" counts as success; any other code shows the failure
							// toast.
							if (result.equals("200")) {
								Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
							}else{	
								Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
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
		queue.add(request);
		
	}
	/**
	 * 获取产品是否被收藏过了
	 * @param poistion
	 */
	public void getCollectState(final ImageView view, int poistion) {
		// The GET asks whether the current user has collected this product Guid.
		String url =  "http://shop.example/api/collectcheck/?MemLoginID="
				+ Uri.encode(new UserEntity(context).getUsername()) + "&ProductGuid="
				+ list.get(poistion).getGuid();
		Log.i("GoodsDetailsOne", "----------------url-getCollectState----------"+url);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					public void onResponse(String str) {
						try {
							JSONObject jo = new JSONObject(str);
							Log.i("GoodsDetailsOne", "----------------str-getCollectState----------"+str);
							String result = jo.getString("return");
							// Only the string "true" selects the collected icon; any other value
							// shows the empty heart. A reply with no "return" key throws a
							// JSONException, which is caught, and the icon stays as it was.
							if (result.equals("true")) {
								view.setBackgroundResource(R.drawable.collected);
							}else {
								view.setBackgroundResource(R.drawable.heart);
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
		queue.add(request);
	}

}
