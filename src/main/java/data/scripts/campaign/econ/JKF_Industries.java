/*
 * Holds industry id strings; the crystal heavy industry compares its id with jkf_orbitalworks to
 * choose its larger bonuses.
 */
package data.scripts.campaign.econ;

public class JKF_Industries {
    public static final String JKF_Crystal_Mining = "JKF_Crystal_Mining";
    public static final String JKF_CrystalHeavyIndustry = "JKF_CrystalHeavyIndustry";
    public static final String jkf_orbitalworks = "jkf_orbitalworks";
    public static final String jkf_starcastle = "jkf_starcastle";
}
