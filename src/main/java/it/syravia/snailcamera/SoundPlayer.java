/*
 * Loads five sound clips into a SoundPool at construction and plays them at the system stream's
 * current volume. The play methods check the settings switches and the matching soundLoaded flag
 * before playing. soundLoaded is indexed like soundIds and starts all false.
 */
package it.syravia.snailcamera;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundPlayer {
  SoundPool soundPool;
  /**
   * Holds the ids returned by load, kept in the order of the index constants below.
   */
  int[] soundIds = new int[5];
  boolean[] soundLoaded = new boolean[5];
  final int focusIndex = 0;
  final int focusFailIndex = 1;
  final int selfTimerIndex = 2;
  final int bulbStartIndex = 3;
  final int bulbEndIndex = 4;
  AudioManager audioManager;
  CameraPreferences settings;
  
  public SoundPlayer(Context paramContext, CameraPreferences paramCameraPreferences) {
    // Allows up to 10 simultaneous streams on stream type 3, AudioManager.STREAM_MUSIC, with
    // sample-rate quality 0.
    this.soundPool = new SoundPool(10, 3, 0);
    this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    this.soundIds[0] = this.soundPool.load(paramContext, R.raw.focus03_12, 1);
    this.soundIds[1] = this.soundPool.load(paramContext, R.raw.focus_fail02_9, 1);
    this.soundIds[2] = this.soundPool.load(paramContext, R.raw.camera_click, 1);
    this.soundIds[3] = this.soundPool.load(paramContext, R.raw.camera_bulb_start06, 1);
    this.soundIds[4] = this.soundPool.load(paramContext, R.raw.camera_bulb_end02_06, 1);
    this.audioManager = ((AudioManager)paramContext.getSystemService("audio"));
    this.settings = paramCameraPreferences;
  }
  
  public final void playFocusFailSound() {
    // Playback needs both the global sounds switch and the focus sound switch, and also needs clip
    // 1 to be marked loaded.
    if ((this.settings.soundsEnabled) && (this.settings.focusSoundEnabled) && (this.soundLoaded[1])) {
      playSound(this.soundIds[1]);
    }
  }
  
  public final void playShutterSound() {
    // Unlike the focus-fail sound, this also checks settings and both arrays for null and for
    // length before reading index 2.
    if ((this.settings != null) && (this.settings.soundsEnabled) && (this.soundIds != null) && (this.soundLoaded != null) && (this.soundIds.length > 2) && (this.soundLoaded.length > 2) && (this.soundLoaded[2])) {
      playSound(this.soundIds[2]);
    }
  }
  
  public final void playSound(int paramInt) {
    // Volume is the ratio of stream 1's current to maximum volume, and the same value goes to both
    // channels. For example, 5 of 7 gives about 0.71.
    float f = (float)this.audioManager.getStreamVolume(1) / this.audioManager.getStreamMaxVolume(1);
    String str = "play - vol=" + f;
    this.soundPool.play(paramInt, f, f, 1, 0, 1.0F);
  }
}
