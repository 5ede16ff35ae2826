/*
 * Shows the titles that Preferences.getTitles returns for the catalog named in the "title" extra,
 * one per row, and starts InfoActivity for a result with request code 0 when a row is tapped. Each
 * row is a one-entry map under the key "标题", so the click handler recovers the title by cutting it
 * out of the map's string form. The row list and the ListView are static, so every instance of
 * this screen shares them.
 */
package com.callano.app.forecast;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gfan.sdk.statistics.Collector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Lists the titles of one catalog and opens InfoActivity for the tapped title. It finishes itself
 * when that child reports RESULT_OK or Preferences.TO_MAIN.
 */
public class CatalogActivity extends MyAdActivity {
    /**
     * Replaced rather than cleared by prepareData, so the adapter built in onCreate wraps the list
     * that was just filled.
     */
    private static List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private static ListView listView = null;
    public static ProgressDialog progress;
    
    private String catalogTitle;
    private Logger logger = new Logger(getClass().getName());
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.more_list);  
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		catalogTitle = extras.getString("title");
    	}
        prepareData(); 
        listView = new ListView(this);
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.more_row,
        		new String[] { "标题" }, new int[] { R.id.text1 });
        listView.setAdapter(adapter);
        // Replaces the more_list layout set above, so the list alone fills the screen before the
        // ad loads.
        setContentView(listView);
        /** 
         * 加载广告
         */
		super.loadAd();
        // 给listView添加事件监听器
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Collector.setAppClickCount("CatalogActivity:点击信息");
                String title = parent.getItemAtPosition(position).toString();
                // A HashMap with one entry prints as {标题=Foo}: indexOf finds the key at 1, plus 3
                // gives 4, and substring(4, length-1) drops the closing brace, leaving Foo.
                int titleLeft = title.indexOf("标题=")+3;
                title = title.substring(titleLeft,title.length()-1);
                // Rows whose title is empty or only spaces open nothing.
                if (title == null || title.trim().length() < 1) {
                	return;
                }
                Intent i = new Intent(CatalogActivity.this, InfoActivity.class);
                i.putExtra("title",title);
                // Request code 0 is the value onActivityResult checks before finishing this
                // screen.
                startActivityForResult(i,0);
			}
        };
        listView.setOnItemClickListener(listener);        
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	logger.log("************* onDestroy()");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        /** 
         * 用户统计信息
         */
        Collector.onResume(this); 
    }
    
    @Override
    public void onPause() {
        super.onPause();
        /** 
         * 用户统计信息
         */
        Collector.onPause(this);
    }
    
    /**
     * 设置数据
     */
    private void prepareData() { 
		data = new ArrayList<Map<String, Object>>();
		// Each element of the returned Vector becomes one row, in the Vector's order.
		Vector titles = Preferences.getTitles(catalogTitle);
		for (int i=0; i<titles.size(); i++) {
    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("标题",titles.elementAt(i));
    		data.add(map);
    	}
    }
    
	/**
	 * 处理返回事件
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) { 
		logger.log("        %%%%%%%%%%%  requestCode = "+requestCode+
				"  resultCode = "+resultCode); 
		// RESULT_OK or TO_MAIN from the child is passed on to this activity's caller, and this
		// screen closes.
		if (requestCode == 0 && (resultCode == RESULT_OK || resultCode == Preferences.TO_MAIN)) {
			setResult(resultCode);
    		this.finish();
		} 
		// TO_BEFORE is what InfoActivity's back button sets; this screen stays open.
		if (resultCode == Preferences.TO_BEFORE) {
			onResume();
		}
	}    
}
