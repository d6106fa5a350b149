/*
 * Plays back a turn-based battle on screen. setupPve or setupPvp builds the two formations and
 * scene textures, and initBattle runs the Battle engine to fill a list of BattleAction steps and
 * lay out Fighter views. After that, update and render are called once per frame. update drives a
 * state machine held in the state field: a 20-tick pause before each step, a speed count-up intro,
 * normal attacks paced by an aura view, skills paced by a SkillAction, an HP-drain phase and a
 * closing banner. Hits change Fighter hit points and push BattleEffect objects into the shared
 * effects list, which update prunes and render draws; isFinished reports completion once the last
 * state is reached and every effect has run out.
 */
package com.game.battle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.game.anim.SpriteAnimation;
import com.galvilin.formation.Battle;
import com.galvilin.formation.BattleAction;
import com.galvilin.formation.Formation;
import com.galvilin.formation.HitResult;
import com.galvilin.formation.LcgRandom;
import com.galvilin.formation.Ogre;
import com.galvilin.formation.TreasureSpec;
import com.game.db.Database;
import com.game.db.QueryResult;
import com.game.graphics.ActorFactory;
import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.engine.core.RenderView;
import com.engine.core.StageManager;
import com.game.resource.loader.ResourceLoader;
import com.game.text.TextFactory;
import game.AudioManager2;

import java.util.ArrayList;
import java.util.Iterator;

public final class BattleManager {
    // 屏幕宽高
    public static int screenWidth = RenderView.WIDTH;
    public static int screenHeight = RenderView.HEIGHT;
    //闪避飘字图片
    private BinFrame uiTexture = null;
    //战斗场景背景和前景纹理
    private BinFrame backTexture = null;
    private BinFrame frontTexture = null;
    //战斗我方神将阵型和敌方神将阵型
    private Formation ownTeam = null;
    private Formation enemyTeam = null;
    //状态0推进步骤 状态1开场 状态2普通攻击 状态3技能 状态4统率比拼 状态5结束动画 状态6结束
    private int state = 0;
    //战斗步骤计时器
    private int stateTimer = 0;
    // 当前步骤索引
    private int stepIndex = 0;
    // 当前战斗步骤
    private BattleAction currentStep = null;
    // 战斗数据步骤列表
    private ArrayList steps = null;
    //遮罩显示
    private boolean bannerShown = false;
    //战斗开始准备过场
    private boolean pendingStart = false;
    //战斗已结束标志
    private boolean battleEnded = false;
    //0失败 1险胜 2大胜 3完胜
    private int result = 0;
    //战斗结束计时器
    private int endTimer = 0;
    //震屏状态 -1停止 0到size震屏中
    private int shakeIndex = 0;
    /**
     * Twelve frames of screen-shake offsets, read at index shakeIndex by render and scaled by
     * Fighter.uiScale(). Only the X array's length is checked when the index advances, so both
     * arrays must keep the same length.
     */
    private static final int[] shakeOffsetX = { -6, -6, -6, 0,  0,  0,  0,  0,  0,  0,  0,  0};
    private static final int[] shakeOffsetY = {  8,  8,  8, -3, -3, -3,  6,  6,  6,  0,  0,  0};
    //双方神将显示
    private ArrayList ownUnits = null;
    private ArrayList enemyUnits = null;
    //战斗特效
    private ArrayList effects = null;
    //当前神将攻击之气
    private UnitView aura = null;
    //技能动画渲染
    private SkillAction skillAction = null;

    //我军统率
    private int ownHp = 0;
    //敌军统率
    private int enemyHp = 0;
    //双方总速度
    private int ownTotalSpeed = 0;
    private int enemyTotalSpeed = 0;
    //双方当前显示速度
    private int ownSpeed = 0;
    private int enemySpeed = 0;
    //速度文字
    private BinFrame ownSpeedLabel = null;
    /**
     * The speed labels start as "0" text in initBattle, are rebuilt every tick of the intro
     * count-up, and are disposed and set to null when the intro ends.
     */
    private BinFrame enemySpeedLabel = null;
    //开场演示计时器
    private int introTimer = 0;

    //共享的界面图片
    private static BinFrame bgTexture = null;
    /**
     * These bar frames and bgTexture are static, so the first constructor loads them and every
     * later BattleManager reuses them.
     */
    private static BinFrame barTexture1 = null;
    private static BinFrame barTexture2 = null;
    private static BinFrame barTexture3 = null;
    //统率比拼动画
    private static SpriteAnimation hitEffect = null;

