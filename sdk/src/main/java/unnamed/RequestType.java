package unnamed;

/**
 * 游戏SDK服务器的接口。地址来自设置 gamesdk.url（服务器根地址），接口名接在其后
 */
public enum RequestType {
	activate, verifyLogin, roleInfo, updateCheck;

	public final String getUrl() {
		return System.getProperty("gamesdk.url", "") + "/" + name();
	}
}
