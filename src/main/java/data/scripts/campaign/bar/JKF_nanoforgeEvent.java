/*
 * A bar event that lets the player trade three corrupted nanoforge special items, one Alpha core
 * commodity and CREDITS_COST_for_renew credits for one pristine nanoforge. The bar gets its entry
 * option from addPromptAndOption, and init then shows the person and runs the INIT step.
 * optionSelected moves through INIT, NEXT and one of ACCEPT, WAIT or CANCEL, clearing and
 * rebuilding the options at each step. ACCEPT can only be picked when hasItem passes, and that
 * check is what guards the exchange in giveAndRemoveItem. endEvent sets the shared done flag.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;
import com.fs.starfarer.api.util.Misc;

import java.util.Map;

public class JKF_nanoforgeEvent extends BaseBarEventWithPerson {
	/**
	 * Credits charged by the exchange; hasItem requires at least this much, and giveAndRemoveItem
	 * subtracts it.
	 */
	public static final float CREDITS_COST_for_renew = 500000;

	@Override
	protected String getPersonFaction() { return "jkf"; }

    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {
        // Adds no condition beyond the base class check, so the event may appear wherever the base
        // class allows.
        if (!super.shouldShowAtMarket(market)) return false;
        return true;
    }
	
	@Override
	public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		super.init(dialog, memoryMap);
		done = false;
		dialog.getVisualPanel().showPersonInfo(getPerson(), true);
		// Runs the INIT step directly, so the opening text and the first option appear as soon as
		// the dialog opens.
		optionSelected(null, Options.INIT);
	}
	
	@Override
	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// Builds the person for this market first, so getHeOrShe in the option text refers to that
		// person.
		regen(dialog.getInteractionTarget().getMarket());

		TextPanelAPI text = dialog.getTextPanel();
		text.addPara("遇到一个奇怪的人。");
		OptionPanelAPI options = dialog.getOptionPanel();
		// The option data is the event itself rather than an Options value, so optionSelected
		// ignores this choice.
		options.addOption("上前询问这个奇怪的商人，并问" + getHeOrShe() + "怎么了。", this);
	}
	
	private enum Options {
		INIT,
		NEXT,
		ACCEPT,
		WAIT,
		CANCEL
	}

	public void optionSelected(String optionText, Object optionData) {
		// Any data that is not an Options value, such as null or the event itself, leaves the
		// dialog unchanged.
		if (!(optionData instanceof Options)) return;

		TextPanelAPI text = dialog.getTextPanel();
		OptionPanelAPI options = dialog.getOptionPanel();
		// Clears the options so only the current step's choices are shown.
		options.clearOptions();
		
		switch ((Options)optionData) {
		case INIT:
			text.addPara("这位小友，相见既是有缘。我看你骨骼惊奇，定是此片星域未来之王者！在下不才，偶得一奇物，可使破镜重圆。");
			options.addOption("继续", Options.NEXT);
			break;
		case NEXT:
			text.addPara("若小友有意，在下可让 受损的纳米锻炉 恢复成 全新的纳米锻炉。只需要一点点材料便可。嘿嘿。材料如下：3个 受损的纳米锻炉； 1个 Alpha 核心； 500000 星币。");
					
			options.addOption("同意", Options.ACCEPT);
			options.addOption("暂无材料", Options.WAIT);
			options.addOption("拒绝", Options.CANCEL);
			
			// ACCEPT stays visible but disabled unless hasItem passes; for example, two corrupted
			// nanoforges disable it whatever the other holdings.
			options.setEnabled(Options.ACCEPT, hasItem());
			break;
		case ACCEPT:

				text.addPara("交付物品");

				// Nothing is checked again here, so the exchange depends on ACCEPT having been
				// enabled only when hasItem passed.
				giveAndRemoveItem(text);

				endEvent(true);
			break;
		case WAIT:
				text.addPara("在这里等你");
				endEvent(false);
			break;
		case CANCEL:
				text.addPara("算了吧");
				endEvent(true);
			break;
		}
	}
	
	/**
	 * Accepting and refusing pass true and report the interaction to the BarEventManager; WAIT
	 * passes false and only sets done.
	 */
	private void endEvent(boolean permanently) {
		done = true;
		if (permanently) {
			BarEventManager.getInstance().notifyWasInteractedWith(this);
		}
	}
	/**
	 * All three thresholds must hold at once: at least 3 corrupted nanoforges, at least 1 Alpha
	 * core and credits of at least CREDITS_COST_for_renew.
	 */
	private static boolean hasItem(){
		return (Global.getSector().getPlayerFleet().getCargo().getQuantity(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("corrupted_nanoforge", null)) >= 3
				&& Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity("alpha_core") >= 1
		&& Global.getSector().getPlayerFleet().getCargo().getCredits().get() >= CREDITS_COST_for_renew);
	}
	/**
	 * Takes the corrupted nanoforges, the core and the credits, adds one pristine nanoforge, and
	 * then prints the losses and the gain in matching highlight colours.
	 */
	private static void giveAndRemoveItem(TextPanelAPI text){

			Global.getSector().getPlayerFleet().getCargo().removeItems(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("corrupted_nanoforge", null), 3f);

			Global.getSector().getPlayerFleet().getCargo().removeCommodity("alpha_core", 1f);
			Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_for_renew);
			Global.getSector().getPlayerFleet().getCargo().addItems(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("pristine_nanoforge", null), 1f);

		text.addPara("失去 3× 受损的纳米煅炉", Misc.getNegativeHighlightColor());
		text.addPara("失去 1× Alpha 核心", Misc.getNegativeHighlightColor());
			// The int cast makes the text show 500000 rather than the float form 500000.0.
			text.addPara("失去 " +(int)CREDITS_COST_for_renew+ "× 星币", Misc.getNegativeHighlightColor());

		text.addPara("获得 1× 全新的纳米煅炉", Misc.getPositiveHighlightColor());
	}

}
