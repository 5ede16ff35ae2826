/*
 * Shows a list of web catalog entries fetched in the background and opens a WebCatalog screen for
 * a tapped entry. onCreate checks the network, then starts scanThread, which posts CHECK_DATA to
 * mHandler. mHandler shows the static progress dialog and runs PrepareDataTask, which stores its
 * result in the static data list, and onPostExecute renders that list. Without a network, a
 * dialog's OK returns TO_BEFORE to the caller. isStop is set on destroy and by the QUIT message,
 * and it ends the polling thread.
 */
package com.callano.app.forecast;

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

public class MoreActivity extends MyAdListActivity {
	/**
	 * Message codes handled by mHandler, together with QUIT below.
	 */
	protected static final int CHECK_DATA = 1;
	protected static final int SHOW_LIST = 2;

	private Logger logger = new Logger(this.getClass().getName());
	private static final int QUIT = 0;
	/**
	 * Static, so a fetched list outlives this screen, and a later instance renders it again when
	 * its own fetch fails.
	 */
	private static List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private ListView listView = null;
	private TextView textView1 = null;
	// 检测数据有效性的进度条
	public static ProgressDialog progress;
	private static boolean isReady;
	/**
	 * Public and static: scanThread posts a fetch only while it is false, and onCreate clears it
	 * just before starting the thread.
	 */
	public static boolean isAutoCheckData = false;
	private boolean isStop = false;
	private String catalogTitle;

