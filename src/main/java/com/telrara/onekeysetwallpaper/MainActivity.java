/*
 * Runs on each launch without a layout of its own: it makes sure a home-screen shortcut to itself
 * exists, starts setting the live wallpaper if the companion package is installed, and then
 * finishes. To check for the shortcut, it finds a launcher content provider by its read-settings
 * permission and queries that provider's favorites table for a row titled with the app name. If no
 * such row is found, it sends an install-shortcut broadcast.
 */
package com.telrara.onekeysetwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

/**
 * Creates a launcher shortcut and sets the live wallpaper with one key
 */
public class MainActivity extends Activity {

	/**
	 * Scans installed packages in the order the package manager lists them and returns the
	 * authority of the first provider whose read or write permission equals the given string; it
	 * returns null for an empty permission or when nothing matches.
	 */
	private String findProviderAuthority(Context context, String permission) {
		// query all the content providers throughout the system
		if (!TextUtils.isEmpty(permission)) {
			// query all installed packages and their corresponding providers
			List<PackageInfo> packs = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_PROVIDERS);

			if (packs != null) {
				for (PackageInfo pack : packs) {
					ProviderInfo[] providers = pack.providers;
					if (providers != null) {
						for (ProviderInfo provider : providers) {
							if (permission.equals(provider.readPermission)
									|| permission.equals(provider.writePermission)) {
								return provider.authority;
							}
						}
					}
				}
			}
		}

		return null;
	}

	private boolean hasShortcut() {
		boolean result = false;
		String authority = findProviderAuthority(getApplicationContext(), "com.android.launcher.permission.READ_SETTINGS");

		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		
		// The query matches on the trimmed app name, and any returned row counts as an existing
		// shortcut.
		Cursor cursor = this.getContentResolver().query(uri, new String[] {"title", "iconResource"},
				"title=?", new String[] {getString(R.string.app_name).trim()}, null);
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}

	private void createShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// Setting the "duplicate" extra to false asks the launcher not to add a second copy of the
		// shortcut.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// Tapping the shortcut relaunches this activity, which repeats the whole onCreate
		// sequence.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		sendBroadcast(shortcut);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!hasShortcut()) {
			createShortcut();
		}
		
		boolean liveWallpaperPackInstalled = PackageChecks
				.isPackageInstalled(this, "com.telrara.livewallpaper");
		if (liveWallpaperPackInstalled) {
			LiveWallpaperSetter.getInstance().setLiveWallpaper(this);
		} else {
			Toast.makeText(this, "安卓动态壁纸未安装", Toast.LENGTH_SHORT).show();
		}
			
		// finish runs right after the wallpaper activity or the toast is started, since this
		// activity sets no content view and has nothing of its own to display.
		finish();
	}
}
