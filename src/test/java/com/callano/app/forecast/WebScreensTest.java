/*
 * Tests the screens that load articles over HTTP (MoreActivity, WebCatalog and WebInfo) against a
 * ShareSite started on loopback for each test. Setting http.proxyHost and http.proxyPort sends
 * every plain HTTP request of the app to that site, which lists the files of its folder and serves
 * each one by name. Each screen keeps its progress dialog in a static field, which the tests both
 * reset and poll to learn when a load has ended. The cases cover a full walk from menu to article,
 * a screen closed mid-load, no network, and the site being down.
 */
package com.callano.app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sharesite.ShareSite;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * The folder is relative to the working directory; the site lists and serves these files, and
	 * the first test compares one of them byte for byte.
	 */
	private static final File FILES = new File("stubs/share-site/files");
	private ShareSite site;

	@Before
	public void startTheShareSite() throws IOException {
		// Port 0 lets the system pick a free port, which port() then reports for the proxy
		// setting.
		site = new ShareSite(0, FILES);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
		// The static dialogs outlive a test, so they are cleared here; otherwise a wait for a
		// hidden dialog could see the one from an earlier screen and pass at once.
		MoreActivity.progress = null;
		WebCatalog.progress = null;
		WebInfo.progress = null;
	}

	@After
	public void stopTheShareSite() {
		site.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static ListView listOnceLoaded(Activity screen) throws InterruptedException {
		ListView list = ((android.app.ListActivity) screen).getListView();
		// The adapter stays null until the screen's background load finishes and sets it.
		DataListTest.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void menuCatalogTitleAndArticleComeFromTheSite() throws Exception {
		MainActivity main = MainActivityTest.open();
		main.findViewById(R.id.btn_more).performClick();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView catalogs = listOnceLoaded(more);
		// The menu is built from the site's listing; the hidden dialog shows that loading is over.
		assertEquals(2, catalogs.getAdapter().getCount());
		assertFalse(MoreActivity.progress.isShowing());

		shadowOf(catalogs).performItemClick(0);
		Intent toCatalog = shadowOf(more).getNextStartedActivity();
		assertEquals("孕期生活", toCatalog.getStringExtra("title"));
		WebCatalog catalog = Robolectric.buildActivity(WebCatalog.class, toCatalog).setup().get();
		ListView titles = listOnceLoaded(catalog);
		assertEquals(2, titles.getAdapter().getCount());
		// The catalog screen shows its title in square brackets.
		assertEquals("[孕期生活]", text(catalog, R.id.title_tx));

		shadowOf(titles).performItemClick(1);
		Intent toInfo = shadowOf(catalog).getNextStartedActivity();
		assertEquals("孕期可以做哪些家务", toInfo.getStringExtra("title"));
		WebInfo info = Robolectric.buildActivity(WebInfo.class, toInfo).setup().get();
		DataListTest.idleUntil(() -> text(info, R.id.info_txt).length() > 0);
		assertEquals("孕期可以做哪些家务", text(info, R.id.info_title));
		// The shown article must equal the served file decoded as UTF-8, with nothing added or
		// cut.
		assertEquals(new String(Files.readAllBytes(new File(FILES, "孕期可以做哪些家务.txt").toPath()),
				StandardCharsets.UTF_8), text(info, R.id.info_txt));

		info.findViewById(R.id.btn_back).performClick();
		ShadowActivity shadowInfo = shadowOf(info);
		assertTrue(info.isFinishing());
		// The result is passed back by hand, and the catalog must stay open after it.
		shadowOf(catalog).receiveResult(toInfo, shadowInfo.getResultCode(), shadowInfo.getResultIntent());
		assertFalse(catalog.isFinishing());

		// A fetch that fails shows none of the entry seen before, and says that it failed.
		site.stop();
		// Cleared so that the wait below sees the dialog of this new screen and not the one left
		// by the earlier article.
		WebInfo.progress = null;
		WebInfo failed = Robolectric.buildActivity(WebInfo.class,
				new Intent().putExtra("title", "孕期产检时间表")).setup().get();
		DataListTest.idleUntil(() -> WebInfo.progress != null && !WebInfo.progress.isShowing());
		// The text stays empty rather than showing the article loaded before, and a toast reports
		// the failure.
		assertEquals("", text(failed, R.id.info_txt));
		assertEquals("查询数据失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	/** Closes the screen while its task waits, then lets the task end. */
	private static void closeWhileLoading(ActivityController<? extends Activity> screen,
			Supplier<ProgressDialog> progress, BooleanSupplier rendered) throws InterruptedException {
		List<Runnable> held = new ArrayList<>();
		// AsyncTask bodies go into held instead of running, so the screen stays in its loading
		// state with its dialog up.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		screen.setup();
		DataListTest.idleUntil(() -> progress.get() != null && progress.get().isShowing());
		ProgressDialog dialog = progress.get();
		// Destroying the screen must dismiss its dialog even though its task has not run.
		screen.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		// Each held task then runs to its end on a thread of its own; idling the main looper
		// afterwards delivers any result it posted, which the destroyed screen must not show.
		for (Runnable task : held) {
			Thread worker = new Thread(task);
			worker.start();
			worker.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rendered.getAsBoolean());
	}

	@Test
	public void aScreenClosedWhileLoadingDropsItsDialogAndItsResult() throws InterruptedException {
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class);
		// Each of the three screens is checked the same way, with its own dialog and its own sign
		// of a shown result.
		closeWhileLoading(more, () -> MoreActivity.progress, () -> more.get().getListAdapter() != null);
		ActivityController<WebCatalog> catalog = Robolectric.buildActivity(WebCatalog.class,
				new Intent().putExtra("title", "孕期生活"));
		closeWhileLoading(catalog, () -> WebCatalog.progress, () -> catalog.get().getListAdapter() != null);
		ActivityController<WebInfo> info = Robolectric.buildActivity(WebInfo.class,
				new Intent().putExtra("title", "孕期产检时间表"));
		closeWhileLoading(info, () -> WebInfo.progress, () -> text(info.get(), R.id.info_txt).length() > 0);
	}

	@Test
	public void withoutANetworkTheMoreScreenSaysSoAndCloses() {
		MainActivity main = MainActivityTest.open();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, which MoreActivity checks before loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.btn_more).performClick();
		Intent toMore = shadowOf(main).getNextStartedActivity();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, toMore).setup().get();
		assertEquals("请检查您的网络连接设置！联网正常才能查看更多资讯！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
		// Confirming the dialog closes the screen with result code 11, and the main screen stays
		// open after receiving it.
		assertEquals(11, shadowOf(more).getResultCode());
		shadowOf(main).receiveResult(toMore, 11, null);
		assertFalse(main.isFinishing());
	}

	@Test
	public void whenTheSiteIsDownTheScreensStayUp() throws InterruptedException {
		// With the site stopped, every request fails, yet both screens end their loading and stay
		// open.
		site.stop();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		DataListTest.idleUntil(() -> MoreActivity.progress != null && !MoreActivity.progress.isShowing());
		assertFalse(more.isFinishing());

		Intent toInfo = new Intent().putExtra("title", "孕期产检时间表");
		WebInfo info = Robolectric.buildActivity(WebInfo.class, toInfo).setup().get();
		DataListTest.idleUntil(() -> WebInfo.progress != null && !WebInfo.progress.isShowing());
		assertFalse(info.isFinishing());
	}
}
