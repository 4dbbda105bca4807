/*
 * Timer task that calls the setter's repeatHighPrompt when it fires, which drives the next round
 * of the high prompt chain.
 */
package com.telrara.onekeysetwallpaper;

import java.util.TimerTask;

class RepeatHighPromptTask extends TimerTask {
	final LiveWallpaperSetter owner;

	RepeatHighPromptTask(LiveWallpaperSetter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.repeatHighPrompt();
	}
}
