/*
 * Stand-in for the AdsMogo ad SDK, which no package registry serves. The app only calls clear()
 * when its start screen closes; with no ads shown there is nothing to clear.
 */
package com.adsmogo.adview;

public class AdsMogoLayout {

	public static void clear() {
	}
}
