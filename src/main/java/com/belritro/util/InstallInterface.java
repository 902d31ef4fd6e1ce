/*
 * Callback that receives the full file path of a downloaded APK once its stream has been read to
 * the end.
 */
package com.belritro.util;

public interface InstallInterface {

	public void install(String path);
}
