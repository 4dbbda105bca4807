package com.telrara.onekeysetwallpaper;

import android.content.Context;
import android.content.Intent;

public class LiveWallpaperIntents {
	
	/**
	 * Prefers the picker's LiveWallpaperActivity, then LiveWallpaperListActivity, then a chooser
	 * over ACTION_SET_WALLPAPER, titled differently on Samsung. Returns null if any step throws.
	 */
	public static Intent getPickerIntent(final Context context) {
		Intent chooser = null;
		try {
			Intent intent1 = new Intent();
			intent1.setClassName("com.android.wallpaper.livepicker",
					"com.android.wallpaper.livepicker.LiveWallpaperListActivity");
			Intent intent2 = new Intent();
			intent2.setClassName("com.android.wallpaper.livepicker",
					"com.android.wallpaper.livepicker.LiveWallpaperActivity");
			
			// resolveActivity confirms the explicit component exists on this device before it is
			// used.
			if (context.getPackageManager().resolveActivity(intent2, 0) != null) {
				chooser = intent2;
			} else if (context.getPackageManager().resolveActivity(intent1, 0) != null) {
				chooser = intent1;
			} else {
				Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
				if (PackageChecks.isSamsung(context)) {
					chooser = Intent.createChooser(intent, context.getResources()
							.getString(R.string.select_livewallpaper_samsung));
				} else {
					chooser = Intent.createChooser(intent, context.getResources()
							.getString(R.string.select_livewallpaper));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chooser;
	}
}
