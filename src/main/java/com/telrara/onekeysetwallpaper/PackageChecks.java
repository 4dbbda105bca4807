/*
 * Static helpers: one reports whether the device brand is samsung, ignoring case, and the other
 * reports whether a package is installed by asking the package manager for its info.
 */
package com.telrara.onekeysetwallpaper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Package and device checks
 * 
 */
public class PackageChecks {

	public static boolean isSamsung(Context context) {
		if (Build.BRAND.equalsIgnoreCase("samsung")) {
			return true;
		}
		return false;
	}
	
	public static boolean isPackageInstalled(Context context, String packagename) {  
		PackageInfo packageInfo = null;  
		try {  
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);  
		} catch (PackageManager.NameNotFoundException e) { }  
		if (packageInfo == null) {  
		    return false;  
		} else {  
		    return true;  
		}  
	}
}
