/*
 * Runs a one-time bar encounter at "jkf"-faction markets that is offered only while the quest
 * stage is Step1. The dialog advances through OptionId values, and each choice clears the options
 * and adds the next ones. Accepting creates an officer with four skills, adds it to the player
 * fleet and sets the stage to Step2. Declining at either prompt sets Step3 instead. Both outcomes
 * move the stage off Step1, so shouldShowAtMarket stops offering the event.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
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
import com.fs.starfarer.api.plugins.OfficerLevelupPlugin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JKF_JJACK_bar_event extends BaseBarEventWithPerson {
	private boolean portraitActive = false;
	/**
	 * These three fields are filled only when the player accepts at CONTINUE6.
	 */
	protected CampaignFleetAPI player_fleet;
	protected PersonAPI officer;
	protected OfficerDataAPI officer_data;
	/**
	 * Sector memory flag that is set to true once the officer has been recruited.
	 */
	public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

	@Override
	public boolean shouldShowAtMarket(MarketAPI market) {
		Global.getLogger(this.getClass()).info("Eventison" + market.getName());
		if (!super.shouldShowAtMarket(market))
			return false;
		if (!market.getFactionId().equals("jkf"))
			return false;
		// Any stage other than Step1 hides the event. After LEAVE (Step3) or CONTINUE7 (Step2) it
		// is no longer offered at any market.
		boolean stage = JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step1;
		if (!stage) {
			return false;
		}
		return true;
	}

	@Override
	protected void regen(MarketAPI market) {
		// Regenerating is skipped for the market already prepared, so repeat visits keep the same
		// person. After super.regen the portrait and name are overwritten with fixed values.
		if (this.market == market) return;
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
		// done is set by leave(); clearing it here keeps a freshly opened dialog running.
		done = false;
		dialog.getVisualPanel().showPersonInfo(person, true);
		// Jumps straight into the first exchange, so the dialog opens with the AFTER_ACT_1 text
		// and choices.
		optionSelected(null, OptionId.AFTER_ACT_1);
	}

	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// Regenerates for the current market so the person exists before the prompt text is shown.
		regen(dialog.getInteractionTarget().getMarket());
		TextPanelAPI text = dialog.getTextPanel();
		text.addPara("你正准备离开酒吧的时候，一位黑头发的中年男子吸引了你的目光。有一双泛着蓝光的眼睛的他此时整百无聊赖的摇晃着手中的酒杯。忽然，仿佛知道你正在看他一般，他将双眼转向你，并报以微笑点头。",
				new Color(132, 226, 255, 255));
		Color color = person.getFaction().getColor();

		// The option data is this event rather than an OptionId, so optionSelected returns early
		// if it receives that option.
		dialog.getOptionPanel().addOption("上前打招呼，并询问他在做什么。", this, new Color(132, 226, 255, 255), null);
	}

	/**
	 * For handling option presses.
	 */
	@Override
	public void optionSelected(String optionText, Object optionData) {
		if (!(optionData instanceof OptionId))
			return;

		OptionId option = (OptionId) optionData;
		OptionPanelAPI options = dialog.getOptionPanel();
		TextPanelAPI text = dialog.getTextPanel();

		// Clearing first means only the options added by the chosen case stay on screen.
		options.clearOptions();

		if (portraitActive) {
		}
		switch (option) {

			case AFTER_ACT_1:
				text.addPara("看到你向他打招呼，男子撇了撇手，示意你坐下。");
				text.addPara("\"我们以前认识吗？舰长先生，我该如何称呼您？不介意的话，我可以冒昧的请求您的帮助么？只是，一点小小的要求而已\"他笑着说道。");
				options.addOption("点头并示意他继续。", OptionId.ACCEPT);
				options.addOption("摇头并起身离开。", OptionId.LEAVE);
				break;
			case ACCEPT:
				text.addPara("中年男子一口把杯中酒饮尽，然后开始讲述他的委托。");
				options.addOption("继续", OptionId.CONTINUE1);
				break;
			case LEAVE:
				text.addPara(
						"可惜了，实在是太冒昧了，哈哈。别介意，我的朋友，后会有期。");
				// Both refusal points, AFTER_ACT_1 and CONTINUE5, lead here, and Step3 stops the
				// event from showing again.
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
				leave();
				break;
			case CONTINUE1:
				text.addPara("\"我曾在军队服役，和你一样，是一位舰长。不幸的是我误入了一场令人不安的大阴谋之中。\"");
				options.addOption("继续", OptionId.CONTINUE2);
				break;

			case CONTINUE2:
				text.addPara("\"在一场战斗中，只剩下包括我在内的几十人生还，但这个任务是极度机密的，我感觉我是被出卖了。可我并不知道是谁干的。为此我被关了10年。。。刚刚被放出来。\"");
				options.addOption("继续", OptionId.CONTINUE3);
				break;
			case CONTINUE3:
				text.addPara("\"正好，在那次事件发生之前，我阴差阳错的得知了一些极度机密的信息。抱歉，我暂时不能向你透露更多这些机密。但总有一天，我是说，你能帮助我的前提下，我会慢慢告知你的。\"");
				options.addOption("继续", OptionId.CONTINUE4);
				break;
			case CONTINUE4:
				text.addPara(
						"\"我不急着我调查真相，因为毕竟已经过去了很久很久了。只是我想找一个靠谱并有潜力的人下注。而我在刚才注意到你的时候，我有预感，你，就是我要找的那个人，绝对没错。\"");
				options.addOption("询问他具体要如何帮助他。", OptionId.CONTINUE5);
				break;
			case CONTINUE5:
				text.addPara("\"很简单，请让我加入你的舰队。\"他站起身来严肃的请求到。\n" +
						"\"请允许我现在正式做自我介绍，我叫极杰客，来自另外一个维度空间。相信我的能力不会令你失望。\"");
				options.addOption("同意极杰客的请求。", OptionId.CONTINUE6);
				options.addOption("拒绝他的请求。", OptionId.LEAVE);
				break;
			case CONTINUE6:
				text.addPara("\"哦呼！太好了！\"听到你接受了请求，极杰客大声笑了起来。并走向你，伸出手和你的手握在一起。");
				text.addPara("\"放心，我会慢慢告诉你我所知道的一切，等时机成熟的时候。\"他凑到你耳边轻轻的说道。");
				text.addPara("极杰客已经加入了你的舰队", new Color(132, 226, 255, 255));
				List<String> JKF_JJACK = new ArrayList<String>();
				JKF_JJACK.add("JKF_weapon_mastery");
				JKF_JJACK.add("JKF_pilot_mastery");
				JKF_JJACK.add("flux_regulation");
				JKF_JJACK.add("combat_endurance");
				// The flag is written only the first time, so a repeat recruitment leaves it
				// unchanged.
				if (!Global.getSector().getMemoryWithoutUpdate().contains(JKF_JJACK_Key))
					Global.getSector().getMemoryWithoutUpdate().set(JKF_JJACK_Key, true);
				officer = Global.getFactory().createPerson();
				officer_data = Global.getFactory().createOfficerData(officer);
				// Stores 1 under this key with a 40-day expiry.
				Global.getSector().getMemoryWithoutUpdate().set("$for_JKF_JJACK_mission_01", 1, 40f);
				// Each of the four listed skills is set to level 1.
				for (String JKF_JJACK_skill : JKF_JJACK) {
					officer.getStats().setSkillLevel(JKF_JJACK_skill, 1);
				}
				OfficerLevelupPlugin plugin = (OfficerLevelupPlugin)Global.getSettings().getPlugin("officerLevelUp");
				// Grants the XP that the "officerLevelUp" plugin reports for level 1.
				officer.getStats().addXP(plugin.getXPForLevel(1));
				officer.setPersonality("aggressive");
				// Copies name, portrait and gender from the bar person, so the recruited officer
				// matches the character the player talked to.
				officer.setName(person.getName());
				officer.setPortraitSprite(person.getPortraitSprite());
				officer.setGender(person.getGender());
				player_fleet = Global.getSector().getPlayerFleet();
				player_fleet.getFleetData().addOfficer(officer);
				options.addOption("结束对话", OptionId.CONTINUE7);
				break;
			case CONTINUE7:
				// Marks the dialog done, moves the stage to Step2 and reports the interaction
				// through end().
				leave();
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step2);
				end(true);
			default:
				break;
		}
	}

	private void leave() {
		done = true;
	}

	/**
	 * Finishes the dialog and tells BarEventManager that this event was interacted with.
	 */
	private void end(boolean giveUp) {
		leave();
		BarEventManager.getInstance().notifyWasInteractedWith(this);
	}

	/**
	 * Dialog steps; each case in optionSelected adds options that point to the next step.
	 */
	private enum OptionId {
		AFTER_ACT_1,
		ACCEPT,
		LEAVE,
		CONTINUE1,
		CONTINUE2,
		CONTINUE3,
		CONTINUE4,
		CONTINUE5,
		CONTINUE6,
		CONTINUE7,
	}
}
