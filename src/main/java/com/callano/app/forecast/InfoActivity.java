/*
 * Takes the title extra, looks up a raw resource id for it with Preferences.getFileRes, and shows
 * the title above that resource's text. The text is read in onStart, so it is read again each time
 * the screen comes back into view, and the ad load follows it.
 */
package com.callano.app.forecast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the text of a raw resource chosen by title. The back button returns
 * Preferences.TO_BEFORE to CatalogActivity.
 */
public class InfoActivity extends MyAdActivity {
    private Button backBtn;    
    private TextView title;
    private TextView text1; 
    
    /**
     * Stays null when the intent has no extras.
     */
    private String infoTitle;
    private Logger logger = new Logger(getClass().getName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);   
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		infoTitle = extras.getString("title");
    	}       
        backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent();
    			// Unlike RESULT_OK or TO_MAIN, TO_BEFORE leaves CatalogActivity open.
    			setResult(Preferences.TO_BEFORE, intent);
    			finish();
    		}
    	});        
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// readFile runs before the views are looked up; a read error yields whatever text was read
    	// before it, possibly none.
    	String info = readFile(infoTitle); 
        title = (TextView) findViewById(R.id.info_title);
        text1 = (TextView) findViewById(R.id.info_txt);
    	title.setText(infoTitle);
    	text1.setText(info);
    	/** 
    	 * 加载广告
    	 */
		super.loadAd();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	logger.log("************* onDestroy()");
    }    
    
    private String readFile(String title) {
    	StringBuffer sb = new StringBuffer(); 
    	try { 
    		int res = Preferences.getFileRes(title); 
    		InputStream stream = getResources().openRawResource(res); 
    		BufferedReader br = new BufferedReader(new InputStreamReader(stream));    
    		String lineStr;
    		// readLine strips line endings and a newline is appended after every line, so lines a
    		// and b give "a\nb\n".
    		while ((lineStr = br.readLine()) != null) {
    			sb.append(lineStr); 
    			sb.append("\n");
    		}
    		br.close();
    		stream.close();
    	} catch (FileNotFoundException e){ 

    	} catch (IOException e){

    	}
    	// Both I/O exceptions are caught without logging, so this returns the partial text in
    	// either case.
    	return sb.toString(); 
   	}
}
