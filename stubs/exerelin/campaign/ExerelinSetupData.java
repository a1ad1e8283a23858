// Stand-in for the Nexerelin mod: the settings of the new game being set up.
package exerelin.campaign;

public class ExerelinSetupData {
    private static ExerelinSetupData instance = new ExerelinSetupData();

    public boolean freeStart;
    public int dModLevel;

    public static ExerelinSetupData getInstance() {
        return instance;
    }

    /** Fresh settings, as for a new game. */
    public static void reset() {
        instance = new ExerelinSetupData();
    }
}
