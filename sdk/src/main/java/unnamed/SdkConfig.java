/*
 * Global switches read by HttpRequester and RequestTask; debugMode 1 sends plain parameters to
 * debugUrl.
 */
package unnamed;

public final class SdkConfig {
	/****
	 * 是否打开调试模式
	 * 0为关闭，1为打开
	 */
	public static int debugMode = 0;
	
	public static String debugUrl = "";
	
	
}
