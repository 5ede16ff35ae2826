/*
 * Binds rows like SimpleAdapter, then colors the third text field red when the row map's string
 * form contains "男宝宝", and white otherwise.
 */
package com.callano.app.forecast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class DataListAdapter extends SimpleAdapter {
	private Logger logger = new Logger(getClass().getName());	
    private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

    public DataListAdapter(Context context, List<Map<String, Object>> data,
	    int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The cast requires the root of list_row to be a LinearLayout.
    	LinearLayout view = (LinearLayout) super.getView(position, convertView, parent);
	    TextView txtView;
	    // Both branches set a color because convertView may be a recycled row still colored for an
	    // earlier position.
	    if (super.getItem(position).toString().indexOf("男宝宝") >= 0) {
		    txtView = (TextView)view.findViewById(R.id.text3);
		    txtView.setTextColor(Color.RED);
	    } else {
		    txtView = (TextView)view.findViewById(R.id.text3);
		    txtView.setTextColor(Color.WHITE);
	    }
	    return view;
    }
    
    
}
