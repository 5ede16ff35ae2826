package com.callano.app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void opensWithTheChartImportedAndTheCatalogsListed() {
		MainActivity main = open();

		QingGongDbAdapter db = new QingGongDbAdapter(main);
		db.open();
		assertEquals(276, db.getDatas().getCount());
		db.close();

		ListAdapter adapter = main.getListView().getAdapter();
		for (int i = 0; i < 6; i++) {
			android.view.View row = adapter.getView(i, null, main.getListView());
			assertEquals(Preferences.catalog[i], ((TextView) row.findViewById(R.id.text1)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.image1)).getDrawable());
		}
	}
}
