/*
 * Shows the main screen: a form for the mother's birth date and the conception date, a button that
 * predicts the baby's sex from a database table, and a menu list that opens catalog screens.
 * onCreate opens QingGongDbAdapter and fills its table from the raw qinggong resource before it
 * wires the buttons, and onDestroy closes it. The predict button uses NongLi to turn the dates
 * into an age and a lunar month, then reads the matching table row. Child screens are started with
 * request code 0, and a RESULT_OK reply from any of them finishes this screen.
 */
package com.callano.app.forecast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gfan.sdk.statistics.Collector;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MainActivity extends MyAdListActivity {

	private Button btn_result;
	private Button btn_list;
	private Button btn_more;
	private EditText birthday_yy;
	private EditText birthday_mm;
	private EditText birthday_dd;
	private EditText baby_yy;
	private EditText baby_mm;
	private EditText baby_dd;
	/**
	 * Opened in onCreate before the import and closed in onDestroy; every database query in this
	 * class goes through it.
	 */
	private QingGongDbAdapter mDbHelper;
	/**
	 * Shared by importQingGongDatas and the predict button; each use reassigns it and closes it
	 * before returning.
	 */
	private Cursor dataCursor;
	private Logger logger = new Logger(this.getClass().getName());
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mDbHelper = new QingGongDbAdapter(this);
		mDbHelper.open();
		// Runs before the listeners are set, so the table is filled before any prediction can
		// query it.
		importQingGongDatas();

		birthday_yy = (EditText) findViewById(R.id.birthday_yy);
		birthday_mm = (EditText) findViewById(R.id.birthday_mm);
		birthday_dd = (EditText) findViewById(R.id.birthday_dd);
		baby_yy = (EditText) findViewById(R.id.baby_yy);
		baby_mm = (EditText) findViewById(R.id.baby_mm);
		baby_dd = (EditText) findViewById(R.id.baby_dd);
		btn_result = (Button) findViewById(R.id.btn_result);
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_more = (Button) findViewById(R.id.btn_more);

		btn_result.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Collector
						.setAppClickCount("MainActivity:" + "点击预测性别");
				// The fields are checked in order: birth year, month and day, then conception year
				// and month. The first empty one shows its prompt, and the listener returns
				// without computing anything.
				if (birthday_yy.getText().toString() != null
						&& birthday_yy.getText().toString().trim().length() > 0) {
					if (birthday_mm.getText().toString() != null
							&& birthday_mm.getText().toString().trim().length() > 0) {
						if (birthday_dd.getText().toString() != null
								&& birthday_dd.getText().toString().trim()
										.length() > 0) {
							if (baby_yy.getText().toString() != null
									&& baby_yy.getText().toString().trim()
											.length() > 0) {
								if (baby_mm.getText().toString() != null
										&& baby_mm.getText().toString().trim()
												.length() > 0) {
									// The conception day is optional: an empty field is set to
									// "1", so the parse below gets a number and the first of the
									// month is used.
									if (baby_dd.getText().toString() == null
											|| baby_dd.getText().toString()
													.trim().length() <= 0) {
										baby_dd.setText("1");
									}
								} else {
									alertDialog("请您填写受孕月份（公历）!");
									return;
								}
							} else {
								alertDialog("请您填写受孕年份（公历）!");
								return;
							}
						} else {
							alertDialog("请您填写出生日（公历）!");
							return;
						}
					} else {
						alertDialog("请您填写出生月份（公历）!");
						return;
					}
				} else {
					alertDialog("请您填写出生年份（公历）!");
					return;
				}

				// Parsing starts only after every required field passed the emptiness checks; an
				// empty baby day already reads "1" here.
				int birthYear = Integer.parseInt(birthday_yy.getText()
						.toString());
				int birthMonth = Integer.parseInt(birthday_mm.getText()
						.toString());
				int birthDay = Integer.parseInt(birthday_dd.getText()
						.toString());

				int babyYear = Integer
						.parseInt(baby_yy.getText().toString());
				int babyMonth = Integer
						.parseInt(baby_mm.getText().toString());
				int babyDay = Integer.parseInt(baby_dd.getText()
						.toString());

				// Years up to 1900 are rejected, so 1901 is the earliest year accepted; the birth
				// year is checked before the conception year.
				if (birthYear <= 1900) {
					alertDialog("您填写的出生年份（公历）不能早于1901年!");
					return;
				} else if (babyYear <= 1900) {
					alertDialog("您填写的受孕年份（公历）不能早于1901年!");
					return;
				} else {
					// 通过受孕时母亲的虚岁、受孕时间的农历月份这两个数据来预测
					NongLi nongLi = new NongLi();
					logger.log("  @@@@@@@@@@@@@ birthYear = " + birthYear
							+ "  birthMonth = " + birthMonth + "  birthDay = "
							+ birthDay);
					logger.log("  @@@@@@@@@@@@@ babyYear = " + babyYear
							+ "  babyMonth = " + babyMonth + "  babyDay = "
							+ babyDay);
					// 计算受孕时的虚岁
					int lunarAge = nongLi.lunarAgeAfter9M(birthYear,
							birthMonth, birthDay, babyYear, babyMonth,
							babyDay);
					// 计算受孕时的农历月份
					int babyLunarMonth = Integer.parseInt(nongLi.solar2lunar(
							babyYear, babyMonth, babyDay).substring(4, 6));

					// Stays empty if the row's sex column holds neither 1 nor 2, in which case the
					// dialog shows an empty message.
					String sexStr = "";
					// The lunar month used here is the two characters at indexes 4 and 5 of
					// solar2lunar's result. Only the first row is read, and column index 3 holds
					// the sex code; no row means the pair is outside the imported table, which
					// gives the out-of-range message.
					dataCursor = mDbHelper.getData(lunarAge, babyLunarMonth);
					if (dataCursor.getCount() > 0) {
						dataCursor.moveToFirst();
						// 男孩为1，女孩为2
						int sex = Integer.parseInt(dataCursor.getString(3));
						logger.log("  @@@@@@@@@@@@@ lunarAge = " + lunarAge
								+ "  babyLunarMonth = " + babyLunarMonth
								+ "  sex = " + sex);
						if (sex == 1) {
							sexStr = "可能是男宝宝";
						} else if (sex == 2) {
							sexStr = "可能是女宝宝";
						}
					} else {
						sexStr = "无法预测，可能是您输入的受孕日期超出可预测范围！";
					}
					// Closed before the dialog is shown, so the cursor does not outlive this
					// click.
					dataCursor.close();
					alertDialog(sexStr);
				}
			}
		});

		btn_list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Collector.setAppClickCount("MainActivity:"
						+ "点击未来计划");

				// Planning needs only the birth date; the empty branch means all three birth
				// fields passed.
				if (birthday_yy.getText().toString() != null
						&& birthday_yy.getText().toString().trim().length() > 0) {
					if (birthday_mm.getText().toString() != null
							&& birthday_mm.getText().toString().trim().length() > 0) {
						if (birthday_dd.getText().toString() != null
								&& birthday_dd.getText().toString().trim()
										.length() > 0) {
						} else {
							alertDialog("请您填写出生日（公历）!");
							return;
						}
					} else {
						alertDialog("请您填写出生月份（公历）!");
						return;
					}
				} else {
					alertDialog("请您填写出生年份（公历）!");
					return;
				}

				int birthYear = Integer.parseInt(birthday_yy.getText()
						.toString());
				int birthMonth = Integer.parseInt(birthday_mm.getText()
						.toString());
				int birthDay = Integer.parseInt(birthday_dd.getText()
						.toString());
				if (birthYear <= 1900) {
					alertDialog("您填写的出生年份（公历）不能早于1901年!");
					return;
				} else {
					// The birth date goes to DataList as three int extras; request code 0 lets a
					// RESULT_OK from it close this screen through onActivityResult.
					Intent i = new Intent(MainActivity.this, DataList.class);

					i.putExtra("birthYear", birthYear);
					i.putExtra("birthMonth", birthMonth);
					i.putExtra("birthDay", birthDay);
					startActivityForResult(i, 0);
				}
			}
		});

		btn_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Collector.setAppClickCount("MainActivity:"
						+ "点击更多");
				// Also started with request code 0, so MoreActivity passing RESULT_OK upward
				// closes this screen too.
				Intent i = new Intent(MainActivity.this, MoreActivity.class);
				startActivityForResult(i, 0);
			}
		});

		// data must be built before the adapter, which binds key 图标 to image1 and key 标题 to text1
		// for each row; loadAd runs after the adapter is set.
		prepareData();
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.data_row,
				new String[] { "图标", "标题" }, new int[] { R.id.image1,
						R.id.text1 });
		setListAdapter(adapter);
		
		super.loadAd();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// getItemAtPosition returns the row's map, whose toString has the form {key=value, ...}.
		// The title is the text after "标题=" up to but not including the last character. When 标题 is
		// the last entry, as in "{图标=x, 标题=Weather}", this gives "Weather".
		String title = l.getItemAtPosition(position).toString();
		title = title.substring(title.indexOf("标题=") + 3, title.length() - 1);
		// A blank title starts nothing.
		if (title != null && title.trim().length() >= 1) {
			Collector.setAppClickCount("MainActivity:"
					+ "点击目录[" + title + "]");
			// 点击之后显示目录
			Intent i = new Intent(MainActivity.this, CatalogActivity.class);

			i.putExtra("title", title);

			startActivityForResult(i, 0);
		}
	}

	private void prepareData() {
		// Rebuilds the list from scratch, so repeated calls do not append duplicates.
		// Preferences.images and Preferences.catalog are read by the same index, so images needs
		// at least as many entries as catalog.
		data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		for (int i = 0; i < Preferences.catalog.length; i++) {
			map = new HashMap<String, Object>();
			map.put("图标", Preferences.images[i]);
			map.put("标题", Preferences.catalog[i]);
			data.add(map);
		}
	}

	private void alertDialog(String msg) {
		// Used for every validation and result message; OK only dismisses the dialog and leaves
		// the form as entered.
		new AlertDialog.Builder(MainActivity.this)
				.setMessage(msg)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		logger.log("************* onStart()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.log("************* onDestroy()");
		mDbHelper.close();
	}

	private void importQingGongDatas() {
		dataCursor = mDbHelper.getDatas();
		// A table holding exactly 276 rows counts as loaded, and the import is skipped. With fewer
		// rows the table is wiped and the whole resource is inserted again, which replaces a
		// partial earlier import.
		if (dataCursor.getCount() != 276) {
			if (dataCursor.getCount() < 276) {
				mDbHelper.deleteAll();
			}

			try {
				InputStream is = this.getResources().openRawResource(
						R.raw.qinggong);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String lineStr = "";
				Vector<String> splitVector = null;

				// Each line is split on commas, and only its first three fields are parsed and
				// inserted, in that order; read errors are swallowed by the empty catch blocks.
				while ((lineStr = br.readLine()) != null) {
					logger.log("  %%%%%%%%%%%  lineStr = " + lineStr);
					splitVector = splitString(lineStr, ",");
					mDbHelper.insert(Integer.parseInt(splitVector.elementAt(0)),
							Integer.parseInt(splitVector.elementAt(1)),
							Integer.parseInt(splitVector.elementAt(2)));
				}
				br.close();
				is.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		dataCursor.close();
	}

	/**
	 * Splits str at every occurrence of splitChar and keeps empty pieces. "25,3,1" yields ["25",
	 * "3", "1"] after two loop passes, and "a,,b" yields ["a", "", "b"]. A string with no
	 * separator yields itself alone, and a trailing separator leaves "" as the last piece.
	 */
	private Vector<String> splitString(String str, String splitChar) {
		Vector<String> subVec = new Vector<String>();
		StringBuffer buf = new StringBuffer(str);
		while (buf.indexOf(splitChar) >= 0) {
			subVec.add(buf.substring(0, (buf.indexOf(splitChar))));
			buf.delete(0, (buf.indexOf(splitChar) + splitChar.length()));
		}
		subVec.add(buf.toString());
		return subVec;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed by returning true, so the default handling does not close the screen.
		// Only the dialog's confirm button finishes it, and cancel just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(MainActivity.this)
					.setMessage(R.string.quit_tip)
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Collector
											.setAppClickCount("MainActivity:"
													+ "点击退出按键");

									MainActivity.this.finish();
								}
							}).show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.log("        %%%%%%%%%%%  requestCode = " + requestCode
				+ "  resultCode = " + resultCode);

		// A child started with code 0 that returns RESULT_OK closes this screen too, so an exit
		// chosen deeper down reaches the main screen.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Collector.setAppClickCount("MainActivity:"
					+ "点击退出");
			finish();
		}
	}
}
