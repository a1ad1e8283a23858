/*
 * A bar-conversation event shown only at markets of the "jkf" faction, and only while
 * JKF_JJACK_Search is at Step7 and sector memory lacks "$for_JKF_JJACK_mission_03". init opens the
 * dialog and feeds AFTER_ACT_1 into optionSelected. From then on, each button carries an OptionId
 * that optionSelected maps to the next block of text and buttons. Declining (REALYLEAVE) moves the
 * search back to Step3. Finishing at CONTINUE4 creates the jkf_JJACK_bm_fleet_03 intel, moves the
 * search to Step8 and tells BarEventManager the event was used.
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

import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_03;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P03 extends BaseBarEventWithPerson {

	public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";

	private String commodityId;
	private jkf_JJACK_bm_fleet_03 intel = null;

	private MarketAPI market;

	private int requiredAmount;
	private String reward;
	private float timeLeft;
	private boolean portraitActive = false;

	// 本地任务人数据
	protected CampaignFleetAPI player_fleet;
	protected PersonAPI officer;
	protected OfficerDataAPI officer_data;

	public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

	@Override
	public boolean shouldShowAtMarket(MarketAPI market) {
		// Logs the market name on every visibility check, before any filter runs.
		Global.getLogger(this.getClass()).info("Eventison" + market.getName());

		//检查酒馆
		if (!super.shouldShowAtMarket(market)) return false;
		// The presence of this sector memory key hides the event, whatever the stage.
		if (Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_03")) return false;
		if (!market.getFactionId().equals("jkf")) return false;

		// 阶段控制
		boolean stage = JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step7;
		// Only Step7 passes, so any stage change made by optionSelected (to Step3 or Step8) hides
		// the event at the next check.
		if(!stage) return false;

		return  true;
	}

	@Override
	protected void regen(MarketAPI market) {
		// When the given market equals the market field, the person built earlier is kept and not
		// rebuilt.
		if(this.market == market) return;
		super.regen(market);

		// The portrait and name are set after super.regen, which supplies the person they are
		// applied to.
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
		// Clears done so the dialog stays open; leave() sets it again when the conversation ends.
		done = false;
		dialog.getVisualPanel().showPersonInfo(person, true);
		// Passing AFTER_ACT_1 directly shows the first block of text without the player pressing a
		// button.
		optionSelected(null, OptionId.AFTER_ACT_1);
	}

	@Override
	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// Calls regen first so that person is set before its faction is read below.
		regen(dialog.getInteractionTarget().getMarket());
		TextPanelAPI text = dialog.getTextPanel();
		text.addPara("\"老大，你听说过余辉么？\" 极杰客一捧着一大瓶啤酒问到。", new Color(132, 226, 255, 255));
		person.getFaction().getColor();
		// This option carries the event itself as its data, not an OptionId, so optionSelected
		// ignores it.
		dialog.getOptionPanel().addOption("表示听说过（其实还干掉不少余辉舰队呢）。", this, new Color(132, 226, 255, 255), null);
	}


	/**
	 * Steps of the conversation; each value picks one case in optionSelected.
	 */
	private enum OptionId {
		REALYLEAVE,AFTER_ACT_1,ACCEPT,LEAVE,CONTINUE1,CONTINUE2,CONTINUE3,CONTINUE4;
	}


	@Override
	public void optionSelected(String optionText, Object optionData) {
		// Non-OptionId data, such as the event object from the prompt, returns here before the
		// option list is cleared.
		if (!(optionData instanceof OptionId))return;
		OptionId option = (OptionId) optionData;
		OptionPanelAPI options = dialog.getOptionPanel();
		TextPanelAPI text = dialog.getTextPanel();
		// Options are cleared before each step, so only the buttons added by the chosen case
		// remain.
		options.clearOptions();


		if(portraitActive) {
		}
		switch (option) {
			case AFTER_ACT_1:
				text.addPara("\"你知道余辉其实是在速子科技公司的控制下么？\"杰克大口喝着啤酒，含糊不清的问到，\"嘿嘿，两次AI战争，AI根本没有叛乱，都是速子搞得鬼。\"");
				text.addPara("杰克又向酒保要了一瓶啤酒，然后凑到你面前压低了声音和你说道。\"我啊，很早以前闯江湖的时候，发现好多被困在不同遥远星系里的余辉舰队。\"他看了看四周，转过头和你说道。");
				options.addOption("示意他继续说", OptionId.ACCEPT);
				options.addOption("起身结账", OptionId.LEAVE);
			break;
			case ACCEPT:
				text.addPara("\"有一个星系我还没去过。那时我所在的舰队横轴跳跃进去后，发现不少大型余辉舰队正在星系内巡逻。\"杰克拿起啤酒，又喝了一大口，对你说，\"然后迫不得已，只能紧急再次横轴跳跃到深空间，不然那些余辉舰队就会像狗皮膏药一样粘着你不放。\"");
				text.addPara("\"现在咱们舰队的实力完全没问题啦，不像我当时开的大锤头。想不想去碰碰运气？\"杰克凑进你，睁大眼睛兴奋地说道。");
				options.addOption("表示很感兴趣", OptionId.CONTINUE1);
				options.addOption("起身结账", OptionId.REALYLEAVE);
				break;
			case LEAVE:
				text.addPara("你端起酒杯，泯了一口，示意他继续说。\"这是具体星系的坐标。\"杰克从个人终端上下载了一份数据，把数据U盘滑到你酒杯旁，\"你可以在你的个人终端上仔细看看。\"他微微一笑，说道，\"无人舰队，OH YEAH!\"");
				options.addOption("接过数据U盘", OptionId.CONTINUE1);
				options.addOption("起身结账", OptionId.REALYLEAVE);
				break;
			// Marks done, then sets Step3; with the stage no longer Step7, shouldShowAtMarket
			// returns false.
			case REALYLEAVE:
				text.addPara("\"行行行，头儿，都听你的。机会错过了还有下次。\"极杰客笑了笑道，起身把瓶中啤酒一饮而尽。");
				leave();
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
				break;
			case CONTINUE1:
				text.addPara("看到你拿了他给的数据U盘，知道你已经同意了，杰克哈哈一笑，\"表示答应了？还是那句话，风险往往与财富共存。危险一定会有，但收益么，嘿嘿，你懂得。\"");
				text.addPara("\"我们到时候还可能捞几个Alpha核心玩玩，那东西可是很值钱的。\"他说着，示意你打开个人终端，查看一下数据。");
				options.addOption("查看个人终端数据", OptionId.CONTINUE2);
				break;
			case CONTINUE2:
				text.addPara("\"你从数据信息中锁定了目标星系。\"");
				options.addOption("结束阅读", OptionId.CONTINUE3);
				break;
			case CONTINUE3:
				text.addPara("你看完视频数据，把U盘交还给杰克，他挑了挑眉：\"头儿，怎么样？我们马上出发吧，机不可失，失不再来啊。\"他带着期待的眼神看向你。");
				options.addOption("表示愿意碰碰运气", OptionId.CONTINUE4);
				options.addOption("表示还是算了吧", OptionId.REALYLEAVE);
				break;
			case CONTINUE4:
				text.addPara("你关闭了终端，起身和杰克一起离开酒吧。");
				text.addPara("你的任务日志已经更新");
				// The intel is built from the live dialog before leave() and end() close the
				// conversation.
				intel = new jkf_JJACK_bm_fleet_03(dialog);
				leave();
				// Step8 also fails the Step7 check, so the event does not show again.
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step8);
				end(true);
			break;
		}
	}
	/**
	 * Setting done closes the conversation without telling BarEventManager.
	 */
	private void leave(){
		done = true;
	}

	/**
	 * Calls leave() and also reports the interaction to BarEventManager; only CONTINUE4 takes this
	 * path.
	 */
	private void end(boolean giveUp) {
			leave();
			BarEventManager.getInstance().notifyWasInteractedWith(this);
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		// Dialog colors come from the "jkf" faction rather than the person's own faction.
		return Global.getSector().getFaction("jkf");
	}

}
