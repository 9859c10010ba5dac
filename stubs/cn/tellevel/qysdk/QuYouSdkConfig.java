/*
 * Stand-in for the maker's game SDK (its settings: the game id read at init), which no registry
 * serves. Not the real SDK.
 */
package cn.tellevel.qysdk;

public class QuYouSdkConfig {
    private static final QuYouSdkConfig INSTANCE = new QuYouSdkConfig();
    private String gameId;

    public static QuYouSdkConfig getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
