// Stand-in for the game host's industry loading: which class serves an industry id.
package host;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class Industries {
    /** An industry of the market; a generic stand-in. */
    public static Industry create(String id, MarketAPI market) {
        Industry ind = Stand.in(Industry.class);
        Stand.set(ind, "id", id);
        Stand.set(ind, "market", market);
        return ind;
    }
}
