/*
 * Asks the system to switch to the live wallpaper service in the com.telrara.livewallpaper
 * package, falling back to the live wallpaper chooser and then to the picker from
 * LiveWallpaperIntents, and shows custom toast hints after a launch succeeds. The single shared
 * instance holds two independent prompt chains, each made of a toast, a Timer and a countdown.
 * setLiveWallpaper resets the countdowns and starts one chain, and each round's timer task calls
 * back into the matching repeat method three seconds later. The matching init method must run
 * before a repeat method, since repeat shows the toast field.
 */
package com.telrara.onekeysetwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;

public class LiveWallpaperSetter {
	private static LiveWallpaperSetter instance = null;
	
	private Toast promptToast;
	private Timer promptTimer;
	private int promptCountdown;
	
	private Toast highPromptToast;
	private Timer highPromptTimer;
	private int highPromptCountdown;
	
	private LiveWallpaperSetter() {
		
	}
	
	/**
	 * Double-checked locking on the class object creates the instance only on the first call.
	 */
	public static LiveWallpaperSetter getInstance() {
		if (instance == null) {
			synchronized(LiveWallpaperSetter.class) {
				if (instance == null) {
					instance = new LiveWallpaperSetter();
				}
			}
		}
		return instance;
	}
	
	// shows the prompt again every three seconds until the countdown runs out
	final synchronized void repeatPrompt() {
		// ends the round that called this, or an earlier launch's chain
		if (promptTimer != null) {
			promptTimer.cancel();
		}
		// The decrement comes before the check, so from a start of 3 the toast shows at 2 and at 1
		// and the chain ends at 0, giving two showings three seconds apart.
		promptCountdown--;
		if (promptCountdown > 0) {
			promptToast.show();
			promptTimer = new Timer();
			promptTimer.schedule(new RepeatPromptTask(this), 3000);
		}
	}
	
	final synchronized void repeatHighPrompt() {
		if (highPromptTimer != null) {
			highPromptTimer.cancel();
		}
		// Starting from 2, only the first call shows the toast; the timer's callback then drops
		// the count to 0 and the chain stops.
		highPromptCountdown--;
		if (highPromptCountdown > 0) {
			highPromptToast.show();
			highPromptTimer = new Timer();
			highPromptTimer.schedule(new RepeatHighPromptTask(this), 3000);
		}
	}
	
	public void initPrompt(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.prompt, null);
		promptToast = new Toast(context);
		promptToast.setView(view);
		// This toast sits at the right edge, vertically centred, while the high prompt keeps the
		// default position.
		promptToast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
		promptToast.setDuration(Toast.LENGTH_SHORT);
	}
	
	public void initHighPrompt(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.high_prompt, null);
		highPromptToast = new Toast(context);
		highPromptToast.setView(view);
		highPromptToast.setDuration(Toast.LENGTH_SHORT);
	}
	
	public synchronized void setLiveWallpaper(Context context) {
		// Both counts reset on every launch, so a repeated launch gets the full number of prompts
		// again.
		promptCountdown = 3;
		highPromptCountdown = 2;
		try {
			Intent intent = new Intent();
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName("com.telrara.livewallpaper",
							"com.telrara.livewallpaper.AwpService"));
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// If no activity handles ACTION_CHANGE_LIVE_WALLPAPER, startActivity throws
			// ActivityNotFoundException and the high prompt setup below is skipped.
			context.startActivity(intent);
			initHighPrompt(context);
			repeatHighPrompt();
		} catch (ActivityNotFoundException e) {
			try {
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				context.startActivity(intent);
				initPrompt(context);
				repeatPrompt();
			} catch (ActivityNotFoundException ex) {
				// As the last fallback, context is cast to Activity, so this path requires an
				// Activity caller.
				Intent intent = LiveWallpaperIntents.getPickerIntent(context);
				((Activity) context).startActivityForResult(intent, 0);
			}
		}
	}
}
