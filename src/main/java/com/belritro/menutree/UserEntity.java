/*
 * Wraps the private "user_info" preferences file with typed getters and setters. Each setter
 * commits at once, so a getter called afterwards sees the new value. When nothing is stored,
 * getters return an empty string, false for the login flag, true for the first-run flag and null
 * for search history. Username and login state are also copied into the app's default preferences,
 * so code that reads those keys there sees the same values.
 */
package com.belritro.menutree;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class UserEntity {
	/**
	 * One editor from edit() is kept for the object's lifetime; every setter puts its value and
	 * commits through it.
	 */
	private SharedPreferences.Editor setprefs;
    private SharedPreferences getprefs;
    // 登录状态也写到默认配置, 其他页面从那里读
    private SharedPreferences.Editor defaultprefs;
    private Context mContext;

    public UserEntity(Context mContext) {
        this.mContext = mContext;
        setprefs = mContext.getSharedPreferences("user_info", mContext.MODE_PRIVATE).edit();
        // Reads the same "user_info" file that setprefs writes to.
        getprefs = mContext.getSharedPreferences("user_info", mContext.MODE_PRIVATE);
        defaultprefs = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
    }

    public String getUsername() {
        return getprefs.getString("username", "");
    }

    public void setUsername(String username) {
        setprefs.putString("username", username);
        
        setprefs.commit();
        // Writes the username under both "name" and "username" in the default preferences. In
        // user_info, the "name" key is separate and only setName writes it.
        defaultprefs.putString("name", username).putString("username", username).commit();
    }

    public String getPassword() {
        return getprefs.getString("password", "");
    }

    public void setPassword(String password) {
        setprefs.putString("password", password);
        setprefs.commit();
    }
    public void setType(String type) {
        setprefs.putString("type", type);
        setprefs.commit();
    }

    public String getType() {
        return getprefs.getString("type", "");
    }
    public void setUserNiCheng(String nicheng) {
        setprefs.putString("nicheng", nicheng);
        setprefs.commit();
    }

    public String getUserNiCheng() {
        return getprefs.getString("nicheng", "");
    }
    
    //WXAPP_ID
    public String getWXAPP_ID() {
        return getprefs.getString("WXAPPID", "");
    }
    public void setWXAPP_ID(String WXAPPID) {
        setprefs.putString("WXAPPID", WXAPPID);
        setprefs.commit();
    }
    //WXMCH_ID  
    public String getWXMCH_ID() {
        return getprefs.getString("WXMCH_ID", "");
    }
    public void setWXMCH_ID(String WXMCH_ID) {
        setprefs.putString("WXMCH_ID", WXMCH_ID);
        setprefs.commit();
    }
    //WXAPI_KEY
    public String getWXAPI_KEY() {
        // The getter and setter share the stored key "API_KEY", which differs from the method
        // names.
        return getprefs.getString("API_KEY", "");
    }
    public void setWXAPI_KEY(String API_KEY) {
        setprefs.putString("API_KEY", API_KEY);
        setprefs.commit();
    }
    public String getCity() {
        return getprefs.getString("City", "");
    }
    public void setCity(String City) {
        setprefs.putString("City", City);
        setprefs.commit();
    }
    public String getMainAguanggao() {
        // Stored under the key "getMainAguanggao"; the setter must use the same literal.
        return getprefs.getString("getMainAguanggao", "");
    }
    public void setMainAguanggao(String City) {
        setprefs.putString("getMainAguanggao", City);
        setprefs.commit();
    }
    public String getMainBguanggao() {
        return getprefs.getString("getMainBguanggao", "");
    }
    public void setMainBguanggao(String City) {
        setprefs.putString("getMainBguanggao", City);
        setprefs.commit();
    }
    public String getTel() {
        return getprefs.getString("tel", "");
    }
    public void setTel(String tel) {
        setprefs.putString("tel", tel);
        setprefs.commit();
    }
    public Boolean getIsLogin() {
        return getprefs.getBoolean("islogin", false);
    }
    public void setIsLogin(Boolean tel) {
        setprefs.putBoolean("islogin", tel);
        setprefs.commit();
        // Mirrors the login flag into the default preferences, like setUsername does.
        defaultprefs.putBoolean("islogin", tel).commit();
    }
    public Boolean getIsFirst() {
        // Defaults to true, so the first launch reads true until setIsFirst(false) is saved.
        return getprefs.getBoolean("isfirst", true);
    }
    public void setIsFirst(Boolean tel) {
       
        setprefs.putBoolean("isfirst", tel);
        setprefs.commit();
    }
    public String getId() {
        return getprefs.getString("id", "");
    }
    public void setId(String id) {
        setprefs.putString("id", id);
        setprefs.commit();
    }
    public String getName() {
        return getprefs.getString("name", "");
    }
    public void setName(String name) {
        setprefs.putString("name", name);
        setprefs.commit();
    }
    public void setSearchhistory(Set<String> str) {
    	
        setprefs.putStringSet("searchhistory", str);
        setprefs.commit();
    }
	public Set<String> getSearchhistory() {
    	// Returns null when no history was ever saved, so callers must check before iterating.
    	return getprefs.getStringSet("searchhistory", null);
    }
}
