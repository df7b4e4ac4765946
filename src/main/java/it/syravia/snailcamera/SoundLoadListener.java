/*
 * When SoundPool reports that a load has finished, marks the matching sound in SoundPlayer's
 * five-slot table as loaded by finding which slot holds the reported id.
 */
package it.syravia.snailcamera;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final SoundPlayer bank;

	SoundLoadListener(SoundPlayer player) {
		this.bank = player;
	}

	@Override
	public final void onLoadComplete(SoundPool sp, int soundId, int status) {
	    int i = -1;
	    if (soundId == this.bank.soundIds[0]) {
	        i = 0;
	    } else if (soundId == this.bank.soundIds[1]) {
	        i = 1;
	    } else if (soundId == this.bank.soundIds[2]) {
	        i = 2;
	    } else if (soundId == this.bank.soundIds[3]) {
	        i = 3;
	    } else if (soundId == this.bank.soundIds[4]) {
	        i = 4;
	    }
	    // An id found in none of the five slots is ignored. If two slots share an id, only the
	    // first is marked.
	    if (i != -1) {
	        this.bank.soundLoaded[i] = true;
	    }
	}
}
