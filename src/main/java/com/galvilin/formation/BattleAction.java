/*
 * Records one step of a fight for playback: the attacker's camp and position, whether it was a
 * normal attack or a treasure, the treasure's code, quality and attack style, and one HitResult
 * per target struck. An action of type 2 instead carries only the two life totals compared when a
 * fight runs out of rounds. Battle creates one per attack, fills it with setters and addHit, and
 * adds it to the fight's action list.
 */
package com.galvilin.formation;

import java.util.ArrayList;
import java.util.Iterator;

public final class BattleAction {

    /** 0 表示我方阵营，1 表示对方阵营 */
    private int camp = 0;
    /** 发起攻击者的阵位 */
    private int position = 0;
    /** 0普通攻击 1使用法宝 2拼血结束 */
    private int actionType = 0;
    /** 法宝编号 */
    private int skill = 0;
    /** 品质 */
    private int quality = 0;
    /** 攻击范围类型 */
    private int attackType = 0;
    /** 打击结果 */
    private ArrayList hits = null;
    /** 拼血结束战斗 玩家总血量 */
    private int selfHp = 0;
    /** 拼血结束战斗 敌人总血量 */
    private int enemyHp = 0;
    
    /**
     * The hit list is created here and never replaced, so addHit and getHits always find a list.
     */
    public BattleAction() {
        hits = new ArrayList();
    }
    
    public final int getSelfHp() {
        return selfHp;
    }
    
    public final void setSelfHp(int selfHp) {
        this.selfHp = selfHp;
    }
    
    public final void addHit(HitResult hr) {
        hits.add(hr);
    }
    
    /**
     * True only when hitCamp differs from this action's camp and some hit has hitPosition; hits
     * land on the other side, so the camp check keeps a position on the attacker's own side from
     * matching.
     */
    public final boolean hasHitResult(int hitCamp, int hitPosition) {
        boolean result = false;
        if (hitCamp != camp) {
            for (Iterator it=hits.iterator(); it.hasNext();) {
                HitResult hr = (HitResult)it.next();
                if (hr.getPosition() == hitPosition) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    public final int getEnemyHp() {
        return enemyHp;
    }
    
    public final void setEnemyHp(int enemyHp) {
        this.enemyHp = enemyHp;
    }
    
    public final int getPosition() {
        return position;
    }
    
    public final void setPosition(int position) {
        this.position = position;
    }
    
    public final int getActionType() {
        return actionType;
    }
    
    public final void setActionType(int type) {
        this.actionType = type;
    }
    
    public final int getCamp() {
        return camp;
    }
    
    public final void setCamp(int camp) {
        this.camp = camp;
    }
    
    public final int getSkill() {
        return skill;
    }
    
    public final void setSkill(int skill) {
        this.skill = skill;
    }

    public final int getQuality() {
        return quality;
    }
    
    public final void setQuality(int quality) {
        this.quality = quality;
    }
    
    /**
     * Returns the live list, so changes made through it change this action's hits.
     */
    public final ArrayList getHits() {
        return hits;
    }
    
    public final void setAttackType(int attackType) {
        this.attackType = attackType;
    }
    
    public final void print() {
        // A type-2 action prints only the two totals, because its other fields and hit list stay
        // at their defaults.
        if (actionType != 2) {
            System.out.println("阵营："+camp+ " 阵位："+position);
            System.out.println("动作类型:"+actionType+" 技能:"+skill+" 品质:"+quality);
            System.out.println("攻击类型:"+attackType+" 攻击数量："+hits.size());
            for (int i=0; i<hits.size(); i++) {
                ((HitResult)hits.get(i)).print();
            }
        } else {
            System.out.println("拼血 self:"+selfHp+" <==================> enemy:"+enemyHp);
        }
    }
}
