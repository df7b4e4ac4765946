package it.syravia.snailcamera;

/**
 * Mutable holder for a setting's key and value, with its summary and label text.
 */
public final class ShotSettings {

	public String key, value;
	public String summary, label;
	
}
