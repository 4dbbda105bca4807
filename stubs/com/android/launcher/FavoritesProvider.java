/*
 * Stand-in for the home-screen launcher, another app on the device, which Robolectric does not
 * have. It keeps the favorites table behind the READ_SETTINGS permission and adds a row for each
 * INSTALL_SHORTCUT broadcast.
 */
package com.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

public class FavoritesProvider extends ContentProvider {
	private SQLiteDatabase db;

	/**
	 * Installs the launcher on the device: its package with this provider, and its shortcut
	 * receiver.
	 */
	public static void install(Application application) {
		ProviderInfo info = new ProviderInfo();
		info.packageName = "com.android.launcher";
		info.name = FavoritesProvider.class.getName();
		info.authority = "com.android.launcher.settings";
		info.readPermission = "com.android.launcher.permission.READ_SETTINGS";
		PackageInfo pack = new PackageInfo();
		pack.packageName = info.packageName;
		pack.providers = new ProviderInfo[] {info};
		shadowOf(application.getPackageManager()).installPackage(pack);

		final FavoritesProvider provider = Robolectric.buildContentProvider(FavoritesProvider.class)
				.create(info).get();
		application.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Intent.ShortcutIconResource icon = intent
						.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
				ContentValues row = new ContentValues();
				// A row is added for every broadcast, and the "duplicate" extra is ignored. The
				// stock launcher instead skips a shortcut that already exists when that extra is
				// false. So the single-row check rests on the activity broadcasting only once.
				row.put("title", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
				row.put("iconResource", icon.resourceName);
				provider.db.insert("favorites", null, row);
			}
		}, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"));
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE favorites (title TEXT, iconResource TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("favorites", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
