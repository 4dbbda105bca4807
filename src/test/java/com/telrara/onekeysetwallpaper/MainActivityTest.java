/*
 * Tests MainActivity under Robolectric. Each test builds the activity through setup(), expects it
 * to finish at once, and then checks what it left behind: shortcut broadcasts, toasts and the
 * started intent. The package-manager entries made by installPack and resolvable decide which path
 * the activity takes. LiveWallpaperSetter is a singleton whose prompt timers outlive each
 * activity, so the timing tests sleep in real time and tearDown cancels those timers.
 */
package com.telrara.onekeysetwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.android.launcher.FavoritesProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/**
 * Launches MainActivity the way the home screen does, on the Robolectric device.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String PICKER = "com.android.wallpaper.livepicker";
	private Application application;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		// With activity checks on, Robolectric throws ActivityNotFoundException when a started
		// intent matches no registered ResolveInfo, so a test reaches a given intent only after
		// resolvable has registered it.
		shadowOf(application).checkActivities(true);
	}

	/** Stops the hint timers of the shared setter, so that no toast reaches the next test. */
	@After
	public void tearDown() {
		for (String timer : new String[] {"promptTimer", "highPromptTimer"}) {
			// Reads the private fields by name, so LiveWallpaperSetter must keep these names; a
			// null field means no hint was scheduled.
			Timer pending = ReflectionHelpers.getField(LiveWallpaperSetter.getInstance(), timer);
			if (pending != null) {
				pending.cancel();
			}
		}
	}

	private ShadowActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each launch expects the activity to finish during setup, so two launches are two
		// separate activities that share only the singleton setter and the device state.
		assertTrue(activity.isFinishing());
		return shadowOf(activity);
	}

	private void installPack() {
		PackageInfo pack = new PackageInfo();
		pack.packageName = "com.telrara.livewallpaper";
		shadowOf(application.getPackageManager()).installPackage(pack);
	}

	private void resolvable(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = PICKER;
		info.activityInfo.name = "Picker";
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static Intent picker(String activity) {
		return new Intent().setClassName(PICKER, PICKER + "." + activity);
	}

	/** Whether the toast shows the given layout, told apart by its colour. */
	private void assertShows(int layout, Toast toast) {
		// Both layouts need a ColorDrawable background of a distinct colour; otherwise the cast
		// fails, or the two layouts compare equal.
		assertEquals(((ColorDrawable) LayoutInflater.from(application).inflate(layout, null)
				.getBackground()).getColor(),
				((ColorDrawable) toast.getView().getBackground()).getColor());
	}

	@Test
	public void shortcutIsAddedOnceToTheLauncher() {
		FavoritesProvider.install(application);
		launch();
		launch();

		// Two launches give only one broadcast: with the launcher present, the second launch is
		// expected to find the first launch's row and skip the broadcast. A null projection
		// returns the stub's columns in table order, title then iconResource.
		assertEquals(1, shadowOf(application).getBroadcastIntents().size());
		Cursor rows = application.getContentResolver().query(
				Uri.parse("content://com.android.launcher.settings/favorites"), null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(application.getString(R.string.app_name), rows.getString(0));
		assertEquals(application.getResources().getResourceName(R.drawable.ic_launcher),
				rows.getString(1));
		rows.close();
	}

	@Test
	public void shortcutIsBroadcastWithoutLauncher() {
		launch();

		Intent shortcut = shadowOf(application).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(application.getString(R.string.app_name),
				shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The default of true makes this fail when the extra is missing, not only when it is true.
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void packMissingShowsToastAndOpensNothing() {
		ShadowActivity activity = launch();

		assertEquals("安卓动态壁纸未安装", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getNextStartedActivity());
	}

	@Test
	public void changeLiveWallpaperShowsHighPromptOnce() {
		installPack();
		resolvable(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
		Intent started = launch().getNextStartedActivity();

		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		assertEquals(new ComponentName("com.telrara.livewallpaper",
				"com.telrara.livewallpaper.AwpService"),
				started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(1, ShadowToast.shownToastCount());
		// The colour check shows the high prompt was used, not the right-edge prompt of the
		// chooser path.
		assertShows(R.layout.high_prompt, ShadowToast.getLatestToast());
	}

	@Test
	public void chooserShowsPromptTwiceAtRightEdge() throws InterruptedException {
		installPack();
		resolvable(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		Intent started = launch().getNextStartedActivity();

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.getAction());
		Toast prompt = ShadowToast.getLatestToast();
		assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, prompt.getGravity());
		assertShows(R.layout.prompt, prompt);
		assertEquals(1, ShadowToast.shownToastCount());
		// Timeline: one toast at launch, a second by 4000 ms, and no more by 6500 ms. By then no
		// thread with the default java.util.Timer name remains, so the repeat fires once and its
		// timer is cancelled.
		Thread.sleep(4000);
		assertEquals(2, ShadowToast.shownToastCount());
		Thread.sleep(2500);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getName().startsWith("Timer-")));
	}

	@Test
	public void relaunchRestartsThePromptCountdown() throws InterruptedException {
		installPack();
		resolvable(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		launch();
		// Launches happen at 0 and 2000 ms. At 3500 ms each launch has shown its first prompt, and
		// by 5500 ms a third appears. Had the first countdown kept running, its repeat (due by
		// 4000 ms) would make four, so a count of three shows the relaunch replaced it.
		Thread.sleep(2000);
		launch();
		Thread.sleep(1500);
		assertEquals(2, ShadowToast.shownToastCount());
		Thread.sleep(2000);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void neitherStartsLivePickerForResult() {
		installPack();
		resolvable(picker("LiveWallpaperActivity"));
		resolvable(picker("LiveWallpaperListActivity"));
		// Neither wallpaper action resolves here, so the fallback starts the picker for a result
		// with request code 0. LiveWallpaperActivity is chosen when both picker activities
		// resolve.
		ShadowActivity.IntentForResult started = launch().getNextStartedActivityForResult();

		assertEquals(PICKER + ".LiveWallpaperActivity", started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
	}

	@Test
	public void pickerFallsBackToTitledChooserThenListActivity() {
		// Nothing resolves here, so the result is an ACTION_CHOOSER wrapping ACTION_SET_WALLPAPER,
		// and its title depends on the build brand.
		Intent chooser = LiveWallpaperIntents.getPickerIntent(application);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER,
				chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		assertEquals(application.getString(R.string.select_livewallpaper),
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		ShadowBuild.setBrand("Samsung");
		assertEquals(application.getString(R.string.select_livewallpaper_samsung),
				LiveWallpaperIntents.getPickerIntent(application).getStringExtra(Intent.EXTRA_TITLE));

		// Once the list activity resolves, it is returned as an explicit intent ahead of the
		// chooser, while LiveWallpaperActivity stays unresolvable.
		resolvable(picker("LiveWallpaperListActivity"));
		assertEquals(PICKER + ".LiveWallpaperListActivity",
				LiveWallpaperIntents.getPickerIntent(application).getComponent().getClassName());
	}
}
