/*
 * Shows the title and downloaded text of one info entry, named by the "title" extra, after
 * checking connectivity. onCreate starts scanThread, which posts CHECK_DATA once to mHandler on
 * the main thread. checkData then shows a spinner and runs PrepareDataTask, which loads the text
 * through Preferences.getFileContentFromWeb into the static content field in the background. Back
 * on the main thread the task dismisses the spinner, shows a toast on an empty or failed result,
 * fills the views through renderInfo and loads the ad. The back button and the no-network alert
 * both finish with TO_BEFORE.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gfan.sdk.statistics.Collector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebInfo extends MyAdActivity {

	private static final int QUIT = 0;
	protected static final int CHECK_DATA = 1;
	protected static final int SHOW_LIST = 2;

	private Logger logger = new Logger(getClass().getName());
	private TextView title;
	private TextView text1;
	private boolean isStop = false;
	private static boolean isReady;
	private Button backBtn;

	/**
	 * Text of the current entry: the background task writes it and renderInfo reads it, and it is
	 * empty after a failed fetch.
	 */
	public static String content;
	public static ProgressDialog progress;
	private static List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Shared with scanThread and the task: while it is false, scanThread posts CHECK_DATA once;
	 * while it is true, scanThread waits.
	 */
	public static boolean isAutoCheckData = false;

	public String infoTitle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info);

		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network only the alert shows; returning here skips the extra, the back
		// button and the data load.
		if (cm == null || cm.getActiveNetworkInfo() == null) {
			alertDialog("请检查您的网络连接设置！联网正常才能查看更多资讯！");
			return;
		}

		else if (!cm.getActiveNetworkInfo().isAvailable()) {
			alertDialog("请检查您的网络连接设置！联网正常才能查看更多资讯！");
			return;
		}

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// A missing extra leaves infoTitle null; it is still passed to the fetch and shown as
			// the heading.
			infoTitle = extras.getString("title");
		}

		backBtn = (Button) this.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// TO_BEFORE makes WebCatalog.onActivityResult keep the list open.
				WebInfo.this.setResult(Preferences.TO_BEFORE, intent);
				WebInfo.this.finish();

			}
		});

		// Data Check
		isStop = false; // restart scan-thread, don't remove this
		isAutoCheckData = false;
		scanThread.start();

	}

	private void alertDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(
				R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent();
						WebInfo.this.setResult(Preferences.TO_BEFORE, intent);
						WebInfo.this.finish();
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
		if (scanThread != null) {
			isStop = true;
		}
		// progress is static, so this dismisses the spinner prepareDialog created last, if that
		// spinner is still showing.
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
	 * Works like WebCatalog's scan thread: it posts one CHECK_DATA, or waits in 200 ms steps while
	 * isAutoCheckData is true, and it ends once isStop is set.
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
				renderInfo();
				break;

			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows a spinner that can't be cancelled and keeps it in the static progress field for
	 * onDestroy and the task, then starts the fetch, which completes later.
	 */
	public static boolean prepareDialog(Context context, Handler handler,
			WebInfo app) {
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
		WebInfo app;

		PrepareDataTask(Context context, Handler handler, WebInfo app) {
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
			// -1 marks a failed fetch. content is then emptied, so no earlier entry's text shows.
			int dataCount = -1;
			try {
				// Runs on the background thread, and the returned length feeds onPostExecute: a
				// 120-character text gives 120 and no toast, while an empty text gives 0 and the
				// empty-data toast.
				content = Preferences
						.getFileContentFromWeb(app.infoTitle);
			} catch (Exception e) {
				content = "";
				return dataCount;
			}

			isAutoCheckData = true;

			return content.length();
		}

		@Override
		protected void onPostExecute(Object result) {
			// A closed screen dismissed its dialog in onDestroy and shows nothing more.
			if (app.isDestroyed()) {
				return;
			}

			progress.dismiss();

			if (((Integer) result).intValue() == 0) {
				Toast.makeText(context, R.string.prepare_data_nothing,
						Toast.LENGTH_SHORT).show();
			} else if (((Integer) result).intValue() == -1) {
				Toast.makeText(context, "查询数据失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}

			// The views are filled even after a failure, and they then show the title with an
			// empty body.
			app.renderInfo();

			app.loadAd();

		}
	}

	/**
	 * Fills the title and body text views.
	 */
	private void renderInfo() {

		title = (TextView) this.findViewById(R.id.info_title);
		text1 = (TextView) this.findViewById(R.id.info_txt);
		title.setText(infoTitle);
		text1.setText(content);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.log("        %%%%%%%%%%%  requestCode = " + requestCode
				+ "  resultCode = " + resultCode);
		// RESULT_OK or TO_MAIN from a child finishes this screen with the same code.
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
