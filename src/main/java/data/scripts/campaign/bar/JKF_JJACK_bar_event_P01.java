/*
 * A bar event that offers a scripted conversation with a fixed character at markets of the "jkf"
 * faction, but only while the shared JKF_JJACK_Search stage is Step2. Picking the prompt runs
 * init, which shows the person and jumps straight to the first scene. From there optionSelected
 * moves through the OptionId scenes. Declining moves the stage to Step3. Agreeing sets a 40-day
 * memory flag, creates a jkf_JJACK_bm_fleet_01 intel, moves the stage to Step4 and reports the
 * interaction to BarEventManager.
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

import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_01;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P01 extends BaseBarEventWithPerson {
    public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";
    private String commodityId;
	/**
	 * Holds the intel object, assigned only when the player agrees in CONTINUE5.
	 */
	private jkf_JJACK_bm_fleet_01 intel = null;
    private MarketAPI market;
    private int requiredAmount;
    private String reward;
    private float timeLeft;
    private boolean portraitActive = false;

    protected CampaignFleetAPI player_fleet;
    protected PersonAPI officer;
    protected OfficerDataAPI officer_data;
    public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {
		// Logs the market name every time visibility is checked, before any gate runs.
		Global.getLogger(this.getClass()).info("Eventison"+market.getName());
        // The base class's own checks come first, then the event-specific gates.
        if (!super.shouldShowAtMarket(market)) return false;
        // Presence of this sector-wide memory key hides the event at every market.
        if(Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_01"))
        {
            return false;
        }
        if(!market.getFactionId().equals("jkf"))
        {
            return false;
        }
        // Both dialog endings move the stage past Step2, so after either one this check hides the
        // event.
        boolean stage = JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step2;
        if(!stage)
        {
            return false;
        }

        return true;
    }

    @Override
    protected void regen(final MarketAPI market) {
        if (this.market == market) return;
        // The base class builds the person first, so the fixed portrait and name must be set
        // afterwards to replace the generated ones.
        super.regen(market);

        person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "JKF_JJACK"));
        person.setName(new FullName("极", "杰克", FullName.Gender.MALE));
    }

    @Override
    public boolean isAlwaysShow() {
        return true;
    }

    @Override
    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        // Clears done so the dialog stays open even if an earlier run had set it.
        done = false;

        dialog.getVisualPanel().showPersonInfo(person, true);
        
        // Calls optionSelected directly so the first scene prints without the player clicking
        // anything.
        optionSelected(null, OptionId.AFTER_ACT_1);
    }

    @Override
    public void addPromptAndOption(final InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        // Regenerating here ensures the person has the fixed portrait and name before the prompt
        // is shown.
        regen(dialog.getInteractionTarget().getMarket());
        TextPanelAPI text = dialog.getTextPanel();
        text.addPara("\"嘿，哥们，有时间么? 我们喝一杯如何？\" 极杰客在酒吧门口微笑着对你说道。",new Color(132, 226, 255, 255));

        person.getFaction().getColor();
        dialog.getOptionPanel().addOption("请他来一杯。", this, new Color(132, 226, 255, 255), null);
    }

	public void optionSelected(String optionText, Object optionData) {
		// Data that is not an OptionId, such as the event object passed as prompt data, is
		// ignored.
		if (!(optionData instanceof OptionId)) return;
		OptionId option = (OptionId) optionData;
		OptionPanelAPI options = dialog.getOptionPanel();
		TextPanelAPI text = dialog.getTextPanel();
		// Clearing first means each scene shows only the choices it adds below.
		options.clearOptions();
		if (portraitActive) {
		}
		switch (option) {
			case AFTER_ACT_1:
				text.addPara("\"伙计，感谢你的这杯酒。\"杰克摇晃着手中的酒杯，目光从你身上移开，\"相处这段时间下来，我感觉你是个值得信赖的家伙。\"");
				text.addPara("杰克放下手中的酒杯，先四周张望了一下，然后压低了声音和你说道。\"就如同第一次见面我说的，等到时机成熟，我会慢慢告诉你一些有趣的事情。来，先来干上一杯如何？\"他微笑着举起了酒杯。");
				// ACCEPT and LEAVE both lead on to CONTINUE1 or REALYLEAVE.
				options.addOption("和他碰杯", OptionId.ACCEPT);

				options.addOption("起身结账", OptionId.LEAVE);
				break;
			case ACCEPT:
				text.addPara("你们碰了碰杯，饮尽杯中酒。\"好酒啊！过瘾！\"杰克打了个响指，又要了两杯酒后，对你说，\"其实在我服役期间，是负责探索这该死的英仙座的一支舰队的长官，我们探索到了很多有趣的东西。\"他顿了顿，\"以及，不少很有价值的东西。\"");
				text.addPara("\"不管你信不信，这鬼地方居然有不少藏宝图，我是说信息U盘。\"杰克凑到你耳边，轻轻的低语道。");
				options.addOption("示意继续", OptionId.CONTINUE1);
				options.addOption("起身结账", OptionId.REALYLEAVE);
				break;
			case LEAVE:
				text.addPara("你端起酒杯，和他手里的杯子碰了碰，他继续说道。\"这次我们先从软柿子捏起吧。\"杰克从个人终端上下载了一份数据，把数据U盘滑到你酒杯旁，\"你可以在你的个人终端上仔细看看，在我从局子里出来之后，我还没去这片区域探查过。\"他看向远处，悠悠的说道，\"或许可以去碰碰运气。\"");
				options.addOption("示意继续", OptionId.CONTINUE1);
				options.addOption("起身结账", OptionId.REALYLEAVE);
				break;
			case REALYLEAVE:
				text.addPara("\"还是那句话，有钱大家赚，不等这一天。\"极杰客微笑道，起身把杯中酒一饮而尽。");
				// Refusing closes the dialog and sets Step3 without calling end, so
				// BarEventManager is not notified on this path.
				leave();
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
				break;
			case CONTINUE1:
				text.addPara("听到你依然感兴趣，杰克两眼闪着金光，\"兄弟，这鬼地方我也好一段时间没去过了，风险往往与财富共存。危险一定会有，但收益么，嘿嘿。\"");
				text.addPara("\"不用我说，你自然了解。\"他边说边撇了撇嘴，示意你打开个人终端，查看一下数据。");
				options.addOption("查看个人终端数据", OptionId.CONTINUE2);
				break;
			case CONTINUE2:
				text.addPara("\"极联历259年2月18日，找到一片新的星域，或许可以碰碰运气，探索周边星云。目前没有任何发现。\"");
				text.addPara("\"极联历259年2月22日，在本星域一片未知古战场残骸区探索到一个全新的纳米锻炉，一些原材料，以及核心数枚。\"");
				text.addPara("\"极联历259年2月25日，舰队突然遭遇未知时空风暴，多艘舰船损毁，其中装载探索物品的舰船也失联了。我们为数不多的舰船强行启动横轴跳跃躲过一劫。祝他们好运吧。\"");
				options.addOption("继续", OptionId.CONTINUE3);
				break;
			case CONTINUE3:
				text.addPara("\"极联历259年2月26日，标记此星域，等待时机尝试再次探索。\"");
				options.addOption("结束阅读", OptionId.CONTINUE4);
				break;
			case CONTINUE4:
				text.addPara("你看完日志数据，抬起头看向杰克，他做了一个无奈状：\"伙计，这么多年过去了，可能现在已经没有危险了也说不定啊，哈哈。\"他带着期待的眼神看向你。");
				options.addOption("表示愿意碰碰运气", OptionId.CONTINUE5);
				options.addOption("表示还是算了吧", OptionId.REALYLEAVE);
				break;
			case CONTINUE5:
				text.addPara("你从数据中下载了具体星域坐标后，关闭了终端，并起身离开酒吧。");
                text.addPara("你的任务日志已经更新");
				// The flag is set in sector memory with an expiry of 40 days.
				Global.getSector().getMemoryWithoutUpdate().set("$for_JKF_JJACK_mission_02", 1, 40f); //最大存储时间40天
				intel = new jkf_JJACK_bm_fleet_01(dialog);
				leave();
				// Step4 is set before end runs, so later visibility checks at any market fail the
				// Step2 gate.
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step4);
				end(true);
				break;
		}
	}

	private void leave() {
		// Setting done tells the base class that this event's dialog is finished.
		done = true;
	}

	private void end(boolean giveUp) {
		// Marks the event done, then reports it to the bar event manager.
		leave();
		BarEventManager.getInstance().notifyWasInteractedWith(this);
	}

    public FactionAPI getFactionForUIColors() {
        // UI colors come from the "jkf" faction rather than from the market's faction.
        return Global.getSector().getFaction("jkf");
    }

	/**
	 * Each constant is one scene, and optionSelected switches on these values.
	 */
	private enum OptionId {
		REALYLEAVE,
		AFTER_ACT_1,
		ACCEPT,
		LEAVE,
		CONTINUE1,
		CONTINUE2,
		CONTINUE3,
		CONTINUE4,
		CONTINUE5
		
	}
}
