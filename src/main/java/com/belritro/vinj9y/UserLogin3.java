/*
 * Registration screen where a user signs up with a phone number, an SMS code, an email and a
 * password. Tapping send asks the server whether the phone is already a member. If it is not, the
 * server sends a code and a 60-second countdown locks the send button. Tapping register checks the
 * fields on the device, has the server verify the code, then submits the registration with the
 * social account values copied from UserLogin1; return code "202" moves on to UserLogin2. A single
 * Volley queue created in onCreate carries these requests and is stopped in onDestroy. A second
 * path also exists: a background thread reports results to a main-thread Handler through message
 * codes.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.myHttpRequestVolley;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the registration form state; request objects, parameter maps and the countdown
 * timer live in fields so repeated taps reuse them.
 */
public class UserLogin3 extends Activity{
    /**
     * Set in onCreate after initLayout and getNetwork, so neither of those may depend on it; the
     * request listeners and onBackPressed do.
     */
    private Context mContext;
    /**
     * Used only by exists, which passes it a relative path rather than a full URL.
     */
    private HttpConn httpget = new HttpConn();
    /**
     * pwd_edit holds the SMS code, not a password: it is read into yzm and sent as "key" when the
     * code is checked; sure_edit is the password and sure_edit2 its confirmation.
     */
    EditText name_edit,pwd_edit,sure_edit,sure_edit2,email_edit;
    /**
     * Snapshot taken when register is tapped; getRegister reads name and surepwd from here rather
     * than from the views.
     */
    private String name,yzm,surepwd,email;
    private Dialog dialog;
    private Dialog pBar;
    /**
     * Seconds left on the send-button countdown; sendtime counts it down and puts it back to 60
     * once it falls below 1.
     */
    private int recLen=60;
    /**
     * Non-null exactly while a countdown is running; GetHttpPanDuan's response sends a new code
     * only when this is null, which blocks duplicate sends.
     */
    private Timer sendTimer;
    private RequestQueue quest;