    /**
     * 释放神将资源
     */
    private static void disposeAll(ArrayList list) {
        // A null list occurs before the first initBattle. Otherwise each listed Fighter is
        // disposed and the list is emptied but kept.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ((Fighter)list.get(i)).dispose();
        }
        list.clear();
    }
    /**
     * 按偏移绘制列表中的神将
     */
    private static void applyOffset(ArrayList list, int x, int y) {
        // Draws every Fighter in list order, so later entries paint over earlier ones.
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            ((Fighter)iter.next()).draw(x, y);
        }
    }
    /**
     * 设置UnitView的血条显示状态
     */
    private void setUnitsActive(boolean enabled) {
        // Toggles the hit-point bars of both sides together. showBanner passes true; hideBanner
        // and the start of the drain and closing phases pass false.
        for (int i = 0; i < ownUnits.size(); i++) {
            ((Fighter)ownUnits.get(i)).setShowHp(enabled);
        }
        for (int j = 0; j < enemyUnits.size(); j++) {
            ((Fighter)enemyUnits.get(j)).setShowHp(enabled);
        }
    }
    /**
     * 起手顺序排序方法。
     */
    private static void sortByOrder(ArrayList list) {
        // Orders by ascending position through pairwise swaps. For example, positions [4,1,2]
        // become [1,4,2] when i is 0, then [1,2,4] when i is 1.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                Fighter unitA = (Fighter)list.get(i);
                Fighter unitB = (Fighter)list.get(j);
                if (unitA.getPosition() > unitB.getPosition()) {
                    list.set(i, unitB);
                    list.set(j, unitA);
                }
            }
        }
    }
    /**
     * 按阵营和站位查找神将
     */
    private Fighter findUnitById(int side, int id) {
        // Side 0 selects the player's list and any other value selects the enemy list. The first
        // Fighter whose position equals id is returned, or null when none matches.
        int i = 0;
        ArrayList unitList = null;
        if (side == 0) unitList = ownUnits;
        else unitList = enemyUnits;
        while (i < unitList.size()) {
            if (((Fighter)unitList.get(i)).getPosition() == id) {
                return (Fighter)unitList.get(i);
            }
            i++;
        }
        return null;
    }
    /**
     * 前，中，后
     */
    private static ArrayList buildSortedUnits(ArrayList ogreList) {
        int i = 0;
        ArrayList unitViewList = new ArrayList();
        for (int j = 0; j < ogreList.size(); j++) {
            unitViewList.add(Fighter.load((Ogre) ogreList.get(j)));
        }
        ArrayList unitOrderList = new ArrayList();
        // Fighters are gathered position by position in this order. A unit whose position is
        // outside 1..6 is left out, and units that share a position are all kept.
        int[] unitOrder = { 1, 4, 2, 5, 3, 6 };
        int pos = 0;
        while (pos < unitOrder.length) {
            int targetPos = unitOrder[pos];
            i = 0;
            while (i < unitViewList.size()) {
                if (((Fighter)unitViewList.get(i)).getPosition() == targetPos) {
                    unitOrderList.add(unitViewList.get(i));
                }
                i++;
            }
            pos++;
        }
        return unitOrderList;
    }
    /**
     * 渲染战斗特效
     */
    private void updateEffects(int offsetX, int offsetY) {
        // Effects are drawn in insertion order; finished ones are removed in update, not here.
        for (int j = 0; j < effects.size(); j++) {
            ((BattleEffect)effects.get(j)).draw(offsetX, offsetY);
        }
    }
    /**
     * 移除死去神将的显示
     */
    private static void removeDeadUnits(ArrayList unitList) {
        int i = 0;
        while (i < unitList.size()) {
           // The index advances only when a unit is kept, because remove(i) shifts the next unit
           // into slot i.
           if (((Fighter)unitList.get(i)).isFadeDone()) {
				unitList.remove(i);
				System.out.println("移除神将");
			} else {
				Fighter.warmUp();
				i++;
			}
        }
    }

    /**
     * shakeIndex starts at -1 so that no shake runs. The dodge image is loaded per instance, while
     * the static frames and the contest animation are loaded only when still null, with a frame
     * delay of 4.
     */
    public BattleManager() {
        battleEnded = false;
        shakeIndex = -1;
        uiTexture = ResourceLoader.loadFrame("ui_fight", 7);
        if (hitEffect == null) {
            hitEffect = ResourceLoader.loadAnimation(7);
            hitEffect.setFrameDelay(4);
        }
        if (bgTexture == null) {
            bgTexture = ResourceLoader.loadFrame("ui_bg", 7);
        }
        if (barTexture1 == null) {
            barTexture1 = ResourceLoader.loadFrame("ui_fight", 13);
        }
        if (barTexture2 == null) {
            barTexture2 = ResourceLoader.loadFrame("ui_fight", 14);
        }
        if (barTexture3 == null) {
            barTexture3 = ResourceLoader.loadFrame("ui_fight", 15);
        }
    }
    /**
     * 推进状态
     */
    private void advanceBattleStep() {
        // Runs only in state 0. Each call counts one tick, and only every 20th tick makes a
        // decision, so each step, the intro and the ending are preceded by a 20-tick pause.
        stateTimer++;
        if (stateTimer >= 20) {
            stateTimer = 0;
            // The first decision after initBattle enters the intro (state 1) instead of taking a
            // step.
            if (pendingStart) {
                state = 1;
                pendingStart = false;
            } else if (stepIndex < steps.size()) {
                currentStep = (BattleAction) steps.get(stepIndex++);
                int actionType = currentStep.getActionType();
                // An action type other than 0, 1 or 2 leaves state at 0. That step is then passed
                // over, and the next one is taken 20 ticks later.
                if((actionType == 0)) {
                	state = 2;
                }
                else if (actionType == 1) {
                	state = 3;
                }
                else if (actionType == 2) {
                	state = 4;
                }
                if (state == 2) {
                    // For a normal attack only the attacker is placed and its sound played here;
                    // processAttack applies the damage later. Camp 0 targets side 1, and any other
                    // camp targets side 0.
                    Fighter atUnit = findUnitById(currentStep.getCamp(), currentStep.getPosition());
                    HitResult destHit = (HitResult)currentStep.getHits().get(0);
                    int side = currentStep.getCamp() != 0 ? 0 : 1;
                    Fighter destUnit = findUnitById(side, destHit.getPosition());
                    // The attacker is moved toward the target's position, which depends on the first
                    // hit only.
                    atUnit.place(destUnit.getPosition());
                    AudioManager2.playSound(AudioManager2.getSoundId(atUnit.getAttSound()));
                } else if (state == 3) {
                    Fighter spUnit = findUnitById(currentStep.getCamp(), currentStep.getPosition());
                    skillAction = SkillAction.create(currentStep.getSkill(), currentStep.getQuality());
                    skillAction.start(currentStep, spUnit);
                    // A caster whose rank is 1 plays no attack sound when the skill starts.
                    if (spUnit.getRank() != 1) {
                        AudioManager2.playSound(AudioManager2.getSoundId(spUnit.getAttSound()));
                    }
                } else if (state == 4) {
                    // The drain phase hides the HP bars and seeds both totals from the step;
                    // checkHpEnd then lowers them each tick.
                    setUnitsActive(false);
                    bannerShown = false;
                    ownHp = currentStep.getSelfHp();
                    enemyHp = currentStep.getEnemyHp();
                }
            } else {
                //战斗结束完成开始结束效果 0失败 1险胜 2大胜 3完胜
                String[] finishPosters = { "fubenshibai", "fubenxiansheng", "fubendasheng", "fubenwansheng" };
                // Reached once every step is used. result, set by initBattle, picks the defeat or
                // victory sound and indexes the poster array, so it must be 0..3. State 5 then
                // runs the closing banner for 70 ticks.
                endTimer = 0;
                state = 5;
                AudioManager2.playSound(AudioManager2.getSoundId(result == 0 ? "1.11zhandoushibai.ogg" : "1.10zhandoushengli.ogg"));
                setUnitsActive(false);
                bannerShown = false;
                battleEnded = true;
                effects.add(new Animation(finishPosters[result], screenWidth / 2, screenHeight / 2));
            }
        }
    }
    /***
     * 处理普通攻击逻辑
     */
    private void processAttack() {
        // Called every tick in state 2. The aura view paces the attack: it is advanced each tick
        // and built from the attacker's attack data whenever the attacker reports a strike frame.
        // On its key frame, the step's first hit is applied to the target.
        Fighter attacker = findUnitById(currentStep.getCamp(), currentStep.getPosition());
        HitResult targetHit = (HitResult)currentStep.getHits().get(0);
        int enemySide = currentStep.getCamp() == 0 ? 1 : 0;
        Fighter defender = findUnitById(enemySide, targetHit.getPosition());
        if (aura != null) {
            aura.update();
        }
        if (attacker.isAtStrike()) {
            aura = new UnitView(attacker.getAtt(), defender.getFacing(), defender.getPosition());
        }
        if (aura != null && aura.isKeyFrame()) {
            Fighter atUnit = findUnitById(currentStep.getCamp(), currentStep.getPosition());
            HitResult destHit = (HitResult)currentStep.getHits().get(0);
            int side = currentStep.getCamp() == 0 ? 1 : 0;
            Fighter destUnit = findUnitById(side, destHit.getPosition());
            int oldHp = destUnit.getHp();
            // This array is indexed by the defender's element, so the element must be 0..2
            // whenever the attacker beats it.
            String[] elementFxPack = { "beikezhi-shui", "beikezhi-huo", "beikezhi-mu" };
            switch (destHit.getResult()) {
                // Result 0 is a plain hit. The defender shakes and loses destHit.getHp() points,
                // and a bar animation from the old HP to the new HP is queued along with a damage
                // number.
                case 0:
                    destUnit.startShake();
                    destUnit.setHp(oldHp - destHit.getHp());
                    effects.add(new DamageText(destUnit.getX(), destUnit.getHpBarY(),
                            destUnit.getHp(), oldHp, destUnit.getMaxHp()));
                    effects.add(new NumberText(destUnit.getX(), destUnit.getY(),
                            destHit.getHp()));
                    if (atUnit.beats(destUnit.getElement())) {
                        effects.add(new Animation(elementFxPack[destUnit.getElement()],
                                destUnit.getX(), destUnit.getY()));
                    }
                    AudioManager2.playSound(AudioManager2.getSoundId("1.06putongdanji.ogg"));
                    break;
                // Result 1 is a dodge and applies no damage. A floating image starts at
                // computeBaseY() minus 100 and moves another 100 up over one second. It fades
                // during the second half-second and is removed 0.1 s after the move ends.
                case 1:
                    int baseX = destUnit.computeBaseX();
                    int baseY = destUnit.computeBaseY() - 100;
                    DelayAction fadeAct = Actions.delay(0.5f, Actions.alpha(0f, 0.5f));
                    MoveToAction slideAct = Actions.moveTo(baseX, baseY - 100, 1f);
                    ParallelAction parallelMove = Actions.parallel(slideAct, fadeAct);
                    DelayAction delayRemove = Actions.delay(0.1f, Actions.removeActor());
                    SequenceAction moveSequence = Actions.sequence(parallelMove, delayRemove);

                    StageManager.stage.addActor(ActorFactory.createImage(uiTexture.region, baseX, baseY, moveSequence));
                    // The dodging defender steps aside; the step's closing code calls
                    // updatePosition for result 1 to settle it again.
                    destUnit.moveForward();
                    AudioManager2.playSound(AudioManager2.getSoundId("1.08shanbi.ogg"));
                    break;
                // Result 3 is a critical hit. It is handled like result 0 but uses the other
                // NumberText constructor and resets shakeIndex to 0, which starts the 12-frame
                // screen shake in render.
                case 3:
                    destUnit.startShake();
                    destUnit.setHp(oldHp - destHit.getHp());
                    effects.add(new NumberText(destUnit.getX(), destUnit.getY(),
                            destHit.getHp(), (byte) 0));
                    effects.add(new DamageText(destUnit.getX(), destUnit.getHpBarY(),
                            destUnit.getHp(), oldHp, destUnit.getMaxHp()));
                    shakeIndex = 0;
                    if (atUnit.beats(destUnit.getElement())) {
                        effects.add(new Animation(elementFxPack[destUnit.getElement()],
                                destUnit.getX(), destUnit.getY()));
                    }
                    AudioManager2.playSound(AudioManager2.getSoundId("1.07baoji.ogg"));
                    break;
                // Any other result value changes nothing on the key frame.
                default:
                    break;
            }
        }
        // The aura is dropped as soon as it is finished. The step can then end once both units
        // are idle.
        if (aura != null && aura.isFinished()) {
            aura.dispose();
            aura = null;
        }
        // Closing the step: the attacker resettles and a dodging defender resettles. A defender
        // whose hit is marked dead starts fading, and removeDeadUnits drops it once the fade is
        // done. State then returns to 0 for the next step.
        if (aura == null && attacker.isIdle() && defender.isIdle()) {
            findUnitById(currentStep.getCamp(),
                    currentStep.getPosition()).updatePosition();
            HitResult destHit = (HitResult) currentStep.getHits().get(0);
            int otherSide = currentStep.getCamp() != 0 ? 0 : 1;
            Fighter destUnit = findUnitById(otherSide,
                    destHit.getPosition());
            switch (destHit.getResult()) {
                case 1:
                    destUnit.updatePosition();
                    break;
                default:
                    break;
            }
            if (destHit.isDead()) {
                destUnit.startFade();
            }
            state = 0;
        }
    }
    /***
     * 处理技能攻击逻辑
     */
    private void processSkill() {
        // Called every tick in state 3. The SkillAction drives the timing: its effect-ready point
        // spawns visuals, and its hit-ready point applies every hit in the step. Once it reports
        // finished it is disposed, and the step closes when the caster is idle.
        Fighter atUnit = findUnitById(currentStep.getCamp(), currentStep.getPosition());
        if (skillAction != null) {
            skillAction.update();
            if (skillAction.isEffectReady()) {
                ArrayList hits = currentStep.getHits();
                HitResult destHit = (HitResult) hits.get(0);
                int otherSide = currentStep.getCamp() != 0 ? 0 : 1;
                Fighter destUnit = findUnitById(otherSide, destHit.getPosition());
                // A prefix of "#" means no animation of that kind. The hit prefix puts one
                // animation 50 px above each target. Side and bottom use the mid X for the first
                // target's facing, top uses that target's X, and top and bottom sit 50 px above
                // Fighter.defaultYOffset().
                String hitPrefix = skillAction.getHitPrefix();
                if (!hitPrefix.equals("#")) {
                    Iterator iter = hits.iterator();
                    while (iter.hasNext()) {
                        Fighter unit =
                                findUnitById(otherSide, ((HitResult) iter.next()).getPosition());
                        effects.add(new Animation(hitPrefix, unit.getX(), unit.getY() - 50));
                    }
                }
                String sidePrefix = skillAction.getSidePrefix();
                if (!sidePrefix.equals("#")) {
                    effects.add(new Animation(sidePrefix, Fighter.midXOffset(destUnit.getFacing()),
                            destUnit.getY() - 50));
                }
                String topPrefix = skillAction.getTopPrefix();
                if (!topPrefix.equals("#")) {
                    effects.add(new Animation(topPrefix, destUnit.getX(),
                            Fighter.defaultYOffset() - 50));
                }
                String botPrefix = skillAction.getBottomPrefix();
                if (!botPrefix.equals("#")) {
                    effects.add(new Animation(botPrefix, Fighter.midXOffset(destUnit.getFacing()),
                            Fighter.defaultYOffset() - 50));
                }
            }
            // Every hit is applied within this one tick, with the same rules for results 0 and 3
            // as processAttack but with the skill's own element check. The single sound plays
            // once, however many targets are hit.
            if (skillAction.isHitReady()) {
                String[] elementFxPack = { "beikezhi-shui", "beikezhi-huo", "beikezhi-mu" };
                int enemySide = currentStep.getCamp() == 0 ? 1 : 0;
                Iterator resultIter = currentStep.getHits().iterator();
                while (resultIter.hasNext()) {
                    HitResult hit = (HitResult) resultIter.next();
                    Fighter defender =
                            findUnitById(enemySide,
                                    hit.getPosition());
                    int oldHp = defender.getHp();
                    switch (hit.getResult()) {
                        case 0:
                            defender.startShake();
                            defender.setHp(oldHp - hit.getHp());
                            effects.add(new DamageText(defender.getX(),
                                    defender.getHpBarY(), defender.getHp(), oldHp,
                                    defender.getMaxHp()));
                            effects.add(new NumberText(defender.getX(), defender.getY(),
                                    hit.getHp()));
                            if (skillAction.beats(defender.getElement())) {
                                effects.add(new Animation(elementFxPack[defender.getElement()],
                                        defender.getX(), defender.getY()));
                            }
                            break;
                        case 3:
                            defender.startShake();
                            defender.setHp(oldHp - hit.getHp());
                            effects.add(new NumberText(defender.getX(), defender.getY(),
                                    hit.getHp(), (byte) 0));
                            effects.add(new DamageText(defender.getX(),
                                    defender.getHpBarY(), defender.getHp(), oldHp,
                                    defender.getMaxHp()));
                            shakeIndex = 0;
                            if (skillAction.beats(defender.getElement())) {
                                effects.add(new Animation(elementFxPack[defender.getElement()],
                                        defender.getX(), defender.getY()));
                            }
                            break;
                        default:
                            break;
                    }
                }
                AudioManager2.playSound(AudioManager2.getSoundId("1.06putongdanji.ogg"));
            }
            if (skillAction.isFinished()) {
                skillAction.dispose();
                skillAction = null;
            }
        }
        // Targets marked dead start fading only after the skill has ended and the caster is idle;
        // then state returns to 0.
        if (skillAction == null && atUnit.isIdle()) {
            int otherSide = currentStep.getCamp() != 0 ? 0 : 1;
            Iterator hitIter = currentStep.getHits().iterator();
            while (hitIter.hasNext()) {
                HitResult destHit = (HitResult) hitIter.next();
                Fighter destUnit =
                        findUnitById(otherSide, destHit.getPosition());
                if (destHit.isDead()) {
                    destUnit.startFade();
                }
            }
            state = 0;
        }
    }
    /***
     * 检测统率血量
     */
    private void checkHpEnd() {
        // Both totals lose the same amount each tick: one eightieth of the smaller total, but at
        // least 20. Totals of 4000 and 2500 lose 31 per tick (2500/80 = 31), while 1200 and 900
        // lose 20, since 900/80 is only 11.
        int drain = Math.max(Math.min(ownHp, enemyHp) / 80, 20);
        ownHp -= drain;
        enemyHp -= drain;
        if (ownHp <= 0 || enemyHp <= 0) {
            // The side with more left stays. When ownHp is greater, every enemy unit fades;
            // otherwise, ties included, every player unit fades. For example, own 100 against
            // enemy -10 fades the enemy. The poster and sound still come from result.
            int destroySide = ownHp > enemyHp ? 1 : 0;
            ArrayList unitList = destroySide == 0 ? ownUnits : enemyUnits;
            for (int j = 0; j < unitList.size(); j++) {
                ((Fighter) unitList.get(j)).startFade();
            }
            currentStep = null;
            String[] finishPosters = { "fubenshibai", "fubenxiansheng", "fubendasheng", "fubenwansheng" };
            endTimer = 0;
            state = 5;
            AudioManager2.playSound(AudioManager2.getSoundId(result == 0 ? "1.11zhandoushibai.ogg" : "1.10zhandoushengli.ogg"));
            battleEnded = true;
            effects.add(new Animation(finishPosters[result], screenWidth / 2, screenHeight / 2));
        }
    }

    /**
     * In states 4, 5 and 6, returns the cached total for camp (0 for the player, any other value
     * for the enemy), which checkHpEnd drains. In other states, sums the current unit HP with
     * negatives counted as 0 and caches the sum; for example, 300, -20 and 150 give 450.
     */
    public final int sumHp(int camp) {
        int totalHp = 0;
        if (state == 4 || state == 5 || state == 6) {
            return camp != 0 ? enemyHp : ownHp;
        } else {
            ArrayList unitList = null;
            if (camp == 0) unitList = ownUnits;
            else unitList = enemyUnits;
            for (int j = 0; j < unitList.size(); j++) {
                int currentHp = ((Fighter)unitList.get(j)).getHp();
                if (currentHp <= 0) currentHp = 0;
                totalHp += currentHp;
            }
            if (camp == 0) ownHp = totalHp;
            else enemyHp = totalHp;
            return totalHp;
        }
    }

    /**
     * Needs ownTeam and enemyTeam from setupPve or setupPvp. Rebuilds both Fighter lists, resets
     * the displayed speeds, runs Battle.fight to fill steps, and stores the outcome in the result
     * field as well as returning it.
     */
    public final int initBattle(int randomSeed, int fixedResult) {
        disposeAll(ownUnits);
        ownUnits = buildSortedUnits(ownTeam.getOgres());
        sortByOrder(ownUnits);
        disposeAll(enemyUnits);
        enemyUnits = buildSortedUnits(enemyTeam.getOgres());
        sortByOrder(enemyUnits);
        ownTotalSpeed = (int)ownTeam.getTotalSpeed();
        enemyTotalSpeed = (int)enemyTeam.getTotalSpeed();
        ownSpeed = 0;
        enemySpeed = 0;
        ownSpeedLabel = TextFactory.createText("0", 24, -1);
        enemySpeedLabel = TextFactory.createText("0", 24, -1);
        Battle battleEngine = new Battle();
        steps = new ArrayList();
        int result = 0;
        // With a fixed result, the fight runs on the given seed only to produce steps, and
        // fixedResult becomes the outcome. With -1, the seed comes from LcgRandom.nextInt(100),
        // giving 0..99, and fight's return value is used.
        if (fixedResult != -1) {
            battleEngine.fight(ownTeam, enemyTeam, randomSeed, steps);
            result = fixedResult;
        } else {
            result = battleEngine.fight(ownTeam, enemyTeam, new LcgRandom().nextInt(100), steps);
        }
        this.result = result;
        state = 0;
        effects = new ArrayList();
        // pendingStart makes the first 20-tick decision in advanceBattleStep open the intro.
        pendingStart = true;
        return result;
    }

    /**
     * Disposes both scene textures, every unit and every effect. ownUnits, enemyUnits and effects
     * are used directly, so initBattle must have run first.
     */
    public final void release() {
        if (backTexture != null) {
            backTexture.dispose();
            backTexture = null;
        }
        if (frontTexture != null) {
            frontTexture.dispose();
            frontTexture = null;
        }
        Iterator iter = ownUnits.iterator();
        while (iter.hasNext()) {
            ((Fighter)iter.next()).dispose();
        }
        ownUnits.clear();
        iter = enemyUnits.iterator();
        while (iter.hasNext()) {
            ((Fighter)iter.next()).dispose();
        }
        enemyUnits.clear();
        iter = effects.iterator();
        while (iter.hasNext()) {
            ((BattleEffect)iter.next()).dispose();
        }
        effects.clear();
    }

    /**
     * Frees the previous scene textures and reads the background and foreground ids from the
     * areapoint row whose codes equals backIndex. It then loads those frames, builds the player
     * Formation as camp 0 from the records, and loads the enemy Formation for the stage.
     */
    public final void setupPve(ArrayList playerTeamRecords, int backIndex) {
        System.out.println("准备PVE战斗数据，我方"+playerTeamRecords.size()+"个神将攻打"+backIndex+"关卡。");
        ownTeam = null;
        enemyTeam = null;
        if (backTexture != null) {
            backTexture.dispose();
            backTexture = null;
        }
        if (frontTexture != null) {
            frontTexture.dispose();
            frontTexture = null;
        }
        // These defaults apply when no row matches: background frame 0 and no foreground, marked
        // by -1.
        int backImgId = 0;
        int frontImgId = -1;
        Database dbx = new Database();
        String sqlQuery = "SELECT codes,back,front FROM areapoint WHERE codes = "+backIndex;
        dbx.open(1);
        QueryResult resultSet= dbx.query(sqlQuery);
        if (resultSet.next()) {
            backImgId = resultSet.getInt("back");
            frontImgId = resultSet.getInt("front");
        }
        // The query result and the database are both closed right after the single row is read.
        resultSet.close();
        dbx.close();
        System.out.println("战斗场景 背景:"+backImgId+" 前景:"+frontImgId);
        backTexture = ResourceLoader.loadFrame("fightback", backImgId);
        if (frontImgId != -1) {
            frontTexture = ResourceLoader.loadLayerFrame("fightback", frontImgId);
        }
        ArrayList playerOgreData = new ArrayList();
        for(int i =0;i < playerTeamRecords.size(); i++) {
            TreasureSpec userOgreRecord = (TreasureSpec)playerTeamRecords.get(i);
            Ogre ogre = Ogre.loadFromRecord(userOgreRecord);
            // Player ogres are marked with 0 and enemy ones in setupPvp with 1, matching the camp
            // passed to Formation.
            ogre.setDeployed(0);
            playerOgreData.add(ogre);
        }
        ownTeam = new Formation(playerOgreData, 0);
        enemyTeam = Formation.loadFormation(backIndex);
    }

    /**
     * Follows the same sequence as setupPve, but backIndex is used directly as the background
     * frame id and no foreground is loaded. The enemy Formation is built from the given records as
     * camp 1 instead of from stage data.
     */
    public final void setupPvp(ArrayList playerTeamRecords, ArrayList enemyTeamRecords, int backIndex) {
        System.out.println("准备PVP战斗数据，我方"+playerTeamRecords.size()+"个神将攻打对方"+enemyTeamRecords.size()+"个神将。");
        ownTeam = null;
        enemyTeam = null;
        if (backTexture != null) {
            backTexture.dispose();
            backTexture = null;
        }
        if (frontTexture != null) {
            frontTexture.dispose();
            frontTexture = null;
        }
        backTexture = ResourceLoader.loadFrame("fightback", backIndex);
        ArrayList playerOgreData = new ArrayList();
        for(int i =0;i < playerTeamRecords.size(); i++) {
            TreasureSpec userOgreRecord = (TreasureSpec)playerTeamRecords.get(i);
            Ogre ogre = Ogre.loadFromRecord(userOgreRecord);
            ogre.setDeployed(0);
            playerOgreData.add(ogre);
        }
        ownTeam = new Formation(playerOgreData, 0);
        ArrayList enemyOgreData = new ArrayList();
        for(int i =0;i < enemyTeamRecords.size(); i++) {
            TreasureSpec userOgreRecord = (TreasureSpec)enemyTeamRecords.get(i);
            Ogre ogre = Ogre.loadFromRecord(userOgreRecord);
            ogre.setDeployed(1);
            enemyOgreData.add(ogre);
        }
        enemyTeam = new Formation(enemyOgreData, 1);
    }

    /**
     * Takes effect only in states 0, 2 and 3 with no intro pending, so the banner and HP bars
     * never appear during the intro, the drain or the ending.
     */
    public final void showBanner() {
        if (!pendingStart && state != 1 && state != 4 && state != 5 && state != 6) {
            setUnitsActive(true);
            bannerShown = true;
        }
    }

    /**
     * Hides the banner and the bars in any state.
     */
    public final void hideBanner() {
        setUnitsActive(false);
        bannerShown = false;
    }

    /**
     * Draws one frame at origin sx, sy. While a shake runs, the background and units are offset by
     * the current entry, and the index advances once per call, so a shake lasts 12 render calls.
     * With uiScale 1.5 at index 0, the offset is -9, 12.
     */
    public final void render(int sx, int sy) {
        int shakeX;
        int shakeY;
        if (shakeIndex != -1) {
            float uiFactor = Fighter.uiScale();
            shakeX = (int)(sx + uiFactor * shakeOffsetX[shakeIndex]);
            shakeY = (int)(sy + uiFactor * shakeOffsetY[shakeIndex]);
            shakeIndex++;
            if (shakeIndex >= shakeOffsetX.length) {
                shakeIndex = -1;
            }
        } else {
            shakeX = sx;
            shakeY = sy;
        }
        Engine.graphics.drawImage(backTexture, shakeX, shakeY, screenWidth, screenHeight, 20, 0);
        Iterator iter;
        ArrayList drawOrder;
        switch (state) {
            case 0:
                applyOffset(ownUnits, shakeX, shakeY);
                applyOffset(enemyUnits, shakeX, shakeY);
                break;
            // The intro dims the field. While introTimer is at most 50, it also shows the centre
            // bar and the two speed labels 100 px left and right of the centre.
            case 1:
                applyOffset(ownUnits, shakeX, shakeY);
                applyOffset(enemyUnits, shakeX, shakeY);
                Engine.graphics.setColor(0, 0, 0, 180);
                Engine.graphics.fillRect(0, 0, screenWidth, screenHeight);
                final int cx;
                final int cy;
                if (introTimer <= 50) {
                    cx = screenWidth / 2;
                    cy = screenHeight / 2;
                    Engine.graphics.drawImage(barTexture3, cx, cy, 3);
                    Engine.graphics.drawImage(barTexture2, cx - 100, cy, 3);
                    Engine.graphics.drawImage(barTexture2, cx + 100, cy, 3);
                    Engine.graphics.drawImage(ownSpeedLabel, cx - 100, cy, 3);
                    Engine.graphics.drawImage(enemySpeedLabel, cx + 100, cy, 3);
                }
                break;
            case 2:
                applyOffset(ownUnits, shakeX, shakeY);
                applyOffset(enemyUnits, shakeX, shakeY);
                if (aura != null){
                    aura.draw(shakeX, shakeY);
                }
                break;
            // During a skill, each unit that is neither hit nor casting is drawn under a dark
            // overlay. The hit units and then the caster are drawn above it, so the caster ends up
            // topmost.
            case 3:
                Fighter atUnit = findUnitById(currentStep.getCamp(), currentStep.getPosition());
                drawOrder = new ArrayList();
                iter = ownUnits.iterator();
                while (iter.hasNext()) {
                    Fighter unit = (Fighter)iter.next();
                    if (currentStep.hasHitResult(unit.getFacing(), unit.getPosition())) {
                        drawOrder.add(unit);
                    } else if (unit != atUnit){
                        unit.draw(shakeX, shakeY);
                    }
                }
                iter = enemyUnits.iterator();
                while (iter.hasNext()) {
                    Fighter unit = (Fighter)iter.next();
                    if (currentStep.hasHitResult(unit.getFacing(), unit.getPosition())) {
                        drawOrder.add(unit);
                    } else if (unit != atUnit){
                        unit.draw(shakeX, shakeY);
                    }
                }
                drawOrder.add(atUnit);
                Engine.graphics.setColor(0, 0, 0, 180);
                Engine.graphics.fillRect(0, 0, screenWidth, screenHeight);
                iter = drawOrder.iterator();
                while (iter.hasNext()) {
                    ((Fighter)iter.next()).draw(shakeX, shakeY);
                }
                if (skillAction != null) {
                    skillAction.draw();
                }
                break;
            // The drain phase draws only the contest animation, advanced once per frame at 400,
            // 300 from the shaken origin; no units are drawn.
            case 4:
                hitEffect.advance();
                hitEffect.draw(shakeX + 400, shakeY + 300, 0, 1f, 1f, 255);
                break;
            // ys is the banner's half-height. It grows by 5 per tick to 75 at tick 15, holds until
            // tick 60, then grows by 18 per tick to 255 at tick 70. For example, endTimer 65 gives
            // (65-60)*18+75 = 165. One bar frame marks each edge, with the lower one drawn using
            // transform 1.
            case 5:
                int ys = 0;
                if (endTimer <= 15) {
                    ys = endTimer * 5;
                } else {
                    if (endTimer <= 60) {
                        ys = 75;
                    } else if (endTimer <= 70) {
                        ys = (endTimer - 60) * 18 + 75;
                    }
                }
                ys += shakeY;
                Engine.graphics.setColor(0, 0, 0, 100);
                Engine.graphics.fillRect(0, screenHeight / 2 - ys, screenWidth, ys * 2);
                Engine.graphics.drawTransformed(barTexture1, shakeX + screenWidth / 2, screenHeight / 2 - ys, 3, 0);
                Engine.graphics.drawTransformed(barTexture1, shakeX + screenWidth / 2, screenHeight / 2 + ys, 3, 1);
                break;
            case 6:
                applyOffset(ownUnits, shakeX, shakeY);
                applyOffset(enemyUnits, shakeX, shakeY);
                break;
            default:
                break;
        }
        // Effects use the unshaken origin, so they stay still while the field shakes. The banner
        // overlay and the optional foreground layer are drawn last, above everything else.
        updateEffects(sx, sy);
		if (bannerShown) {
			Engine.graphics.drawTransformed(bgTexture, screenWidth / 2, screenHeight / 2, 3, 0);
		}
		if(frontTexture !=null)
		{
			Engine.graphics.drawTransformed(frontTexture, screenWidth / 2, screenHeight, 33, 0);
		}
    }

    public final boolean isFinished() {
        // Requires state 6 and an empty effects list, so the end poster animation must have played
        // out.
        return state == 6 && effects.size() == 0;
    }

    /**
     * Forces the ending from any state unless the ending has already begun, with the same sound,
     * poster and state 5 as a natural end. It also removes the skill's stage actor and fades one
     * side: the enemy units when result is above 0, otherwise the player's.
     */
    public final void stopBattle() {
        System.out.println("stopBattle");
        if (state != 5 && !battleEnded) {
            String[] finishPosters = {"fubenshibai", "fubenxiansheng", "fubendasheng", "fubenwansheng"};
            endTimer = 0;
            state = 5;
            AudioManager2.playSound(AudioManager2.getSoundId(result == 0 ? "1.11zhandoushibai.ogg" : "1.10zhandoushengli.ogg"));
            battleEnded = true;
            effects.add(new Animation(finishPosters[result], screenWidth / 2, screenHeight / 2));
            if (skillAction != null) {
                if (skillAction.getActor() != null) {
                    skillAction.getActor().remove();
                }
            }
            int camp = result > 0 ? 1 : 0;
            ArrayList unitOwner = camp == 0 ? ownUnits : enemyUnits;
            for (int i = 0; i < unitOwner.size(); i++) {
                ((Fighter) unitOwner.get(i)).startFade();
            }
        }
    }

    /**
     * Called once per frame. It drops faded units, removes finished effects and updates the rest,
     * then runs the handler for the current state.
     */
    public final void update() {
        removeDeadUnits(ownUnits);
        removeDeadUnits(enemyUnits);
        // i advances only when an effect is kept, since remove(i) shifts the next effect into slot
        // i.
        for (int i = 0; i < effects.size(); ) {
            BattleEffect effect = (BattleEffect)effects.get(i);
            if (effect.isDone()) {
                effects.remove(i);
            } else {
                effect.update();
                i++;
            }
        }
        switch (state) {
            case 0:
                advanceBattleStep();
                break;
            case 1:
                if (introTimer <= 0) {
                    // The count-up adds one thirtieth of the total plus 1 each tick, capped at the
                    // total. A total of 900 rises by 31 per tick and reaches 900 on the 30th tick,
                    // since 29 × 31 is 899.
                    ownSpeed = Math.min(ownSpeed + ownTotalSpeed / 30 + 1, ownTotalSpeed);
                    enemySpeed = Math.min(enemySpeed + enemyTotalSpeed / 30 + 1, enemyTotalSpeed);
                    ownSpeedLabel.dispose();
                    ownSpeedLabel = TextFactory.createText("速度:" + ownSpeed, 16, -1);
                    enemySpeedLabel.dispose();
                    enemySpeedLabel = TextFactory.createText("速度:" + enemySpeed, 16, -1);
                    if (ownSpeed >= ownTotalSpeed && enemySpeed >= enemyTotalSpeed) {
                        // The animation is placed over the label of the side with the higher total
                        // speed, and over the player's label on a tie.
                        int offsetX = ownTotalSpeed >= enemyTotalSpeed ? -100 : 100;
                        introTimer = 1;
                        effects.add(new Animation("xiangong", offsetX + screenWidth / 2,
                                screenHeight / 2));
                    }
                    break;
                }
                // Once introTimer is above 0, it counts ticks. The second animation starts at 50,
                // which is also when render stops drawing the labels; at 90 the labels are
                // disposed and step playback resumes in state 0.
                introTimer++;
                if (introTimer == 50) {
                    effects.add(new Animation("kaizhan", screenWidth / 2, screenHeight / 2));
                    break;
                }
                if (introTimer == 90) {
                    state = 0;
                    ownSpeedLabel.dispose();
                    ownSpeedLabel = null;
                    enemySpeedLabel.dispose();
                    enemySpeedLabel = null;
                    introTimer = 0;
                }
                break;
            case 2:
                processAttack();
                break;
            case 3:
                processSkill();
                break;
            case 4:
                checkHpEnd();
                break;
            case 5:
                // After 70 ticks of closing banner, state becomes 6. There units are drawn
                // normally, and isFinished waits for the remaining effects to end.
                endTimer++;
                if (endTimer > 70) {
                    endTimer = 0;
                    state = 6;
                }
                break;
            default:
                break;
        }
    }
}
