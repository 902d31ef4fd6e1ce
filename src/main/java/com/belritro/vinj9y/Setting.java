/*
 * Hosts the settings screen. It shows the installed version name, sends each row to another
 * screen, a dialer, the share sheet or a logout, and runs the update flow. The update flow has
 * four steps: getPanduanisUpdateApp fetches a JSON version record through the shared Volley queue;
 * a higher remote versionCode opens a dialog; install downloads the package through AutoUpdateApk;
 * and the download callback passes the file to the system installer only after hasSameSignature
 * accepts it. The queue is created in onCreate and stopped in onDestroy, so update checks only
 * work between those two calls.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.util.AutoUpdateApk;
import com.belritro.util.InstallInterface;
import com.caldenia.mall.R;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity{

	private RequestQueue quest;
	private StringRequest getPanduanisUpdateApp_task;
	private Context mContext;
	private UserEntity user;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_setting);
		mContext=this;
		// One queue per activity instance; onDestroy stops it, so requests added after that are
		// not dispatched.
		quest=Volley.newRequestQueue(this);
		user=new UserEntity(this);
		//获取版本号
		try {
			// Looks up this app's own package, so NameNotFoundException is not expected here; if
			// it occurs, the version label keeps its layout text.
			PackageInfo pi=this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			TextView versionname=(TextView) findViewById(R.id.versioname);
			versionname.setText(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//账户安全
		((RelativeLayout) findViewById(R.id.zfaq)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SafeManager.class));
			}
		});
		//新消息提示
		((RelativeLayout) findViewById(R.id.xxts)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		//版本更新
		((RelativeLayout) findViewById(R.id.bbgx)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getPanduanisUpdateApp();
			}
		});
		//分享
		((RelativeLayout) findViewById(R.id.fx)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {  
				showShare();  
			}
		});
		//关于我们
		((RelativeLayout) findViewById(R.id.gywm)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			}
		});
		//客服热线
		((RelativeLayout) findViewById(R.id.kfrx)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-0000-000"));
				startActivity(intent);
			}
		});
		//意见反馈
		((RelativeLayout) findViewById(R.id.yyfk)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AdviceActivity.class));
				
			}
		});
		
		
		//退出登录
		((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Logout blanks the stored credentials and clears the login flag before
					// opening the login screen. finish() removes this screen so Back does not
					// return to a logged-out settings page.
					user.setUsername("");
					user.setPassword("");
					user.setUserNiCheng("");
					user.setType("");
					user.setIsLogin(false);
					startActivity(new Intent(getApplicationContext(), UserLogin1.class));
					finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads started by Volley.newRequestQueue in onCreate.
		quest.stop();
		super.onDestroy();
	}
	public void getPanduanisUpdateApp(){
		// The request object is built on the first tap only. Later taps add the same instance to
		// the queue again, so the listeners created here serve every check.
		if (getPanduanisUpdateApp_task==null) {
			getPanduanisUpdateApp_task=new StringRequest("http://api.shop.example/versionCode.txt", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject mresponse = new JSONObject(response);
						
						PackageInfo pi;
						try {
							pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
							// optInt returns 0 when "versionCode" is missing or not numeric, so
							// such a record never beats a positive installed code and the "latest"
							// toast is shown. Example: remote 5 against installed 4 shows the
							// dialog; remote 4 against installed 4 shows the toast.
							if(mresponse.optInt("versionCode")>pi.versionCode){
								new AlertDialog.Builder(mContext).setTitle("版本提示")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("已有最新版本,更新时间为:"+mresponse.optString("updatTime"))
								.setNegativeButton("下次再说", null)
								.setPositiveButton("更新", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The download address is fixed and does not come from the
										// fetched record.
										install("http://api.shop.example/app1.0.apk");
									}
								}).show();
							}
							else{
								Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_LONG).show();
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					// Covers network and HTTP failures. A body that is not valid JSON reaches
					// onResponse instead, fails there with JSONException, and shows no message.
					Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_LONG).show();
				}
			});
			quest.add(getPanduanisUpdateApp_task);
		}
		else{
			quest.add(getPanduanisUpdateApp_task);
		}
	
	}
	/* 第三方分享 */
	private void showShare() {
		ShareSDK.initSDK(this); 
		OnekeyShare oks = new OnekeyShare();
		//标题
		oks.setTitle("云尚文化");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://web.shop.example/mobile.html");
		//text是分享文本
		oks.setText("云尚旨在用美酒美食的生活方式为您的生活带来永久的欢悦，即“生活因酒而欢悦!”");  
		//imageUrl是图片的网络路径
		 oks.setImageUrl("http://api.shop.example/123.png");
		// url是分享的链接
		 oks.setUrl("http://web.shop.example/mobile.html");
		//comment是对分享文本的评论
		 oks.setComment("云尚是一个优秀的应用，里面有各式各样的商品,真的太棒啦");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://web.shop.example/mobile.html");
		
		//启动分享GUI  
		oks.show(this);
	}
	
	public void install(String url){
		// AutoUpdateApk performs the download and calls install(Path) on the InstallInterface with
		// the local file path.
		AutoUpdateApk down=new AutoUpdateApk(this, url);
		down.execute(new InstallInterface() {
			
			@Override
			public void install(String Path) {
				// A rejected file ends the flow here, so no installer is opened and the process
				// keeps running.
				if (!hasSameSignature(Path)) {
					// 下载线程: 提示回到主线程
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "更新包校验失败", Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// Hands the downloaded file to the system package installer with the APK MIME
				// type.
				Intent intent = new Intent(Intent.ACTION_VIEW);intent.setDataAndType(Uri.fromFile(new File(Path)), "application/vnd.android.package-archive"); startActivity(intent);
				// Ends the process right after starting the installer.
				System.exit(0);
			}
		});
	}

	private boolean hasSameSignature(String path) {
		PackageManager pm = getPackageManager();
		try {
			// getPackageArchiveInfo returns null when the file cannot be parsed as a package; the
			// check below turns that into a rejection.
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Rejects a package whose signatures cannot be read, or an empty signature set, so an
			// unsigned archive can never match by comparing two empty arrays.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| current.signatures == null) {
				return false;
			}
			// Both conditions must hold: the same package name as the running app, and signature
			// arrays equal element by element in the same order.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, current.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Reached if the running package cannot be found; treated as a failed check.
			return false;
		}
	}
}
