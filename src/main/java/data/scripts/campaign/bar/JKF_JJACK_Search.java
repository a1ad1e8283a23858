/*
 * Holds the progress of a multi-step quest chain as an enum value in the "jkf" faction's memory,
 * under one shared key. Before any stage has been stored, getStage reports Step1.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;

public class JKF_JJACK_Search {
    public static final String JKF_JJACK_Step_key = "$JKF_JJACK_step_search";

    public enum JKF_JJACK_Step {
        JKF_JJACK_Step1,
        JKF_JJACK_Step2,
        JKF_JJACK_Step3,
        JKF_JJACK_Step4,
        JKF_JJACK_Step5,
        JKF_JJACK_Step6,
        JKF_JJACK_Step7,
        JKF_JJACK_Step8,
        JKF_JJACK_Step9,
        JKF_JJACK_Step10,
        JKF_JJACK_Step11,
        JKF_JJACK_Step12
    }

    public static JKF_JJACK_Step getStage() {
        FactionAPI targetFaction = Global.getSector().getFaction("jkf");
        Object tryStage = targetFaction.getMemoryWithoutUpdate().get(JKF_JJACK_Step_key);
        if (tryStage == null) {
            return JKF_JJACK_Step.JKF_JJACK_Step1;
        } else {
            // The cast relies on the key holding only values written by setStage.
            return (JKF_JJACK_Step) tryStage;
        }
    }

    public static void setStage(JKF_JJACK_Step stage) {
        FactionAPI targetFaction = Global.getSector().getFaction("jkf");
        // Set without an expiry, so the stage stays until setStage overwrites it.
        targetFaction.getMemoryWithoutUpdate().set(JKF_JJACK_Step_key, stage);
    }
}
