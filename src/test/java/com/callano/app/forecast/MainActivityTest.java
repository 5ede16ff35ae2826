/*
 * Drives MainActivity: opening it imports the 276-row chart into the database and lists six
 * catalogs with icons; btn_result shows a prediction dialog, btn_list starts the monthly list, and
 * each empty field or year before 1901 gets its own dialog. fillAndClick writes values into the
 * date fields by position, and open builds the screen through its whole start-up, so the helpers
 * are shared with the other screen tests.
 */
package com.callano.app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The order is birth year, month, day, then conception year, month, day; fillAndClick indexes
	 * values by it.
	 */
	private static final int[] FIELDS = {R.id.birthday_yy, R.id.birthday_mm, R.id.birthday_dd,
			R.id.baby_yy, R.id.baby_mm, R.id.baby_dd};

	static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Fills the six date fields in order, then clicks the button. */
	static void fillAndClick(MainActivity main, int button, String... values) {
		// Only the first values.length fields are set; the rest keep their earlier text, so calls
		// made on one screen carry over what is left out.
		for (int i = 0; i < values.length; i++) {
			((EditText) main.findViewById(FIELDS[i])).setText(values[i]);
		}
		main.findViewById(button).performClick();
	}

	private static String dialogMessage() {
		// The latest dialog is read, so each check must follow the click that opened it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void opensWithTheChartImportedAndTheCatalogsListed() {
		MainActivity main = open();

		QingGongDbAdapter db = new QingGongDbAdapter(main);
		db.open();
		// Opening the main screen has already filled the table that QingGongDbAdapter reads, 276
		// rows in all.
		assertEquals(276, db.getDatas().getCount());
		db.close();

		ListAdapter adapter = main.getListView().getAdapter();
		for (int i = 0; i < 6; i++) {
			// Each row view must carry its catalog name and a non-null icon.
			View row = adapter.getView(i, null, main.getListView());
			assertEquals(Preferences.catalog[i], ((TextView) row.findViewById(R.id.text1)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.image1)).getDrawable());
		}
	}

	@Test
	public void predictsTheSexFromTheChart() {
		MainActivity main = open();
		// Lunar age 31 (nine months on) and lunar month 4: a girl in the chart.
		fillAndClick(main, R.id.btn_result, "1995", "6", "15", "2024", "5", "10");
		assertEquals("可能是女宝宝", dialogMessage());
		// Lunar age 29 and lunar month 2 (2024-03-10 is 二月初一): a boy.
		fillAndClick(main, R.id.btn_result, "1996", "6", "15", "2024", "3", "10");
		assertEquals("可能是男宝宝", dialogMessage());
		// A blank conception day counts as the 1st: 2024-04-01 is still in lunar month 2.
		fillAndClick(main, R.id.btn_result, "1996", "6", "15", "2024", "4", "");
		assertEquals("可能是男宝宝", dialogMessage());
		// Lunar age 66 is off the chart.
		fillAndClick(main, R.id.btn_result, "1960", "1", "1", "2024", "5", "10");
		assertTrue(dialogMessage().startsWith("无法预测"));
	}

	@Test
	public void eachEmptyFieldOrEarlyYearIsNamed() {
		MainActivity main = open();
		String[] messages = {"请您填写出生年份（公历）!", "请您填写出生月份（公历）!", "请您填写出生日（公历）!",
				"请您填写受孕年份（公历）!", "请您填写受孕月份（公历）!"};
		// The conception day has no message: a blank day is taken as the 1st, so only five fields
		// are required.
		for (int empty = 0; empty < messages.length; empty++) {
			String[] values = {"1995", "6", "15", "2024", "5", "10"};
			// The test expects a field holding only a space to count as empty, which means the
			// input is trimmed before it is checked.
			values[empty] = " ";
			fillAndClick(main, R.id.btn_result, values);
			assertEquals(messages[empty], dialogMessage());
			// btn_list reads only the birth fields, so only the first three messages apply to it.
			if (empty < 3) {
				fillAndClick(main, R.id.btn_list, values);
				assertEquals(messages[empty], dialogMessage());
			}
		}
		// 1901 is the earliest birth year accepted; 1900 is refused with its own message.
		fillAndClick(main, R.id.btn_result, "1900", "6", "15", "2024", "5", "10");
		assertEquals("您填写的出生年份（公历）不能早于1901年!", dialogMessage());
		fillAndClick(main, R.id.btn_list, "1900", "6", "15");
		assertEquals("您填写的出生年份（公历）不能早于1901年!", dialogMessage());
		// The conception year has the same 1901 lower bound, with a message naming that field.
		fillAndClick(main, R.id.btn_result, "1995", "6", "15", "1900", "5", "10");
		assertEquals("您填写的受孕年份（公历）不能早于1901年!", dialogMessage());
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = open();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back alone does not finish; it opens the quit_tip dialog first.
		assertFalse(main.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.quit_tip), dialogMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's effect runs through the main looper, so it is run before the
		// screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
