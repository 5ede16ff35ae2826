/*
 * Walks the bundled articles through the screens: a catalog row on the main screen starts
 * CatalogActivity with that catalog's name, a title row there starts InfoActivity, and
 * InfoActivity's back button finishes with result code 11, which the catalog takes without
 * closing. The second test checks that each title's raw file opens with that title.
 */
package com.callano.app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	@Test
	public void aCatalogListsItsTitlesAndATitleShowsItsText() {
		MainActivity main = MainActivityTest.open();
		ListView catalogs = main.getListView();
		// Row 3 of the main list is catalog 3, so the started intent carries
		// Preferences.catalog[3] as its "title" extra.
		shadowOf(catalogs).performItemClick(3);
		Intent toCatalog = shadowOf(main).getNextStartedActivity();
		assertEquals(Preferences.catalog[3], toCatalog.getStringExtra("title"));

		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, toCatalog).setup().get();
		// The first child of the content frame is the screen's root view, which here is the list
		// of titles.
		ListView titles = (ListView) DataListTest.content(catalog);
		assertEquals(5, titles.getAdapter().getCount());
		// The first title of catalog 3 is stored in info_3_3.
		shadowOf(titles).performItemClick(0);
		Intent toInfo = shadowOf(catalog).getNextStartedActivity();
		assertEquals("准妈妈情绪关乎胎儿性格", toInfo.getStringExtra("title"));

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get();
		assertEquals("准妈妈情绪关乎胎儿性格", ((TextView) info.findViewById(R.id.info_title)).getText().toString());
		String text = ((TextView) info.findViewById(R.id.info_txt)).getText().toString();
		// The text begins with the title on its own line; more than 20 characters means a body
		// follows it.
		assertTrue(text.startsWith("准妈妈情绪关乎胎儿性格\n") && text.length() > 20);

		info.findViewById(R.id.btn_back).performClick();
		assertTrue(info.isFinishing());
		ShadowActivity shadowInfo = shadowOf(info);
		assertEquals(11, shadowInfo.getResultCode());
		// The result is handed back by hand, since Robolectric does not deliver it itself.
		shadowOf(catalog).receiveResult(toInfo, shadowInfo.getResultCode(), shadowInfo.getResultIntent());
		assertFalse(catalog.isFinishing());
	}

	@Test
	public void everyTitleOpensTheFileThatStartsWithIt() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// Each entry holds its title at index 0, and getFileRes maps that title to a raw resource,
		// whose first UTF-8 line must be the title again.
		for (String[] title : Preferences.title) {
			InputStream in = context.getResources().openRawResource(Preferences.getFileRes(title[0]));
			assertEquals(title[0], new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine());
		}
	}
}
