/*
 * Robolectric tests that drive the update tool end to end against a local UpdateServer serving a
 * 50000-byte random release. They cover the check, the dialog and its buttons, the resumed
 * download, the MD5 check, the install intent and the reports the server receives. Work runs on
 * background threads while dialogs and callbacks run on the paused main looper, so every wait goes
 * through waitFor, which idles that looper between polls. check counts the checker's decision log
 * lines to know when a check has finished.
 */
package cn.renvenia.updatetool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import say.zzm.alarmclock.SayZzm_AlarmClock_Setting;
import say.zzm.alarmclock.ServiceSayAlarmClock;
import updateserver.UpdateServer;

/** Update check, dialog, download and reports, against the update server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private UpdateServer server;
	private byte[] release = new byte[50000];
	private File apk;
	private String serverBefore;

	@Before
	public void startServer() throws Exception {
		// Lets debug lines on the "update" tag reach ShadowLog, where decisions() and the detector
		// test look for them.
		ShadowLog.setLoggable("update", Log.DEBUG);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download goes to external storage, so that storage is marked mounted and given space
		// figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		// A fixed seed gives the same release bytes on every run.
		new Random(13).nextBytes(release);
		File file = tmp.newFile("SayAlarm.apk");
		Files.write(file.toPath(), release);
		server = new UpdateServer(file, 0, "78");
		// The earlier value is kept so that stopServer can put it back.
		serverBefore = System.getProperty("updatetool.server");
		System.setProperty("updatetool.server", server.address());
		apk = new File(Environment.getExternalStorageDirectory(), "UpdateAppDownloadPath/SayAlarm.apk");
	}

	@After
	public void stopServer() {
		server.stop();
		// With no earlier value, the property keeps this test's address.
		if (serverBefore != null) {
			System.setProperty("updatetool.server", serverBefore);
		}
	}

	@Test
	public void job13_startAsksServerThenUpgradeResumesChecksAndInstalls() throws Exception {
		apk.getParentFile().mkdirs();
		// A 20000-byte prefix left as the .temp file makes the upgrade resume rather than start
		// over.
		Files.write(new File(apk.getPath() + ".temp").toPath(), Arrays.copyOf(release, 20000));
		// Setting up the settings activity is enough to start the update check.
		Robolectric.buildActivity(SayZzm_AlarmClock_Setting.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SayAlarm 13.8.1", shadowOf(dialog).getTitle().toString());
		assertEquals(server.ul, shadowOf(dialog).getMessage().toString());
		assertNotNull(button(dialog, "取消"));
		assertNotNull(button(dialog, "忽略此版本"));

		button(dialog, "升级").performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The single requested range shows that the download continued at byte 20000.
		assertEquals(Arrays.asList("bytes=20000-"), server.ranges);
		assertArrayEquals(release, Files.readAllBytes(apk.toPath()));
		assertFalse(new File(apk.getPath() + ".temp").exists());
		waitForReports("up_ok", "download_start", "download_finish");
	}

	@Test
	public void dialogOnlyInActivityForNewerVersionNotSkipped() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With the server announcing vc 77, the check is expected to show no dialog.
		server.vc = "77";
		check(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.vc = "78";
		// Creating the alarm service runs a check too. That check stores vc but shows nothing,
		// since a Service is not an Activity; counting the first check, decisions() reaches 2.
		Robolectric.buildService(ServiceSayAlarmClock.class).create();
		waitFor(() -> decisions() == 2);
		assertEquals("78", prefs().getString("vc", null));
		assertNull("no dialog from the alarm service", ShadowAlertDialog.getLatestAlertDialog());

		AlertDialog dialog = check(activity);
		button(dialog, "取消").performClick();
		assertFalse(dialog.isShowing());
		dialog = check(activity);
		assertTrue("取消 remembers nothing", dialog.isShowing());
		button(dialog, "忽略此版本").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("78", prefs().getString("skip_vc", null));
		// Getting the same dialog back means the skipped version produced no new one.
		assertSame(dialog, check(activity));
		waitForReports("up_cancel", "up_skip");
	}

	@Test
	public void answerWithoutDetectionChangesNothingStored() throws Exception {
		server.detection = false;
		UpdateManager.checkUpdate(Robolectric.buildActivity(Activity.class).setup().get());
		// This log line is the only sign the answer was rejected. Afterwards the preferences must
		// be empty, the conf row must be as onCreate made it, and no dialog must show.
		waitFor(() -> ShadowLog.getLogsForTag("update").stream().anyMatch(l -> l.msg.contains("invalide detector response")));
		assertTrue(prefs().getAll().isEmpty());
		try (Cursor c = ConfDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryConf()) {
			assertTrue(c.moveToFirst());
			assertTrue(c.isNull(c.getColumnIndexOrThrow("_test_flag")));
			assertNotNull(c.getString(c.getColumnIndexOrThrow("_uuid")));
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void md5MismatchAndFailedDownloadAreShownAndReported() throws Exception {
		// The waits below expect this announced MD5 not to match the downloaded file.
		server.md5 = "00000000000000000000000000000000";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		button(check(activity), "升级").performClick();
		waitFor(() -> "下载文件MD5不匹配".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(apk.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitForReports("up_ok", "download_start", "download_finish", "download_md5_failed");

		// Removing the server's file makes the next download fail.
		new File(tmp.getRoot(), "SayAlarm.apk").delete();
		button(check(activity), "升级").performClick();
		waitForReports("download_failed");
	}

	/** Runs the check from this context and returns the dialog showing afterwards (or null). */
	private AlertDialog check(Context context) throws Exception {
		// Counting before the call means only a decision from this check can end the wait.
		int before = decisions();
		UpdateManager.checkUpdate(context);
		waitFor(() -> decisions() > before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The check's decision lines, logged on the main thread. */
	private static int decisions() {
		return (int) ShadowLog.getLogsForTag("update").stream().filter(l -> l.msg.startsWith("UpdateChecker:: vc:")).count();
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("updatetool_info", Context.MODE_PRIVATE);
	}

	private void waitForReports(String... types) throws Exception {
		for (String type : types) {
			// Each type must appear in some report that also carries vc 78; the order between
			// reports is not checked.
			waitFor(() -> server.reports.stream().anyMatch(r -> r.contains("\"type\":\"" + type + "\"") && r.contains("\"vc\":\"78\"")));
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of 20 ms, about ten seconds, idling the main looper each time so
		// that posted dialogs and status messages run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Asserts after the loop, so a timeout fails the test instead of passing silently.
		assertTrue(done.getAsBoolean());
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		// Depth-first search of the view tree for a Button with exactly this text; returns null
		// when there is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static Button button(AlertDialog dialog, String text) {
		// Searches the dialog's whole window, since the buttons sit in the custom bar view rather
		// than in the dialog's own button slots.
		return button(dialog.getWindow().getDecorView(), text);
	}
}
