/*
 * Holds the outcome of one attack on one target: the target's position, whether it was a normal
 * hit, a miss or a critical, the damage dealt, and whether the target ended at zero life or below.
 */
package com.galvilin.formation;

public final class HitResult {

    /** 被攻击者的阵位 */
    private int position = 0;
    /** 打击结果，0击中，1没有击中，3暴击 */
    private int result = 0;
    /** 被攻击者受到的伤害值 */
    private int hp = 0;
    /** 是否导致死亡 */
    private boolean dead = false;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }


    public final void setDead(boolean dead) {
        this.dead = dead;
    }

    public final int getResult() {
        return result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final int getHp() {
        return hp;
    }

    /**
     * Battle stores the damage truncated to an int here, and 0 on a miss.
     */
    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final boolean isDead() {
        return dead;
    }

    public final void print() {
        System.out.println("被攻击者 阵位："+position+" 结果："+result+" 生命:"+hp+" 死亡："+dead);
    }
}
