package net.youmi.android;

/**
 * Stand-in for the ad SDK's AdManager, which can't be had here: init only, and it does nothing.
 */
public class AdManager {
	public static void init(String appId, String appSecret, int requestInterval, boolean testMode) {
	}
}
