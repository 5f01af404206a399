/*
 * Tests the voice-library lookup under /sdcard, the voice test that ServiceSayZzm speaks, and the
 * SaySetting screen for voice and speed. Each file or folder a test creates is recorded in made
 * and deleted after the test. Engine calls are read back from the "Tts" log through Screens.tts().
 * Stored role and speed go through GlobalData, and the spinner item and speed progress are checked
 * against them.
 */
package say.zzm.alarmclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The voice library, the voice test, and the voice and speed screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	private final GlobalData g = Screens.data();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	/** Folders and files under /sdcard that a test made, removed afterwards, newest first. */
	private final List<File> made = new ArrayList<>();

	@After
	public void removeWhatWasMade() {
		// make records parents before their children, so reversing deletes children first;
		// File.delete fails on a non-empty folder.
		Collections.reverse(made);
		for (File f : made) {
			f.delete();
		}
	}

	/**
	 * Creates missing parents first by recursion, and records only what it creates, so anything
	 * already there is left after the test.
	 */
	private File make(String path, boolean dir) throws Exception {
		File f = new File(path);
		if (!f.getParentFile().exists()) {
			make(f.getParent(), true);
		}
		if (!f.exists()) {
			made.add(f);
			if (dir) {
				f.mkdir();
			} else {
				f.createNewFile();
			}
		}
		return f;
	}

	@Test
	public void withNoLibraryRawPartsAreJoinedInOrder() throws Exception {
		// If a library already existed, the file read below would not be the one the app just
		// wrote.
		assertTrue("no voice library on this machine", !new File("/sdcard/Mbook/ZZMtts").exists());
		make("/sdcard", true);
		// Not made here but by the app; recorded so cleanup removes them, with the folder added
		// before its file.
		made.add(new File("/sdcard/Mbook"));
		made.add(new File("/sdcard/Mbook/ZZMtts"));
		Screens.settings();
		assertEquals("没有语音库！", ShadowToast.getTextOfLatestToast());

		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		// The expected library is tts1 to tts5 joined in this order.
		for (int id : new int[] {R.raw.tts1, R.raw.tts2, R.raw.tts3, R.raw.tts4, R.raw.tts5}) {
			try (InputStream in = g.getResources().openRawResource(id)) {
				joined.write(in.readAllBytes());
			}
		}
		assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File("/sdcard/Mbook/ZZMtts").toPath()));
	}

	@Test
	public void firstExistingLibraryIsStored() throws Exception {
		// Both exist, but VoiceMore is stored although vBook was made first, so the app's own
		// lookup order decides.
		make("/sdcard/vBook/Resource.irf", false);
		make("/sdcard/VoiceMore/Resource.irf", false);
		Screens.settings();
		assertEquals("/sdcard/VoiceMore/Resource.irf", g.getString("d_ttsFilename", null));
		// No toast is shown when a library is found.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceTestSpeaksTheSentenceThenClearsIt() throws Exception {
		g.setInt("d_role", 4);
		g.setInt("d_speed", -300);
		SayZzm_AlarmClock_Setting a = Screens.settings().get();
		// Clears the Load start from opening the screen, so the next started service comes from
		// the tap.
		app.clearStartedServices();
		Screens.tap(a, "p_SayTest");
		// The tap stores the sentence here for the service to speak.
		String sentence = g.getString("content_ServiceSayZzm", "");
		assertTrue(sentence.startsWith("您好！欢迎使用"));

		Intent started = app.getNextStartedService();
		assertEquals(ServiceSayZzm.class.getName(), started.getComponent().getClassName());
		ServiceSayZzm s = Robolectric.buildService(ServiceSayZzm.class, started).create().startCommand(0, 1).get();
		// Speaking runs on its own thread; the join waits up to five seconds.
		s.speakThread.join(5000);
		// Param 1280 carries the stored role 4 and 1282 the stored speed -300.
		assertTrue(Screens.tts().containsAll(List.of("JniSetParam 1280=4", "JniSetParam 1282=-300", "JniSpeak " + sentence)));
		// After speaking, the service empties the stored sentence.
		assertEquals("", g.getString("content_ServiceSayZzm", null));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void voiceScreenStartsOnStoredRoleAndSpeed() {
		// Each pair is a stored role and the spinner item it should select; 99 and 3 both give
		// item 0.
		int[][] roleToItem = {{3, 0}, {52, 1}, {55, 4}, {99, 0}};
		for (int[] pair : roleToItem) {
			g.setInt("d_role", pair[0]);
			// A stored speed of 6532 shows as progress 60.
			g.setInt("d_speed", 6532);
			// A new activity for each pair, since the screen reads the stored values only while
			// being set up.
			SaySetting s = Robolectric.buildActivity(SaySetting.class).setup().get();
			assertEquals(pair[1], ((Spinner) s.findViewById(R.id.spinner)).getSelectedItemPosition());
			assertEquals(60, ((SeekBar) s.findViewById(R.id.SpeedSeekBar)).getProgress());
		}
	}

	@Test
	public void backAsksToSaveAndConfirmStoresAndHandsToEngine() {
		SaySetting s = Robolectric.buildActivity(SaySetting.class).setup().get();
		// Item 4 with progress 60 is stored below as role 55 and speed 6532.
		choose(s, 4, 60);
		Screens.press(s, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存朗读设置吗？", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(55, g.getInt("d_role", -1));
		assertEquals(6532, g.getInt("d_speed", -1));
		// Confirming also hands both values to the engine.
		assertTrue(Screens.tts().containsAll(List.of("JniSetParam 1280=55", "JniSetParam 1282=6532")));
		assertEquals("保存朗读设置成功！！！", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}

	@Test
	public void menuAsksToSaveAndCancelStoresNothing() {
		SaySetting s = Robolectric.buildActivity(SaySetting.class).setup().get();
		choose(s, 1, 10);
		s.openOptionsMenu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存朗读设置吗？", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		// Cancel leaves both keys unset, so the default -1 comes back, yet the screen still
		// finishes.
		assertEquals(-1, g.getInt("d_role", -1));
		assertEquals(-1, g.getInt("d_speed", -1));
		assertTrue(s.isFinishing());
	}

	/** Chooses a voice in the spinner and drags the speed bar, as a user does. */
	private static void choose(SaySetting s, int item, int progress) {
		((Spinner) s.findViewById(R.id.spinner)).setSelection(item);
		// Lets the spinner's selection callback run before the speed bar moves.
		Screens.idle();
		SeekBar bar = s.findViewById(R.id.SpeedSeekBar);
		bar.setProgress(progress);
		// setProgress alone does not end a drag, so the stop-tracking callback is called by hand.
		s.onStopTrackingTouch(bar);
	}
}
