/*
 * Shows a list of info titles for one catalog once the network is up, and opens the chosen title
 * in WebInfo. onCreate checks connectivity, sets the header from the "title" extra and starts
 * scanThread, which posts CHECK_DATA once to mHandler on the main thread. The handler calls
 * checkData, which shows a spinner and runs PrepareDataTask. In the background the task fills the
 * title cache through Preferences only if the cache is empty, then puts this catalog's titles into
 * the static data list. Back on the main thread it dismisses the spinner, shows a toast on an
 * empty or failed result, renders the list and loads the ad; result codes from WebInfo decide
 * whether this screen closes with them.
 */
package com.callano.app.forecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gfan.sdk.statistics.Collector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebCatalog extends MyAdListActivity {
	private Logger logger = new Logger(getClass().getName());
	private ListView listView = null;
	private TextView textView1 = null;
	private static final int QUIT = 0;
	protected static final int CHECK_DATA = 1;
	protected static final int SHOW_LIST = 2;
	private boolean isStop = false;
	private static boolean isReady;

	public static ProgressDialog progress;
	/**
	 * Rows for the adapter, each a map whose "标题" entry holds a title; it is static, so the
	 * background task replaces it and renderListView reads the current list.
	 */
	private static List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Shared with scanThread and the task: while it is false, scanThread posts CHECK_DATA; while
	 * it is true, scanThread keeps waiting.
	 */
	public static boolean isAutoCheckData = false;

	public String catalogTitle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.data_list);

		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the screen offers only the alert; returning here skips the
		// header and the data load, so no spinner or request starts.
		if (cm == null || cm.getActiveNetworkInfo() == null) {
			alertDialog("请检查您的网络连接设置！联网正常才能查看更多资讯！");
			return;
		}

		else if (!cm.getActiveNetworkInfo().isAvailable()) {
			alertDialog("请检查您的网络连接设置！联网正常才能查看更多资讯！");
			return;
		}

		textView1 = (TextView) this.findViewById(R.id.title_tx);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			catalogTitle = extras.getString("title");
		}

		// A missing or blank extra falls back to a default heading, which is also the catalog name
		// later passed to Preferences.getWebTitles.
		if (catalogTitle == null || catalogTitle.trim().length() == 0) {
			catalogTitle = " 更多资讯 ";
		}

		textView1.setText("[" + catalogTitle + "]");

		// Data Check
		isStop = false; // restart scan-thread, don't remove this
		isAutoCheckData = false;
		scanThread.start();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Collector.setAppClickCount("WebCatalog:点击信息");

		String title = l.getItemAtPosition(position).toString();
		// Cuts the title out of the row map's printed form: for {标题=Rain}, indexOf gives 1, so the
		// start is 4, and the trailing brace is dropped, leaving Rain.
		title = title.substring(title.indexOf("标题=") + 3, title.length() - 1);
		// Blank titles open nothing; any other title is counted and passed to WebInfo under the
		// same "title" key that onCreate reads.
		if (title != null && title.trim().length() >= 1) {
			Collector.setAppClickCount("WebCatalog:点击[" + title + "]");

			Intent i = new Intent(this, WebInfo.class);
			i.putExtra("title", title);

			// onActivityResult checks for request code 0 before it closes this screen with the
			// child's result.
			startActivityForResult(i, 0);

		}
	}

	private void alertDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(
				R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent();
						// Finishes with TO_BEFORE, which this class's own onActivityResult
						// answers by staying open.
						WebCatalog.this.setResult(Preferences.TO_BEFORE, intent);
						WebCatalog.this.finish();
					}
				}).show();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.log("************* onDestroy()");
		// Stopping the scan thread here, and again through QUIT, keeps it from posting CHECK_DATA
		// after the screen is gone.
		if (scanThread != null) {
			isStop = true;
		}
		// progress is static, so this dismisses whichever spinner prepareDialog created last, if
		// that spinner is still showing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}

		mHandler.sendEmptyMessage(QUIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		Collector.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Collector.onPause(this);
	}

	/**
	 * Posts CHECK_DATA at most once and then ends; while isAutoCheckData is already true it polls
	 * every 200 ms, and once isStop is set it ends without posting.
	 */
	Thread scanThread = new Thread() {
		public void run() {
			while (true) {
				if (!isStop) {
					if (isAutoCheckData) {
						try {
							Thread.sleep(200);
						} catch (Exception e) {

						}
					} else {
						mHandler.sendEmptyMessage(CHECK_DATA);
						isAutoCheckData = true;
						break;
					}
				} else
					break;
			}
		}
	};

	public void checkData() {
		prepareDialog(this, mHandler, this);
	}

	// handler
	private Handler mHandler = new Handler() {
		// handlerMessage
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUIT:
				if (scanThread != null) {
					// destroy CheckData's thread;
					isStop = true;
				}
				break;

			case CHECK_DATA:
				checkData();
				break;
			case SHOW_LIST:
				renderListView();
				break;

			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows a spinner that can't be cancelled and keeps it in the static progress field, where
	 * onDestroy and the task can reach it, then starts the fetch, which completes later.
	 */
	public static boolean prepareDialog(Context context, Handler handler,
			WebCatalog app) {
		isReady = false;
		// init ProgressDialog
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setTitle("正在查询数据");
		progress.setMessage("正在查询相关数据，请耐心等待... ");
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();

		PrepareDataTask task = new PrepareDataTask(context, handler, app);
		task.execute();

		return isReady;
	}

	private static class PrepareDataTask extends
			AsyncTask<Object, Object, Object> {

		private Logger logger = new Logger(this.getClass().getName());

		private Context context;
		Handler handler;
		WebCatalog app;

		PrepareDataTask(Context context, Handler handler, WebCatalog app) {
			super();
			this.context = context;
			this.handler = handler;
			this.app = app;
		}

		@Override
		protected Integer doInBackground(Object... urls) {

			return prepare();
		}

		private Integer prepare() {
			// -200 is returned when cached titles are reused, and -1 when the fetch throws. Only 0
			// shows the empty-data toast.
			int dataCount = -200;
			// The Web fetch runs only when the shared Preferences title cache is empty; a later
			// load that finds the cache filled reports -200.
			if (Preferences.webTitles == null
					|| Preferences.webTitles.size() == 0) {
				try {
					dataCount = Preferences.getCatalogFromWeb();
				} catch (Exception e) {
					// On failure, data is emptied, so no earlier catalog's titles show.
					data = new ArrayList<Map<String, Object>>();
					return -1;
				}
			}

			// Picks this screen's catalog out of the cached titles; the result replaces data,
			// which renderListView reads.
			data = Preferences.getWebTitles(app.catalogTitle);

			isAutoCheckData = true;

			return dataCount;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A closed screen dismissed its dialog in onDestroy and shows nothing more.
			if (app.isDestroyed()) {
				return;
			}

			// This runs on the main thread after prepare returns; only 0 and -1 show a toast, so
			// -200 and positive counts render silently.
			progress.dismiss();

			if (((Integer) result).intValue() == 0) {
				Toast.makeText(context, R.string.prepare_data_nothing,
						Toast.LENGTH_SHORT).show();
			} else if (((Integer) result).intValue() == -1) {
				Toast.makeText(context, "查询数据失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}

			// The list is rendered even after a failure, and it then shows the emptied data.
			app.renderListView();

			app.loadAd();

		}
	}

	private void renderListView() {
		// Binds each row map's "标题" value to text1 in the more_row layout, using the static data
		// list as it stands at this call.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.more_row,
				new String[] { "标题" }, new int[] { R.id.text1 });

		setListAdapter(adapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.log("        %%%%%%%%%%%  requestCode = " + requestCode
				+ "  resultCode = " + resultCode);
		// RESULT_OK or TO_MAIN from WebInfo closes this screen too and passes the code up;
		// TO_BEFORE keeps it open.
		if (requestCode == 0
				&& (resultCode == Activity.RESULT_OK || resultCode == Preferences.TO_MAIN)) {
			this.setResult(resultCode);
			this.finish();
		}
		if (resultCode == Preferences.TO_BEFORE) {
			this.onResume();
		}
	}

}
