/*
 * Shows a one-row support list and, when that row is tapped and Utils.networkStatus reports a
 * connection, opens the product website in a viewer app. getData builds the single map whose
 * "infos" and "img" values SimpleAdapter binds to the row's text and image views. The back button
 * closes the screen.
 */
package com.velbemex.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.velbemex.android.eleprint.R;

public class ActivityListServices extends Activity{
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//使用自定义标题栏
       requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

       //设定版面配置
       setContentView(R.layout.layout_services);
       
       //将标题栏换成自定义的titlebtn
       getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebtn);
       
       //以下将取得列表及按钮放置到名称为listservices及返回的引用当中
       Button buttonback = (Button) findViewById(R.id.buttonback);
       ListView lv = (ListView) findViewById(R.id.listservices); 
       
       //将适配器绑定到列表当中 这里会获得一个SimpleAdapter对象   
       SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.layout_styleservices,    
               new String[] { "infos", "img" }, new int[] { R.id.infos, R.id.imgs });    
       lv.setAdapter(adapter); 
       
       //返回按钮-----------------------
       buttonback.setOnClickListener(new View.OnClickListener() {
 		 
		   @Override
		   public void onClick(View view) {
			finish();
		   }
       });
       
  
       
       lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
           @Override  
           public void onItemClick(AdapterView<?> parent, View view, int position,  
                   long id) {  
       	    getLocaleLanguage();
       	 
               // getData supplies one row, so position 0 is the only case.
               switch (position) {  
               case 0:// 产品官方网站  
               		// When Utils.networkStatus returns false, the tap opens nothing.
               		if (!Utils.networkStatus(ActivityListServices.this)) {
               			break;  
					}
               		// 将网址路径之间加上“http://”
               		Uri uri = Uri.parse("http://"+getString(R.string.print_ServiceAndSupport_Web_Msg));
               		// 告诉当前的uri到系统的action="android.intent.action.VIEW"的activity当中
               		startActivity(new Intent(Intent.ACTION_VIEW, uri));
               		
                   break;  
               }  
           }  
       });  
       // The window background is replaced after the layout is set, behind the list.
       Drawable dw = getResources().getDrawable(R.drawable.BLACK);
       getWindow().setBackgroundDrawable(dw);     
	}
	
	/**
	 * Returns a list with one map; adding a row means adding another map with the same two keys.
	 */
	private List<Map<String, Object>> getData() {    
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();    
	    Map<String, Object> map = new HashMap<String, Object>();    
	    map.put("infos", getString(R.string.officalwebsite_msg));
	    map.put("img", R.drawable.icon_officalweb);    
	    list.add(map);         
	    return list;    
	}
	
	/**
	 * Returns the default locale's language code, such as "en" for English.
	 */
	public String getLocaleLanguage(){  
	    Locale locale = Locale.getDefault();  
	    return locale.getLanguage();  
	} 
}