    /**
     * Built on first use and then reused; later calls swap in fresh parameters with setParams and
     * add the same object to the queue again.
     */
    private myHttpRequestVolley panduan_task,getYzm_task,panduanYzm_task,zhuce_task;
    private JsonObjectRequest getRegister_task;
    /**
     * Each map belongs to one request and is cleared before refilling, so no keys carry over from
     * the previous phone number.
     */
    private Map<String, String> panduan_map = new HashMap<String, String>();
    private Map<String, String> getYzm_map = new HashMap<String, String>();
    private Map<String, String> panduanYzm_map = new HashMap<String, String>();
    private Map<String, String> zhuce_map = new HashMap<String, String>();
    /**
     * Copied from UserLogin1's static fields in onCreate and passed to getRegister once the code
     * is verified.
     */
    String QQ,WEIXIN,WEIBO;
    /**
     * Written by the email TextWatcher and read by the register click handler.
     */
    private Boolean isemail=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlogin3);
        initLayout();
        // Runs before mContext is assigned; it uses the activity itself for its dialog.
        getNetwork();
        mContext=this;
        QQ=UserLogin1.mQQ;
        WEIXIN=UserLogin1.mWEIXIN;
        WEIBO=UserLogin1.mWEIBO;

        // Every request method adds to this queue, so it must exist before any click handler sends
        // a request.
        quest = Volley.newRequestQueue(mContext);
    }

    @Override
    public void onBackPressed() {
        // Returns explicitly to UserLogin1 and finishes this screen instead of relying on the back
        // stack.
        Intent intent=new Intent(mContext, UserLogin1.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks that would touch views through runOnUiThread after the
        // activity is gone.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        quest.stop();
        super.onDestroy();
    }


    /**
     * Checks the phone format locally, then asks the server whether the number is already
     * registered; a "not registered" answer sends the SMS code and starts the countdown.
     */
    private void GetHttpPanDuan() {
        if (!BindingPhone.isMobileNO(name_edit.getText().toString())){
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == panduan_task) {
            panduan_map.clear();
            panduan_map.put("method", "ExistMemLoginID");
            panduan_map.put("memloginid", name_edit.getText().toString());
            panduan_task = new myHttpRequestVolley(Request.Method.POST, "http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", panduan_map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // optBoolean yields false when "message" is missing or not a boolean, so
                        // such a reply counts as "not registered" and a code is sent.
                        if( response.optBoolean("message")){
                            Toast.makeText(mContext, "用户已存在！", Toast.LENGTH_SHORT).show();
                        }else if (sendTimer == null) {
                            GetHttpgetYzm_task();
                            sendtime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            quest.add(panduan_task);
        } else {
            // The reuse path rebuilds the same parameters from the current phone text, so an
            // edited number is used on the next tap.
            panduan_map.clear();
            panduan_map.put("method", "ExistMemLoginID");
            panduan_map.put("memloginid", name_edit.getText().toString());
            panduan_task.setParams(panduan_map);
            quest.add(panduan_task);
        }
    }

    /**
     * Asks the server to send the SMS code; the phone text is sent both as memid and as strMobile.
     */
    private void GetHttpgetYzm_task() {

        if (null == getYzm_task) {
            getYzm_map.clear();
            getYzm_map.put("method", "SendCodeForCheck");
            getYzm_map.put("memid", name_edit.getText().toString());
            getYzm_map.put("strMobile", name_edit.getText().toString());
            getYzm_task = new myHttpRequestVolley(Request.Method.POST, "http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", getYzm_map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // optString gives an empty string when "message" is missing, which shows
                        // the failure toast.
                        if (response.optString("message").equals("ok")){
                            Toast.makeText(mContext, "发送成功！", Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(mContext, "发送失败！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            quest.add(getYzm_task);
        } else {
            getYzm_map.clear();
            getYzm_map.put("method", "SendCodeForCheck");
            getYzm_map.put("memid", name_edit.getText().toString());
            getYzm_map.put("strMobile", name_edit.getText().toString());
            getYzm_task.setParams(getYzm_map);
            quest.add(getYzm_task);
        }
    }



    /**
     * Submits the registration as a query string, each value passed through Uri.encode; the body
     * is null, and Volley sends this constructor's request as a GET when the body is null. Name
     * and password come from the snapshot fields, but the email is read live from the view.
     */
    public void getRegister (String QQ,String WEIXIN,String weibo  ){

        String ss = email_edit.getText().toString();

        getRegister_task = new JsonObjectRequest("http://app.mall.example/api/accountnew/Regist?MemLoginID="+Uri.encode(name)+
                "&Email="+Uri.encode(ss)+"&Pwd="+ Uri.encode(surepwd)+"&QQ="+Uri.encode(QQ)+"&weibo="+Uri.encode(weibo)+"&WEIXIN="+Uri.encode(WEIXIN),null,new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject mresponse) {

                // "202" means success and opens UserLogin2, closing this screen; "417" is a
                // reported failure; any other value, including a missing field read as "", shows
                // the unknown-error toast.
                if (mresponse.optString("return").equals("202")){
                    Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(mContext, UserLogin2.class);
                    startActivity(intent);
                    finish();                }
                else if(mresponse.optString("return").equals("417")){
                    Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(), "未知错误",Toast.LENGTH_LONG).show();

            }
        }, new Response.ErrorListener() {

            // Network or parse errors show the same failure toast as a "417" reply.
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
            }
        });

        quest.add(getRegister_task);

    }

    /**
     * Has the server check the typed SMS code against the phone number; only an "ok" message
     * continues to getRegister, so registration never starts with an unverified code.
     */
    private void GetHttppanduanYzm_task() {

        if (null == panduanYzm_task) {
            panduanYzm_map.clear();
            panduanYzm_map.put("method", "CheckMobileCode");
            // Reads the views live rather than the snapshot, though the register click has just
            // copied the same text.
            panduanYzm_map.put("Mobile", name_edit.getText().toString());
            panduanYzm_map.put("key", pwd_edit.getText().toString());
            panduanYzm_map.put("MemID", "");
            panduanYzm_task = new myHttpRequestVolley(Request.Method.POST, "http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", panduanYzm_map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if( response.optString("message").equals("ok")){
                            getRegister(QQ,WEIXIN,WEIBO);
                        }
                        else {
                            Toast.makeText(mContext, "验证码填写错误或失效!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
                }
            });
            quest.add(panduanYzm_task);
        } else {
            panduanYzm_map.clear();
            panduanYzm_map.put("method", "CheckMobileCode");
            panduanYzm_map.put("Mobile", name_edit.getText().toString());
            panduanYzm_map.put("key", pwd_edit.getText().toString());
            panduanYzm_map.put("MemID", "");
            panduanYzm_task.setParams(panduanYzm_map);
            quest.add(panduanYzm_task);
        }
    }

    /**
     * Shows a retry dialog when there is no active network at all; when a network exists but is
     * not connected it only shows a toast.
     */
    private void getNetwork(){
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (!mNetworkInfo.isConnected() ) {
                Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
            }

        }
        else{
            // A new dialog is built on every failed check and stored in the same field; the
            // listeners dismiss whichever one the field holds.
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_internet);
            dialog.getWindow().setGravity(Gravity.CENTER);

            Button btn = (Button)dialog.findViewById(R.id.ok);
            btn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Retry dismisses and checks again, so the dialog keeps reappearing until a
                    // network is active or the user opens settings.
                    getNetwork();
                }
            });

            Button btn2 = (Button)dialog.findViewById(R.id.no);
            btn2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    // 打开系统设置
                    dialog.dismiss();

                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            dialog.show();

        }
    }
    @SuppressLint("WrongViewCast")
    public void initLayout()
    {
        // Binds the form fields and wires every click and text listener; the register and send
        // buttons depend on these fields being set here.
        name_edit=(EditText)findViewById(R.id.name);
        pwd_edit=(EditText)findViewById(R.id.pwd);
        sure_edit=(EditText)findViewById(R.id.sure);
        sure_edit2=(EditText)findViewById(R.id.sure2);
        email_edit=(EditText)findViewById(R.id.email);

        email_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!email_edit.getText().toString().matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                        &&s.length()>0){
                    isemail=false;

                }else{
                    isemail=true;
                }
            }
        });

        (findViewById(R.id.agreement)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(),UserAgreement.class));
            }
        });
        // 返回
        LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens UserLogin1 without finishing this screen, unlike onBackPressed.
                startActivity(new Intent(getApplicationContext(),UserLogin1.class));
            }
        });

        (findViewById(R.id.send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GetHttpPanDuan();
            }
        });

        (findViewById(R.id.register)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onClick(View arg0) {

                // The checks run in order and only the first failure is shown: name, code, email,
                // password present, password format, then the confirmation match.
                name=name_edit.getText().toString();
                yzm=pwd_edit.getText().toString();
                surepwd = sure_edit.getText().toString();
                email=email_edit.getText().toString();
                if(name.equals("")){
                    Toast.makeText(getApplicationContext(), "请输入用户名!", Toast.LENGTH_SHORT).show();
                }else if(yzm.equals("")){
                    Toast.makeText(getApplicationContext(), "请输入验证码!", Toast.LENGTH_SHORT).show();
                }else if(email.equals("")||!isemail){
                    Toast.makeText(getApplicationContext(), "请输入有效邮箱!", Toast.LENGTH_SHORT).show();
                }else if(surepwd.equals("")){
                    Toast.makeText(getApplicationContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
                }else if(surepwd.length()<6||surepwd.length()>20||hasSpecialCharacter(surepwd)||(surepwd.indexOf(" ")!=-1)){
                    Toast.makeText(getApplicationContext(), "密码格式不正确,请输入6-20个字符!", Toast.LENGTH_SHORT).show();
                }else if(!surepwd.equals(sure_edit2.getText().toString())){
                    Toast.makeText(getApplicationContext(), "两次密码不一致!", Toast.LENGTH_SHORT).show();
                }else{
                    // Reached only when every local check passes; the server code check then
                    // decides whether getRegister runs.
                    GetHttppanduanYzm_task();
                }
            }
        });
    }


    /**
     * find succeeds if any single character of the class appears anywhere in the string, so
     * "pass.123" returns true. Letters, digits, underscore and hyphen alone return false, and so
     * does an empty string.
     */
    public static boolean hasSpecialCharacter(String str){
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Looks up the current name on a background thread and hands the "return" string to the
     * handler as message 1. Any exception, including a reply without "return", sends "" instead,
     * which lands in the handler's failure branch.
     */
    public void exists(){
        new Thread(){
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what=1;
                try{
                    StringBuffer result=httpget.getArray("/api/account/userexist/"+name);
                    msg.obj =new JSONObject(result.toString()).getString("return").toString();
                }catch(Exception e){
                    msg.obj="";
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * toasts and dialogs below run on the main thread. Code 1 carries the existence result, code 2
     * a registration result, and code 3 closes the progress dialog.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    pBar.dismiss();
                    break;
                case 1:

                    if(msg.obj.equals("true")){
                        Toast.makeText(UserLogin3.this, "用户已存在", Toast.LENGTH_SHORT).show();
                    }else if(msg.obj.equals("false")){
                        // Only an exact "false" from the server moves on to register; "true" means
                        // taken and anything else counts as failure.
                        register();
                    }else{
                        Toast.makeText(UserLogin3.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if("202".equals(msg.obj)){
                        Toast.makeText(UserLogin3.this, "注册成功", Toast.LENGTH_SHORT).show();
                        //将用户信息写入手机内存
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("name", name);
                        editor.putString("username", name_edit.getText().toString());
                        editor.putString("pwd", yzm);
                        editor.putBoolean("islogin", true);
                        editor.commit();
                        startActivity(new Intent(getApplicationContext(),MallActivity.class));
                        finish();
                    }else{
                        pBar.dismiss();
                        Toast.makeText(UserLogin3.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registration goes ahead only with the agreement checkbox ticked; otherwise the user is asked
     * to read the agreement. The progress dialog is stored in pBar so the handler can dismiss it
     * later.
     */
    public void register(){
        CheckBox check = (CheckBox) findViewById(R.id.checkBox);
        if(check.isChecked()){
            //请求dialog
            pBar = new Dialog(this, R.style.dialog);
            pBar.setContentView(R.layout.progress);
            pBar.show();
            new Thread(){
                public void run() {
                    Looper.prepare();
                }
            }.start();
        }else{
            Toast.makeText(this, "请阅读用户注册协议", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback whose onStart posts the member ID, password and email and keeps the raw reply in
     * result, and whose onFinish parses it. onFinish therefore depends on onStart having run
     * first; if it did not, result is still "", the JSONObject constructor throws, and the failure
     * toast is shown.
     */
    AsyncDataLoader.Callback register = new AsyncDataLoader.Callback(){
        String result = "";

        @Override
        public void onStart() {
            HttpOperator http = new HttpOperator(UserLogin3.this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("MemLoginID", name);
            params.put("Pwd", surepwd);
            params.put("email", email_edit.getText().toString());
            result = http.executePost("http://app.mall.example/api/account/Regist", params);
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onFinish() {
            try {
                JSONObject jb = new JSONObject(result);
                // Same return codes as getRegister, but success here only closes the screen
                // instead of opening UserLogin2.
                if (jb.optString("return").equals("202")){
                    Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                }else if(jb.optString("return").equals("417")){
                    Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    //倒计时
    private void sendtime(){
        // Starts only when no countdown is running. The timer first fires after one second and
        // then every second, and each tick hops to the UI thread before touching views or recLen.
        if (recLen > 0 && sendTimer == null) {
            ((TextView) findViewById(R.id.send)).setClickable(false);
            final Timer timer = new Timer();
            sendTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {       // UI thread
                        @Override
                        public void run() {
                            // Starting from 60, ticks 1 to 60 show 59 down to 0; tick 61 sees 0,
                            // restores the label, stops the timer, resets recLen to 60 and makes
                            // the button clickable again.
                            if(recLen<1){

                                ((TextView) findViewById(R.id.send)).setText("再次获取 ");
                                timer.cancel();
                                // The identity check stops a late tick from an old timer clearing
                                // the field once a newer timer has taken its place.
                                if (sendTimer == timer) {
                                    sendTimer = null;
                                }
                                recLen=60;
                                ((TextView) findViewById(R.id.send)).setClickable(true);
                            }
                            else {
                                recLen--;
                                ((TextView) findViewById(R.id.send)).setText(recLen+"秒后可再次获取");
                            }
                        }
                    });

                }
            }, 1000, 1000);
        }
    }

}
