/*
 * Holds commodity id strings shared by the crystal industry and the battle loot code.
 */
package data.scripts.campaign.econ;

public class JKF_Commodities {
    public static final String JKF_goods_pcrystal = "JKF_goods_pcrystal";
    public static final String JKF_crystal_artifact = "JKF_crystal_artifact";
}