	/**
	 * Because onCreate clears isAutoCheckData right before start, the first pass normally posts
	 * CHECK_DATA and the thread ends. If the flag is already true, the thread polls every 200 ms
	 * until the flag clears or isStop is set.
	 */
	Thread scanThread = new Thread() {
		public void run() {
			while (!isStop) {
				if (!isAutoCheckData) {
					mHandler.sendEmptyMessage(CHECK_DATA);
					isAutoCheckData = true;
					break;
				} else {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_list);

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the dialog's OK button finishes this screen with TO_BEFORE.
		if (cm == null || cm.getActiveNetworkInfo() == null) {
			alertDialog("请检查您的网络连接设置！联网正常才能查看更多资讯！");
		} else if (cm.getActiveNetworkInfo().isAvailable()) {
			textView1 = (TextView) findViewById(R.id.title_tx);
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				catalogTitle = extras.getString("title");
			}
			if (catalogTitle == null || catalogTitle.trim().length() == 0) {
				catalogTitle = " 更多资讯 ";
			}
			textView1.setText("[" + catalogTitle + "]");

			// 自动刷新数据
			isStop = false;
			MoreActivity.isAutoCheckData = false;
			// Started only on the available-network path, so no fetch runs without a network.
			scanThread.start();
		} else {
			alertDialog("请检查您的网络连接设置！联网正常才能查看更多资讯！");
		}
	}

	// 线程通信用的Handler
	private Handler mHandler = new Handler() {
		// Created with the activity on the main thread, so CHECK_DATA and SHOW_LIST touch dialogs
		// and the adapter on that thread.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CHECK_DATA:
				checkData();
				break;
			case SHOW_LIST:
				renderListView();
				break;
			case QUIT:
				if (scanThread != null) {
					isStop = true;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Collector.setAppClickCount("MoreActivity:" + "点击信息");

		String title = l.getItemAtPosition(position).toString();
		// Uses the same toString parsing as MainActivity: the text after "目录=" up to the closing
		// brace, so "{目录=News}" gives "News".
		title = title.substring(title.indexOf("目录=") + 3, title.length() - 1);
		if (title != null && title.trim().length() >= 1) {
			Collector.setAppClickCount("MoreActivity:"
					+ "点击[" + title + "]");
			// 点击之后显示目录明细

			Intent i = new Intent(MoreActivity.this, WebCatalog.class);

			i.putExtra("title", title);

			// Request code 0 lets onActivityResult forward RESULT_OK and TO_MAIN from WebCatalog.
			startActivityForResult(i, 0);
		}
	}

	private void alertDialog(String msg) {
		new AlertDialog.Builder(MoreActivity.this)
				.setMessage(msg)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent();
								// TO_BEFORE is not handled by MainActivity, so the main screen
								// stays open.
								setResult(Preferences.TO_BEFORE, intent);
								finish();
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
		// isStop is set directly here and again through QUIT; either way scanThread leaves its
		// loop on its next check.
		if (scanThread != null) {
			isStop = true;
		}
		// progress is static, so this dismisses whichever dialog prepareDialog created last.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		mHandler.sendEmptyMessage(QUIT);
	}

	public void onResume() {
		super.onResume();
		Collector.onResume(this);
	}

	public void onPause() {
		super.onPause();
		Collector.onPause(this);
	}

	public void checkData() {
		prepareDialog(this, mHandler, this);
	}

	/**
	 * 显示进度框并启动查询数据的任务
	 * 
	 * @param context
	 * @param handler
	 * @param app
	 * @return
	 */
	public static boolean prepareDialog(Context context, Handler handler,
			MoreActivity app) {
		// Returns before the task finishes, because execute only schedules it; the outcome is
		// handled in onPostExecute.
		isReady = false;
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setTitle("正在查询数据");
		progress.setMessage("正在查询相关数据，请耐心等待... ");
		progress.setIndeterminate(true);
		// Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
		progress.setCancelable(false);
		progress.show();

		PrepareDataTask task = new PrepareDataTask(context, handler, app);
		task.execute();

		return isReady;
	}

	/**
	 * 发送请求查询数据的线程任务
	 */
	private static class PrepareDataTask extends
			AsyncTask<Object, Object, Object> {
		Handler handler;
		/**
		 * Held explicitly because the class is static; onPostExecute checks that the activity is
		 * not destroyed before using it.
		 */
		MoreActivity app;
		private Context context;
		private Logger logger = new Logger(this.getClass().getName());

		PrepareDataTask(Context context, Handler handler, MoreActivity app) {
			this.context = context;
			this.handler = handler;
			this.app = app;
		}

		@Override
		protected Integer doInBackground(Object... urls) {
			// Runs on a background thread; the Integer it returns arrives as result in
			// onPostExecute.
			return prepare();
		}

		private Integer prepare() {
			// -200 is returned when the fetch throws. onPostExecute then reports the failure and
			// renders whatever list is current.
			int dataCount = -200;
			try {
				dataCount = Preferences.getCatalogFromWeb();
			} catch (Exception e) {
				return dataCount;
			}

			// Reached only when the fetch did not throw; on failure, data and isAutoCheckData stay
			// as they were.
			data = Preferences.webCatalogs;
			isAutoCheckData = true;
			return dataCount;
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the main thread and dismisses the dialog created in
			// prepareDialog. A closed screen dismissed it in onDestroy and shows nothing more.
			if (app.isDestroyed()) {
				return;
			}
			progress.dismiss();
			// A count of 0 gives the nothing-found toast and -200 the failure toast; any other
			// count shows no toast, and the list is rendered in every case.
			if (((Integer) result).intValue() == 0) {
				Toast.makeText(context, R.string.prepare_data_nothing,
						Toast.LENGTH_SHORT).show();
			} else if (((Integer) result).intValue() == -200) {
				Toast.makeText(context, "查询数据失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}
			app.renderListView();
			
			app.loadAd();
		}
	}

	/**
	 * 绘制列表
	 */
	private void renderListView() {
		// Binds each map's 目录 value to text1; the adapter is rebuilt from data on each call.
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.more_row, new String[] { "目录" }, new int[] { R.id.text1 });
		setListAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.log("        %%%%%%%%%%%  requestCode = " + requestCode
				+ "  resultCode = " + resultCode);

		// RESULT_OK and TO_MAIN are passed up to the caller before this screen finishes.
		// MainActivity then closes on RESULT_OK.
		if (requestCode == 0
				&& (resultCode == RESULT_OK || resultCode == Preferences.TO_MAIN)) {
			setResult(resultCode);
			finish();
		}

		// TO_BEFORE from a child calls onResume again, which reports to Collector once more.
		if (resultCode == Preferences.TO_BEFORE) {
			onResume();
		}
	}
}
