/*
 * Timer task that calls the setter's repeatPrompt when it fires, which continues the prompt chain
 * for another round.
 */
package com.telrara.onekeysetwallpaper;

import java.util.TimerTask;

class RepeatPromptTask extends TimerTask {
	final LiveWallpaperSetter owner;

	RepeatPromptTask(LiveWallpaperSetter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.repeatPrompt();
	}
}
