/*
 * Holds market condition id strings; the last two constants hold values that differ from their
 * field names.
 */
package data.scripts.campaign.econ;

public class JKF_Conditions {
    public static final String JKF_Crystal_Mine = "JKF_Crystal_Mine";
    public static final String PARASITE_SPORES = "US_mind";
    public static final String PSYCHOACTIVE_FUNGUS = "US_shrooms";
}
