/*
 * Drives MainActivityCombined under Robolectric from a fresh setup for each test, through the
 * drawer, search field, action-bar menu, downloads and hymn screen, and checks what a user would
 * see. The helpers share the controller, activity, drawer and list fields: start fills them, found
 * must run again after a recreate, and every helper that changes the UI calls idle so queued work
 * and the drawer's slide finish before asserting. Analytics hits are read back from the log lines
 * that the Tracker stub writes.
 */
package rensator.ldsmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The jobs of shared/JOBS.md, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityCombinedTest.ShadowAndroidEnvironment.class)
public class MainActivityCombinedTest {

	/** Android's getExternalStoragePublicDirectory names a folder without making it; Robolectric's makes it. */
	@Implements(Environment.class)
	public static class ShadowAndroidEnvironment extends ShadowEnvironment {
		/**
		 * Joins the type to the directory that the shadow gives for a null type and creates
		 * nothing, so a test sees no folder until it makes one, as alreadyDownloaded does.
		 */
		@Implementation
		protected static File getExternalStoragePublicDirectory(String type) {
			return new File(ShadowEnvironment.getExternalStoragePublicDirectory(null), type);
		}
	}

	ActivityController<MainActivityCombined> controller;
	MainActivityCombined activity;
	DrawerLayout drawer;
	ListView list;

	@Before
	public void start() {
		// setup runs create, start, postCreate, resume and visible, so the activity is on screen
		// before any test step.
		controller = Robolectric.buildActivity(MainActivityCombined.class).setup();
		found();
	}

	/**
	 * After controller.recreate the old references belong to a destroyed activity, so the views
	 * are looked up again from the controller's current one.
	 */
	void found() {
		activity = controller.get();
		drawer = activity.findViewById(R.id.drawer_layout);
		list = activity.findViewById(R.id.list_slidermenu);
		idle();
	}

	/** Runs what is queued and lets the drawer's slide finish (nothing draws here to step it). */
	void idle() {
		// idleFor moves the paused main looper's clock on by a second so delayed posts run;
		// computeScroll then lets the drawer step its slide at that later time, and the last idle
		// runs whatever the slide posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean drawerOpen() {
		return drawer.isDrawerOpen(activity.findViewById(R.id.left_drawer));
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The hymn numbers that the drawer shows, as its rows' counters. */
	List<String> shownNumbers() {
		// getView gets no view to reuse, so each row is built fresh from the adapter, and rows
		// that are off screen are listed too.
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			numbers.add(((TextView) row.findViewById(R.id.counter)).getText().toString());
		}
		return numbers;
	}

	/** Scrolls the drawer's list to the row, as a user would, and taps that row's view. */
	void tapRow(int position) {
		// setSelection lays the row out so getChildAt can reach it; the child index is the
		// position minus the first visible one, e.g. position 9 with row 4 first on screen gives
		// child 5.
		list.setSelection(position);
		idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}

	/** The options menu that the window made through onCreateOptionsMenu and onPrepareOptionsMenu. */
	Menu menu() {
		// The window keeps the options menu in its panel state for FEATURE_OPTIONS_PANEL, and
		// getPanelState is not public, so it and the menu field are reached by reflection; the
		// result is the menu as the activity prepared it, item visibility included.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	boolean press(int id) {
		// performIdentifierAction runs the item as a tap would, through onOptionsItemSelected, and
		// returns true when something handled it.
		boolean handled = menu().performIdentifierAction(id, 0);
		idle();
		return handled;
	}

	String title() {
		return activity.getActionBar().getTitle().toString();
	}

	boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/** Presses the menu item and opens the PopupActivity that it started; gives the page it loads. */
	String popupPage(int id) {
		assertTrue(press(id));
		// Robolectric only records the started intent, so the popup is built by hand from it; its
		// content holds the one WebView that PopupActivity set, and the shadow keeps the URL
		// passed to loadUrl.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	String downloadedFile(String name) {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/hymns/").getPath() + "/" + name;
	}

	String alreadyDownloaded(String name) throws IOException {
		File file = new File(downloadedFile(name));
		// mkdirs is needed because the shadow above makes no folder; the file stays empty, since
		// its playback is settled by the media info or exception registered on ShadowMediaPlayer.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file.getPath();
	}

