// Stand-in for the game's API: base of a bar event with a person to talk to.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;

import java.util.Map;
import java.util.Random;

public class BaseBarEventWithPerson implements PortsideBarEvent {
    protected InteractionDialogAPI dialog;
    protected Map<String, MemoryAPI> memoryMap;
    protected boolean done;
    protected MarketAPI market;
    protected PersonAPI person;
    protected Random random = new Random();

    public BaseBarEventWithPerson() {
    }

    public boolean shouldShowAtMarket(MarketAPI market) {
        return true;
    }

    public boolean isAlwaysShow() {
        return false;
    }

    /** Makes a new person for the market. */
    protected void regen(MarketAPI market) {
        this.market = market;
        person = createPerson();
    }

    /**
     * Here the person gets only a faction and a gender, with no name, rank, post or portrait; the
     * game's version makes a random person of the faction.
     */
    protected PersonAPI createPerson() {
        PersonAPI p = Global.getFactory() != null ? Global.getFactory().createPerson() : host.Stand.in(PersonAPI.class);
        p.setFaction(getPersonFaction());
        p.setGender(getPersonGender());
        return p;
    }

    protected String getPersonFaction() {
        return "independent";
    }

    /** Male or female at random. */
    protected FullName.Gender getPersonGender() {
        return random.nextBoolean() ? FullName.Gender.MALE : FullName.Gender.FEMALE;
    }

    public PersonAPI getPerson() {
        return person;
    }

    public String getHeOrShe() {
        return person != null && person.getGender() == FullName.Gender.FEMALE ? "she" : "he";
    }

    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
    }

    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        this.dialog = dialog;
        this.memoryMap = memoryMap;
        done = false;
    }

    public void optionSelected(String optionText, Object optionData) {
    }

    /** True once the event has closed its dialog. */
    public boolean isDialogFinished() {
        return done;
    }

    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction(getPersonFaction());
    }
}
