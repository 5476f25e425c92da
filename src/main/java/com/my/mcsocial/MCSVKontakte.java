package com.my.mcsocial;

/**
 * VK network; the VK SDK is optional, so callers check isEnabled before touching it.
 */
public class MCSVKontakte {
	/**
	 * True when the VK SDK's classes are present at run time.
	 */
	public static boolean isEnabled() {
		try {
			// Looked up by name, so this class works without the VK SDK present.
			Class.forName("com.vk.sdk.VKUIHelper");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
