/*
 * Checks the DataList screen, which lists a predicted sex for each month once the mother's birth
 * date is entered. plan fills the three birth fields, clicks btn_list, builds DataList from the
 * started intent and waits on the main looper until the list is shown and the static progress
 * dialog is hidden. The tests then check the number of rows, the first row against the single
 * prediction, and the colours.
 */
package com.callano.app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataListTest {

	/** Runs the main looper, where the screens' threads and tasks post, until done holds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps first so that background work can post to the main looper, then runs
		// what was posted; 200 rounds of 50 ms give about ten seconds before the final assert
		// fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static View content(Activity activity) {
		// android.R.id.content holds the view given to setContentView, so child 0 is the screen's
		// own root.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static DataList plan(MainActivity main, String birthYear) throws InterruptedException {
		MainActivityTest.fillAndClick(main, R.id.btn_list, birthYear, "6", "15");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DataList.class.getName(), next.getComponent().getClassName());
		DataList plan = Robolectric.buildActivity(DataList.class, next).setup().get();
		// DataList.progress is static, so this reads the dialog of the screen just built; the list
		// replaces the loading content once the data is ready.
		idleUntil(() -> content(plan) instanceof ListView && !DataList.progress.isShowing());
		return plan;
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachMonthUntilTheChartEndsWithBoysInRed() throws InterruptedException {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		// A mother who is 40, the chart's last age, nine months on: the list ends within a year.
		NongLi nongLi = new NongLi();
		// Start 38 years back and step back one year at a time until lunarAgeAfter9M reaches 40,
		// so the mother hits the chart's last age within the coming year.
		int birthYear = year - 38;
		while (nongLi.lunarAgeAfter9M(birthYear, 6, 15, year, month, now.get(Calendar.DATE)) < 40) {
			birthYear--;
		}
		MainActivity main = MainActivityTest.open();
		ListView list = (ListView) content(plan(main, String.valueOf(birthYear)));
		// The last two adapter rows are not months, and the loop below expects empty sex text for
		// them; at most 13 month rows remain.
		int rows = list.getAdapter().getCount() - 2;
		assertTrue(rows >= 1 && rows <= 13);

		View first = list.getAdapter().getView(0, null, list);
		assertEquals(year + "年", cell(first, R.id.text1));
		assertEquals(month + "月(公历)", cell(first, R.id.text2));
		// The first month agrees with the prediction for a conception today.
		MainActivityTest.fillAndClick(main, R.id.btn_result, String.valueOf(birthYear), "6", "15",
				String.valueOf(year), String.valueOf(month), String.valueOf(now.get(Calendar.DATE)));
		// The dialog's message is the first row's sex text with "可能是" in front.
		assertEquals("可能是" + cell(first, R.id.text3),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		for (int i = 0; i < rows + 2; i++) {
			TextView sex = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text3);
			String text = sex.getText().toString();
			assertTrue(i < rows ? text.equals("男宝宝") || text.equals("女宝宝") : text.isEmpty());
			// Only the text "男宝宝" is red; girls and the two trailing empty rows are white.
			assertEquals(text.equals("男宝宝") ? Color.RED : Color.WHITE, sex.getCurrentTextColor());
		}
	}

	@Test
	public void aMotherOffTheChartGetsTheNothingToast() throws InterruptedException {
		MainActivity main = MainActivityTest.open();
		ListView list = (ListView) content(plan(main, "1950"));
		// A 1950 birth gives no month on the chart, so only the two trailing rows remain and the
		// prepare_data_nothing toast shows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(main.getString(R.string.prepare_data_nothing), ShadowToast.getTextOfLatestToast());
	}
}