	/** Lets the hymn screen's player play the file, then asserts that it does. */
	void assertPlaying(String path) {
		HymnFragment hymn = (HymnFragment) activity.getFragmentManager().findFragmentById(R.id.hymn_container);
		// The shadow's isPlaying turns true only if prepare and start succeeded, which needs media
		// info registered for the path before the hymn is opened.
		assertEquals(DataSource.toDataSource(path), shadowOf(hymn.mediaPlayer).getDataSource());
		assertTrue(hymn.mediaPlayer.isPlaying());
	}

	void type(String text) {
		activity.txtSearchHymns.edit_text.setText(text);
		idle();
	}

	@Test
	public void startOpensDrawerListingEveryHymn() {
		// Twelve is the full hymn list, row 0 is hymn 1, and the first Tracker line is the screen
		// view that is logged at startup.
		assertTrue(drawerOpen());
		assertEquals(12, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("The Morning Breaks", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.counter)).getText().toString());
		assertEquals("Hymns", title());
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("screen=Main Activity {type=appview}"));
	}

	@Test
	public void tappingRowOpensItsHymn() {
		// Position 2 is hymn 3; opening it closes the drawer, puts the hymn's name in the title
		// and keeps the screen on.
		tapRow(2);
		assertEquals("3", text(R.id.hymn_number));
		assertEquals("Now Let Us Rejoice", text(R.id.hymn_name));
		assertEquals("Now Let Us Rejoice", title());
		assertFalse(drawerOpen());
		assertTrue(keepsScreenOn());
	}

	@Test
	public void searchFiltersByNumberOrTitleAndClears() {
		// The query 1 keeps hymns 1, 10, 11 and 12, and REJOICE matches titles regardless of case,
		// keeping 3 and 9; row 1 of that filtered list is then hymn 9.
		type("1");
		assertEquals(List.of("1", "10", "11", "12"), shownNumbers());
		type("REJOICE");
		assertEquals(List.of("3", "9"), shownNumbers());
		tapRow(1);
		assertEquals("Come, Rejoice", text(R.id.hymn_name));
		activity.txtSearchHymns.btn_clear.performClick();
		idle();
		assertEquals("", activity.txtSearchHymns.edit_text.getText().toString());
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void recreatedActivityKeepsDrawerClosed() {
		tapRow(2);
		// Once recreated, the activity shows hymn 3 again and does not reopen the drawer.
		controller.recreate();
		found();
		assertFalse(drawerOpen());
		assertEquals("3", text(R.id.hymn_number));
	}

	@Test
	public void homeButtonTogglesDrawer() {
		tapRow(2);
		// The first home press opens the drawer, restores the list's title, hides menu_new_form
		// and drops keep-screen-on; the second closes it and brings them back.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(drawerOpen());
		assertEquals("Hymns", title());
		assertFalse(menu().findItem(R.id.menu_new_form).isVisible());
		assertFalse(keepsScreenOn());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Robolectric's getCurrentFocus answers what the test sets.
		shadowOf(activity).setCurrentFocus(activity.txtSearchHymns.edit_text);
		// The keyboard is marked as shown, so the last assertion proves that closing the drawer
		// hid it.
		imm.showSoftInput(activity.txtSearchHymns.edit_text, 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertFalse(drawerOpen());
		assertEquals("Now Let Us Rejoice", title());
		assertTrue(menu().findItem(R.id.menu_new_form).isVisible());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void aboutAndWriterOpenTheirWebPages() {
		tapRow(0);
		assertEquals("http://en.wikipedia.org/wiki/The_Morning_Breaks,_the_Shadows_Flee", popupPage(R.id.menuAbout));
		assertEquals("http://en.wikipedia.org/wiki/Parley_P._Pratt", popupPage(R.id.menuWriter));
	}

	@Test
	public void conductAndScripturesOpenBundledPicture() throws Exception {
		tapRow(0);
		// Both items load the same bundled picture; opening it from the assets fails the test if
		// the app does not ship that file.
		assertEquals("file:///android_asset/conduct_2_4.jpg", popupPage(R.id.menuConduct));
		assertEquals("file:///android_asset/conduct_2_4.jpg", popupPage(R.id.menuScriptures));
		activity.getAssets().open("conduct_2_4.jpg").close();
	}

	@Test
	public void audioDownloadsShowsProgressThenPlays() {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Background tasks are collected instead of run, so the download poller stays pending
		// while the request and dialog are checked; exactly one task is queued.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		tapRow(2);
		assertTrue(press(R.id.menuAudio));
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(activity.downloadId));
		assertEquals("http://media2.ldscdn.org/assets/music/hymns/003-now-let-us-rejoice.mp3", request.getUri().toString());
		assertEquals("Now Let Us Rejoice", request.getTitle());
		assertEquals("003-now-let-us-rejoice.mp3", request.getDescription());
		assertTrue(request.getDestination().getPath().endsWith("/Download/hymns/003-now-let-us-rejoice.mp3"));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Downloading Now Let Us Rejoice", shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());
		assertEquals(1, tasks.size());

		String path = downloadedFile("003-now-let-us-rejoice.mp3");
		// MediaInfo takes a duration of 600000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// A completion carrying another id must be ignored; hymn 1 is then opened to show that the
		// real completion, sent after the status is set to successful, brings back hymn 3 and
		// plays it.
		complete(activity.downloadId + 1);
		tapRow(0);
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		complete(activity.downloadId);
		assertEquals("Now Let Us Rejoice", text(R.id.hymn_name));
		assertEquals("Now Let Us Rejoice", title());
		assertPlaying(path);
	}

	void complete(long downloadId) {
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
		idle();
	}

	@Test
	public void failedAudioDownloadEndsPollingWithoutPlaying() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		tapRow(2);
		press(R.id.menuAudio);
		shadowOf(shadowOf(activity.manager).getRequest(activity.downloadId)).setStatus(DownloadManager.STATUS_FAILED);
		List<Cursor> cursors = new ArrayList<Cursor>();
		// The replacement manager records every cursor that query returns, so the test can check
		// that the poller closed each one.
		activity.manager = new DownloadManager(activity) {
			@Override
			public Cursor query(Query query) {
				cursors.add(super.query(query));
				return cursors.get(cursors.size() - 1);
			}
		};
		// The queued poller runs on a daemon thread with a five-second limit; it must stop by
		// itself once it reads the failed status, and as a daemon it cannot keep the JVM running
		// if it does not.
		Thread polling = new Thread(tasks.get(0));
		polling.setDaemon(true);
		polling.start();
		polling.join(5000);
		assertFalse(polling.isAlive());
		// The completion then dismisses the dialog, and the hymn screen is left without a player.
		complete(activity.downloadId);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
		assertNull(((HymnFragment) activity.getFragmentManager().findFragmentById(R.id.hymn_container)).mediaPlayer);
	}

	@Test
	public void audioAlreadyDownloadedPlaysAtOnce() throws Exception {
		String path = alreadyDownloaded("002-the-spirit-of-god.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
		tapRow(1);
		press(R.id.menuAudio);
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// No request is queued when the file already exists, and playback starts at once.
		assertEquals(0, shadowOf(manager).getRequestCount());
		assertPlaying(path);
	}

	@Test
	public void unplayableAudioStillShowsHymn() throws Exception {
		String path = alreadyDownloaded("002-the-spirit-of-god.mp3");
		// setDataSource will throw this IOException, which the hymn screen catches, so the hymn
		// stays on screen.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("not audio"));
		tapRow(1);
		press(R.id.menuAudio);
		assertEquals("The Spirit of God", text(R.id.hymn_name));
	}

	@Test
	public void shareOffersHymnThroughChooser() {
		// With no hymn chosen, Audio and Share bring the hymn list back.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		// Both presses count as handled even though they start nothing.
		assertTrue(press(R.id.menuAudio));
		assertTrue(press(R.id.menuShare));
		assertTrue(drawerOpen());
		assertNull(shadowOf(activity).getNextStartedActivity());
		tapRow(2);
		press(R.id.menuShare);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent that carries the hymn's name in its subject.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Listen to this wonderful Hymn: Now Let Us Rejoice", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void menuPressesSendTheirEvents() {
		tapRow(0);
		// The log is cleared so that only this press's hits count: the general info_menu event,
		// then the item's own one.
		ShadowLog.clear();
		press(R.id.menuConduct);
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		assertEquals(2, hits.size());
		assertTrue(hits.get(0).msg.endsWith("{type=event, category=ui_action, action=menu_press, label=info_menu}"));
		assertTrue(hits.get(1).msg.endsWith("label=info_menu_conduct}"));
	}
}
