/*
 * Shows the refund reasons from the server in a list under a header view and records the one
 * tapped. getReason fetches the reasons through Volley, appends them to `data` and preselects the
 * first one. A tap stores the reason's text and ID in the static `content` and `id` fields and
 * closes the screen. ReturnGoodsandMoney reads those static fields, since no result is returned
 * through an intent.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.ReturnGoodsandMoneyDialogAdpater;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReturnGoodsandMoneyDialogActivity extends Activity {
	private RequestQueue quest;
	private JsonObjectRequest getReason_task;
	private ReturnGoodsandMoneyDialogAdpater adpater;
	private ListView listView;
	private View view;
	private ImageView imageView;
	private Context mContext;
    private int flag=0;
    /**
     * These static fields are shared with ReturnGoodsandMoney and keep their values after this
     * activity finishes.
     */
    static String content="";
    static String id="";
    
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.returngoodsandmoneydialog);
		quest = Volley.newRequestQueue(this);
		mContext = this;
		listView =(ListView) findViewById(R.id.ReturnGoodsandMoneyDialog_listview);
		
		getReason();
		view = LayoutInflater.from(this).inflate(R.layout.returngoodsandmoneydialoghandlerxml, null);
		// Because of this header, list position 0 is the header and reason i sits at position i +
		// 1.
		listView.addHeaderView(view);
		adpater = new ReturnGoodsandMoneyDialogAdpater(getApplicationContext(), data);
		listView.setAdapter(adpater);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int poistion, long rowId) {
				// position 0 is the header view
				if(poistion!=0){
                // `flag` only alternates between 0 and 1. Both branches show the check image,
                // store the same selection and finish.
                if(flag==0){
					imageView=(ImageView) view.findViewById(R.id.ReturnGoodsandMoneyDialogLisyItme_image);
					imageView.setVisibility(View.VISIBLE);
					flag=1;
					// Subtracting one skips the header: tapping position 2 selects `data.get(1)`.
					content=data.get(poistion-1).get("content");
					 id=data.get(poistion-1).get("ID");
					ReturnGoodsandMoneyDialogActivity.this.finish();
				
                }
                else {
                	imageView.setVisibility(View.VISIBLE);
                	flag=0;
                	content=data.get(poistion-1).get("content");
                	id=data.get(poistion-1).get("ID");
                	ReturnGoodsandMoneyDialogActivity.this.finish();
                	
				}				
			 }
			}
		});
	}
	public void getReason() {
		// The request object is built only on the first call. Later calls queue the same object
		// again.
		if (getReason_task == null) {
			getReason_task = new JsonObjectRequest("http://mall-api.example/api/refundreason/", null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject mresponse) {
							JSONArray array = mresponse.optJSONArray("RefundReason");
							// A missing or empty array leaves the list and the current selection
							// unchanged.
							if (array == null || array.length() == 0) {
								return;
							}
							for(int i=0;i<array.length();i++){
								JSONObject object = array.optJSONObject(i);
								if (object == null) {
									continue;
								}
								Map<String,String>map = new HashMap<String, String>();
								map.put("content", object.optString("content"));
								map.put("ID", object.optString("ID"));
								// Each call appends to `data` without clearing it first.
								data.add(map);
							}
							// The first reason is preselected as soon as the list loads, so `id`
							// is non-empty even if the user taps nothing.
							JSONObject first = array.optJSONObject(0);
							if (first != null) {
								content=first.optString("content");
								id=first.optString("ID");
							}
							adpater.notifyDataSetChanged();
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}

					});
			quest.add(getReason_task);
		} else {
			quest.add(getReason_task);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so a reason request that has not been dispatched yet is not sent after
		// the dialog closes.
		if (quest != null) {
			quest.stop();
		}
	}
}
