/*
 * Serializable holder for one game's listing data: size, name, download URL, image, type and id,
 * all kept as strings. It holds no logic beyond accessors and a toString that prints every field.
 */
package unnamed;

import java.io.Serializable;

public final class GameBean implements Serializable {

	
	/**
	 * Kept as a string, so no unit or number format is enforced here.
	 */
	private String gameSize;
	
	private String gameName;
	private String gameSoftUrl;
	private String gameImg;
	private String gameType;
	
	private String gameId;
	

	public final String getGameSize() {
		return gameSize;
	}

	public final void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public final String getGameName() {
		return gameName;
	}

	public final void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public final String getGameSoftUrl() {
		return gameSoftUrl;
	}

	public final void setGameSoftUrl(String gameSoftUrl) {
		this.gameSoftUrl = gameSoftUrl;
	}

	public final String getGameImg() {
		return gameImg;
	}

	public final void setGameImg(String gameImg) {
		this.gameImg = gameImg;
	}

	public final String getGameType() {
		return gameType;
	}

	public final void setGameType(String gameType) {
		this.gameType = gameType;
	}

	/**
	 * Labels use snake_case keys and the prefix "Gamebean"; null fields print as "null".
	 */
	@Override
	public final String toString() {
		return "Gamebean [game_id=" + gameId + ", game_name=" + gameName + ", game_type=" + gameType + ", game_soft_url="
				+ gameSoftUrl + ", game_img=" + gameImg + ", game_size=" + gameSize + "]";
	}
	
}
