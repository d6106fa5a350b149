/*
 * Holds a treasure's numeric settings and a list of targets as plain get and set pairs, with no
 * validation and no derived values. Every number defaults to 0 until set, and each setter stores
 * the value exactly as given, so negative or out-of-range values pass through unchanged.
 */
package com.galvilin.formation;

import java.util.ArrayList;

public final class TreasureSpec {
    
    private int skillId = 0;
    
    private int quality = 0;
    
    private int level = 0;
    
    private int power = 0;
    
    private int range = 0;
    
    private int cooldown = 0;
    
    private int bonus = 0;
    
    private int extra = 0;

    private int duration = 0;
    
    private int atkBonus = 0;
    
    private int defBonus = 0;
    
    private int hpBonus = 0;

    /**
     * Starts as an empty list, so getTargets returns a list even before setTargets is called.
     */
    private ArrayList targets = new ArrayList();
    
    public final int getSkillId() {
        return skillId;
    }

    public final void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    /**
     * Stores the given reference itself, so later changes the caller makes to that list show
     * through getTargets; passing null makes getTargets return null.
     */
    public final void setTargets(ArrayList targets) {
        this.targets = targets;
    }

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Returns the stored list itself, so callers that change it change this object's targets.
     */
    public final ArrayList getTargets() {
        return targets;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }

    public final void setRange(int range) {
        this.range = range;
    }

    public final int getRange() {
        return range;
    }

    public final void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public final int getCooldown() {
        return cooldown;
    }

    public final void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public final int getBonus() {
        return bonus;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

    public final int getExtra() {
        return extra;
    }

    public final void setPower(int power) {
        this.power = power;
    }

    public final int getPower() {
        return power;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setAtkBonus(int atkBonus) {
        this.atkBonus = atkBonus;
    }

    public final int getAtkBonus() {
        return atkBonus;
    }

    public final void setDefBonus(int defBonus) {
        this.defBonus = defBonus;
    }

    public final int getDefBonus() {
        return defBonus;
    }

    public final void setHpBonus(int hpBonus) {
        this.hpBonus = hpBonus;
    }

    public final int getHpBonus() {
        return hpBonus;
    }
}
