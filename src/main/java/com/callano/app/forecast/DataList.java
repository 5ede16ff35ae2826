/*
 * Builds a month-by-month list of year, month and sex rows from birth-date extras. onCreate stores
 * the date in static fields and starts scanThread, which finds isAutoCheckData false and posts
 * CHECK_DATA once. The handler then calls checkData on the main thread, which shows a spinner and
 * runs PrepareDataTask. The task steps forward from the current month, querying QingGongDbAdapter
 * with the lunar age and lunar month that NongLi gives, and adds a row for as long as rows come
 * back. onPostExecute then dismisses the spinner and shows a DataListAdapter list. The row data,
 * list and dialog are static and shared with the task.
 */
package com.callano.app.forecast;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.gfan.sdk.statistics.Collector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataList extends MyAdActivity {
    private static List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private static ListView listView = null;
    public static ProgressDialog progress;
    private static boolean isReady = false;     
	private static final int QUIT = 0;    
    protected static final int CHECK_DATA = 1;
    protected static final int SHOW_LIST = 2;  
    
	/**
	 * Static so the static PrepareDataTask can read them; each onCreate with extras overwrites
	 * them.
	 */
	private static int birthYear;
	private static int birthMonth;
	private static int birthDay;  
  
    private Logger logger = new Logger(getClass().getName());
    
	private boolean isStop = false;  
	/**
	 * Reset to false in onCreate before scanThread starts, so the first loop pass posts
	 * CHECK_DATA; prepare sets it true once the list is built.
	 */
	public static boolean isAutoCheckData = false; 
    /**
     * Runs at most one data check: on the false branch it posts CHECK_DATA and breaks; on the true
     * branch it sleeps 200 ms per pass until isStop is set, posting SHOW_LIST only if a sleep is
     * interrupted.
     */
    Thread scanThread = new Thread() {
    	public void run() {
    		while (!isStop) {
    			if (!isAutoCheckData) {
    				mHandler.sendEmptyMessage(CHECK_DATA);
    				break;
    			} else {
    				try {
						Thread.sleep(200);
					} catch(Exception e) {
						mHandler.sendEmptyMessage(SHOW_LIST);
					}    				
    			}
    		}
    	}
    };
    //内部类
    private Handler mHandler = new Handler() {
		// Runs on the thread that created this activity, the main thread, so messages posted from
		// scanThread arrive where showing a dialog and calling setContentView are allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//消息(收到消息后将要执行的任务)
			case QUIT:
				if(scanThread != null){
					isStop = true;
				}
				break;
			case CHECK_DATA:
				checkData();
				break;
			case SHOW_LIST:
				setContentView(listView);
				break;
			}
			super.handleMessage(msg);
		}
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list);
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		birthYear = extras.getInt("birthYear");
    		birthMonth = extras.getInt("birthMonth");
    		birthDay = extras.getInt("birthDay");
    	}
    	isStop = false;
    	isAutoCheckData = false;
		scanThread.start();
    }

    @Override
    public void onStop() {
    	super.onStop();
    	if(scanThread != null){
			isStop = true;
		}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	logger.log("************* onDestroy()");
    	if (progress != null && progress.isShowing()) {
    		progress.dismiss();
    	}
    	mHandler.sendEmptyMessage(QUIT);
    }  
    
    public void checkData() {
    	prepareDialog(this,mHandler,this);	
    }
    
    /**
     * 准备对话框
     * @param context
     */
    public static boolean prepareDialog(Context context,Handler handler,DataList app) {
    	/**
    	 * 显示进度条
    	 */
    	isReady = false;
        progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setTitle("正在查询数据");
        progress.setMessage("正在查询相关数据，请耐心等待... ");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it; execute
        // returns at once, before any data is read.
        progress.show(); 
        
		/**
		 * 异步任务，准备数据
		 */
		PrepareDataTask task = new PrepareDataTask(context,handler,app);
		task.execute();    
		return isReady;
    }
    
    private static class PrepareDataTask extends AsyncTask<Object,Object,Object> {
		private Logger logger = new Logger(getClass().getName());
    	private Context context;
		Handler handler;
		DataList app;
    	
    	PrepareDataTask(Context context,Handler handler,DataList app) { 
    		this.context = context;
    		this.handler = handler;
    		this.app = app;
    	}    	
		
		@Override
		protected Integer doInBackground(Object... arg0) { 
			return prepare();
		}		
    	
    	private Integer prepare() {
    		Collector.setAppClickCount("列表开始运算");
    		// The static list is emptied first, so a second run does not append to the previous
    		// rows.
    		data.clear();
    		QingGongDbAdapter mDbHelper = new QingGongDbAdapter(context);
        	mDbHelper.open();
            NongLi nongLi = new NongLi();
        	GregorianCalendar currentCalendar = new GregorianCalendar();
        	// Calendar.MONTH is zero-based, hence the +1: in March it is 2, and 3 is passed.
        	int lunarAge = nongLi.lunarAgeAfter9M(birthYear,birthMonth,birthDay,
        			currentCalendar.get(Calendar.YEAR),currentCalendar.get(Calendar.MONTH)+1,
        			currentCalendar.get(Calendar.DATE));
        	int babyLunarMonth = Integer.parseInt(nongLi.solar2lunar(currentCalendar.get(Calendar.YEAR),
        			currentCalendar.get(Calendar.MONTH)+1,currentCalendar.get(Calendar.DATE)).substring(4,6));
        	int count = 0;
        	int sex;
        	String sexStr = "";
        	Cursor cursor = mDbHelper.getData(lunarAge, babyLunarMonth); 
        	// Loops while the current month's query returns any row and stops at the first month
        	// that returns none; count ends as the number of months listed, and is 0 if the very
        	// first query is empty.
        	while(cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		// Only the first row of each query is read, with column 3 parsed as an integer; 1
        		// and 2 choose the label, and any other value keeps the previous month's label.
        		sex = Integer.parseInt(cursor.getString(3));
        		logger.log("  $@$$$%%%%%%%% lunarAge = "+lunarAge+
        				"  babyLunarMonth = "+babyLunarMonth+"  sex = "+sex);
        		if (sex == 1) {
        			sexStr = "男宝宝";
        		} else if (sex == 2) {
        			sexStr = "女宝宝";
        		}
        		count++;
        		// Closed before the next query replaces it; the last, empty cursor is closed after
        		// the loop.
        		cursor.close();
    			Map<String, Object> map = new HashMap<String, Object>();
    			map.put("受孕年", new StringBuilder()
    			.append(currentCalendar.get(Calendar.YEAR)).append("年").toString());
    			map.put("受孕月",new StringBuilder()
    			.append(currentCalendar.get(Calendar.MONTH)+1).append("月(公历)").toString());
    			map.put("宝宝性别",sexStr);
    			logger.log("  $@$$$%%%%%%%% 受孕年 = "+currentCalendar.get(Calendar.YEAR)+
    					"  受孕月 = "+(currentCalendar.get(Calendar.MONTH)+1)+
    					"  宝宝性别 = "+sexStr);
    			data.add(map);
    			// add rolls the year over, so December plus one month gives January of the next
    			// year.
    			currentCalendar.add(Calendar.MONTH, 1);
        		lunarAge = nongLi.lunarAgeAfter9M(birthYear,birthMonth,birthDay,
        				currentCalendar.get(Calendar.YEAR),currentCalendar.get(Calendar.MONTH)+1,
        				currentCalendar.get(Calendar.DATE));
        		babyLunarMonth = Integer.parseInt(nongLi.solar2lunar(currentCalendar.get(Calendar.YEAR),
        				currentCalendar.get(Calendar.MONTH)+1,currentCalendar.get(Calendar.DATE)).substring(4,6));
        		cursor = mDbHelper.getData(lunarAge, babyLunarMonth);
        	}
        	
        	// 末尾追加两个空行
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("受孕年", "");
			map.put("受孕月", "");
			map.put("宝宝性别", "");
			DataList.data.add(map);
			map = new HashMap<String, Object>();
			map.put("受孕年", "");
			map.put("受孕月", "");
			map.put("宝宝性别","");
			data.add(map);
			cursor.close();
        	mDbHelper.close();
        	/** 
        	 * 重置标记
        	 */
        	isAutoCheckData = true;
    		return count;
    	}
		
		protected void onPostExecute(Object result) {
			// A closed screen dismissed its dialog in onDestroy and shows nothing more, so the
			// static dialog dismissed here is this screen's own.
			if (app.isDestroyed()) {
				return;
			}
			DataList.progress.dismiss();
			// doInBackground returns prepare's count as an Integer, so the cast holds; zero months
			// shows the nothing-found toast but still lists the two blank rows.
			if (((Integer)result).intValue() == 0) {
				Toast.makeText(context, R.string.prepare_data_nothing,Toast.LENGTH_SHORT).show();
			}
			/**
			 * 显示结果
			 */
	        listView = new ListView(context);
	        DataListAdapter adapter = new DataListAdapter(context, data, R.layout.list_row,
	        		new String[] {"受孕年","受孕月","宝宝性别"},
	        		new int[] {R.id.text1, R.id.text2, R.id.text3});
	        listView.setAdapter(adapter);
	        app.setContentView(listView);
	        /** 
	         * 加载广告
	         */
			app.loadAd();			
		}    	
    }      
}
