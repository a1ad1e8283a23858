/*
 * A bar event that opens a conversation with a fixed character at markets of the "jkf" faction,
 * but only while the shared JKF_JJACK_Search stage is Step5 and sector memory lacks
 * "$for_JKF_JJACK_mission_02". Opening the event shows the person's portrait and jumps straight
 * into the AFTER_ACT_1 branch. From then on, each choice clears the option panel and adds new text
 * and options through the OptionId switch. Declining (REALYLEAVE) marks the event done and sets
 * the stage to Step3. Accepting (CONTINUE5) sets a memory flag, builds the fleet intel from the
 * dialog, moves the stage to Step6 and notifies the BarEventManager.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;

import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_02;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P02 extends BaseBarEventWithPerson {

    public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";
    private String commodityId;
    private jkf_JJACK_bm_fleet_02 intel = null;
    private MarketAPI market;
    private int requiredAmount;
    private String reward;
    private float timeLeft;
    private boolean portraitActive = false;
    protected CampaignFleetAPI player_fleet;

    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {

        // Logs the market name on every visibility check, before any of the filters below run.
        Global.getLogger(this.getClass()).info("Eventison" + market.getName());
        if (!super.shouldShowAtMarket(market))
            return false;
        // Once this flag is in sector memory, the event is hidden at every market regardless of
        // the other checks.
        if (Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_02"))
            return false;
        if (!market.getFactionId().equals("jkf"))
            return false;
        // Only Step5 passes. A player who declines has the stage set to Step3, so the event stays
        // hidden while the stage remains there.
        boolean stage = JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step5;
        if (!stage)
            return false;
        return true;
    }

    @Override
    protected void regen(MarketAPI market) {
        // Skips work when the given market is the same object as the stored market field.
        // Otherwise the base class rebuilds the person and the two lines below override it.
        if (this.market == market) return;
        super.regen(market);
        // Runs after super.regen so this fixed portrait and name replace whatever the base class
        // generated.
        person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "JKF_JJACK"));
        person.setName(new FullName("极", "杰克", FullName.Gender.MALE));
    }

    public boolean isAlwaysShow() {
        return true;
    }

    @Override
    public void init(final InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        // Clears the flag that leave() sets, so a newly opened dialog does not start out finished.
        done = false;
        dialog.getVisualPanel().showPersonInfo(person, true);
        // The text is passed as null because the switch reads only the OptionId. This shows the
        // first branch without waiting for a click.
        optionSelected(null, OptionId.AFTER_ACT_1);
    }

    public void addPromptAndOption(final InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        // Regenerates for the dialog's market so the portrait and name are in place before the
        // prompt appears.
        regen(dialog.getInteractionTarget().getMarket());
        TextPanelAPI text = dialog.getTextPanel();
        text.addPara("\"不得不说，上次那一仗打的既突然又刺激！居然连改装守护者都给我们碰上了。哈哈！\" 极杰客一屁股坐在吧台高脚椅上，回头对我说道。",
                new Color(132,226,255,255));
        person.getFaction().getColor();
        // The option data is this event object rather than an OptionId, so optionSelected returns
        // early if it ever receives it.
        dialog.getOptionPanel().addOption("叫酒保来，给自己和他各来一杯威士忌。", this, new Color(132,226,255,255), null);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        // Returns before clearing the panel, so any data that is not an OptionId leaves the
        // current options untouched.
        if (!(optionData instanceof OptionId)) return;
        OptionId option = (OptionId) optionData;
        OptionPanelAPI options = dialog.getOptionPanel();
        TextPanelAPI text = dialog.getTextPanel();
        // Each branch rebuilds the option list from empty, so only the options it adds are shown.
        options.clearOptions();
        if (portraitActive)
        {
        }

        // Paths through the branches: AFTER_ACT_1 leads to ACCEPT or LEAVE, both of which lead to
        // CONTINUE1 or REALYLEAVE. CONTINUE1 then leads through CONTINUE2 to CONTINUE4, which
        // offers CONTINUE5 or REALYLEAVE.
        switch (option){
            case AFTER_ACT_1:
                text.addPara("\"嘿伙计，这就可真带劲！\"杰克一口饮尽杯中酒，哈哈大笑的对你说道，\"干了几票大的，谁曾想我们又坐在了极客势力的酒吧中畅谈人生啊。\"");
                text.addPara("杰克又向酒保要了两杯，回头望了望你，然后凑到你面前压低了声音和你说道。\"说来也巧，你知道我原来在极客军方里干过是吧？其实我一直和几位老熟人有着联系。\"他看了看四周，转过头和你说道。");
                options.addOption("示意他继续说", OptionId.ACCEPT);
                options.addOption("起身结账", OptionId.LEAVE);
                break;

            case LEAVE:
                text.addPara("你端起酒杯，喝了一大口，示意他继续说。\"这份视频数据里记录了这支叛军舰队的一些模糊影像。\"杰克从个人终端上下载了一份视频数据，把数据U盘滑到你酒杯旁，\"你可以在你的个人终端上仔细看看，反正极客军方的线人说，他们可能会再派侦察队去探探虚实。\"他微微一笑，说道，\"但我们倒是可以捷足先登！\"");
                options.addOption("接过数据U盘", OptionId.CONTINUE1);
                options.addOption("起身结账", OptionId.REALYLEAVE);
                break;
            case REALYLEAVE:
                text.addPara("\"行行行，头儿，都听你的。机会错过了还有下次。\"极杰客笑了笑道，起身把杯中酒一饮而尽。");
                // Only sets done; unlike end(), it does not notify the BarEventManager.
                leave();
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
                break;
            case ACCEPT:
                text.addPara("酒保送来两杯烈酒。\"这酒还真是不错！\"杰克拿起一杯，喝了一口，对你说，\"我的一位老朋友无意间透露，在这片星域，居然目击到我老东家的死对头 - 叛军的身影。\"他露出惊讶的表情，\"你能想象吗？这怎么可能？他们是怎么找到这里来的？不过...\"");
                text.addPara("\"金色与暗红色配装的舰船，不会有错！绝对是叛军舰队。我敢打包票，他们一定带了不少好东西！\"杰克凑进你，睁大眼睛兴奋地说道。");
                options.addOption("表示很感兴趣", OptionId.CONTINUE1);
                options.addOption("起身结账", OptionId.REALYLEAVE);
                break;
            case CONTINUE1:
                text.addPara("看到你拿了他给的数据U盘，知道你已经同意了，杰克两眼闪着金光，\"兄弟，够爽快！还是那句话，风险往往与财富共存。危险一定会有，但收益么，嘿嘿，你懂得。\"");
                text.addPara("\"虽然叛军舰队的实力还是很强的，但看在收益的份上，你说呢，呵呵。\"他说着，示意你打开个人终端，查看一下数据。");
                options.addOption("查看个人终端数据", OptionId.CONTINUE2);
                break;
            case CONTINUE2:
                text.addPara("\"你从视频数据中看到一支庞大的黄金的装甲与暗红色配装的舰队在某个不知名的星域航行。\"");
                text.addPara("\"因为距离太远，视频显示的舰队异常模糊，但也能看出这支舰队有不少你从未见过的舰船型号，以及武器。\"");
                text.addPara("\"最后你注意到视频下方的一段文字：极联历1859年8月17日，B7DF02勘探小队在UXX-0345未知星域发现极客叛军踪迹，从侦查设备录制的视频上看，这支舰队装备精良，为中型探索敢死队...\"");
                options.addOption("继续", OptionId.CONTINUE3);
                break;
            case CONTINUE3:
                text.addPara("\"...建议尽快派遣有战斗能力的特遣队前去做进一步核实。\"");
                options.addOption("结束阅读", OptionId.CONTINUE4);
                break;
            case CONTINUE4:
                text.addPara("你看完视频数据，把U盘交还给杰克，他挑了挑眉：\"头儿，怎么样？我们马上出发吧，机不可失，失不再来啊。\"他带着期待的眼神看向你。");
                options.addOption("表示愿意碰碰运气", OptionId.CONTINUE5);
                options.addOption("表示还是算了吧", OptionId.REALYLEAVE);
                break;
            case CONTINUE5:
                text.addPara("你在个人终端的数据中下载了具体星域坐标后，关闭了终端，起身和杰克一起离开酒吧。");
                text.addPara("你的任务日志已经更新");
                // Sets a different flag from the one shouldShowAtMarket checks, with an expiration
                // argument of 50.
                Global.getSector().getMemoryWithoutUpdate().set("$for_JKF_JJACK_mission_03", 1, 50f);
                // The intel is built from the live dialog and kept in the intel field.
                intel = new jkf_JJACK_bm_fleet_02(dialog);
                leave();
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step6);
                end(true);
        }
    }

    private void leave() {
        done = true;
    }

    /**
     * Marks the event done, then reports the interaction to the BarEventManager singleton.
     */
    private void end(boolean giveUp) {
        leave();
        BarEventManager.getInstance().notifyWasInteractedWith(this);
    }

    /**
     * UI colours come from the "jkf" faction, not from the person's faction.
     */
    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("jkf");
    }

    /**
     * Only the identity of each constant matters to the switch; their order has no effect.
     */
    private static enum OptionId {
        REALYLEAVE, AFTER_ACT_1, ACCEPT, LEAVE, CONTINUE1, CONTINUE2, CONTINUE3, CONTINUE4, CONTINUE5
    }

    protected PersonAPI officer;
    protected OfficerDataAPI officer_data;
    public static String JKF_JJACK_Key = "$JKF_JJACK_officer";
}
