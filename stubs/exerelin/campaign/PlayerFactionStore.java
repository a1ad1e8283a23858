// Stand-in for the Nexerelin mod: the faction the player starts in.
package exerelin.campaign;

public class PlayerFactionStore {
    private static String playerFactionIdNGC;

    public static void setPlayerFactionIdNGC(String factionId) {
        playerFactionIdNGC = factionId;
    }

    public static String getPlayerFactionIdNGC() {
        return playerFactionIdNGC;
    }
}
