/*
 * Builds an intent for picking a live wallpaper, trying the system live picker's single-wallpaper
 * activity first, then its list activity, and finally a chooser over ACTION_SET_WALLPAPER whose
 * title string depends on whether the device brand is samsung.
 */
package com.telrara.onekeysetwallpaper;

import android.content.Context;
import android.content.Intent;

public class LiveWallpaperIntents {
	
	public static Intent getPickerIntent(final Context context) {
		Intent picker = null;
		try {
			Intent listIntent = new Intent();
			listIntent.setClassName("com.android.wallpaper.livepicker",
					"com.android.wallpaper.livepicker.LiveWallpaperListActivity");
			Intent activityIntent = new Intent();
			activityIntent.setClassName("com.android.wallpaper.livepicker",
					"com.android.wallpaper.livepicker.LiveWallpaperActivity");
			
			// resolveActivity returns null when no installed component matches, so the order of
			// these checks decides the preference: the single-wallpaper screen wins over the list.
			if (context.getPackageManager().resolveActivity(activityIntent, 0) != null) {
				picker = activityIntent;
			} else if (context.getPackageManager().resolveActivity(listIntent, 0) != null) {
				picker = listIntent;
			} else {
				Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
				if (PackageChecks.isSamsung(context)) {
					picker = Intent.createChooser(intent, context.getResources()
							.getString(R.string.select_livewallpaper_samsung));
				} else {
					picker = Intent.createChooser(intent, context.getResources()
							.getString(R.string.select_livewallpaper));
				}
			}
		} catch (Exception e) {
			// Any exception here leaves picker null, and that null is what the caller receives.
			e.printStackTrace();
		}
		return picker;
	}
}
