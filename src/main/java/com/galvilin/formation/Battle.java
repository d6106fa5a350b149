/*
 * Runs a seeded, turn-based fight between two formations and records each attack as a BattleAction
 * in a list the caller supplies. fight seeds the generator, picks which side moves first by total
 * speed, and calls runRound up to five times. Each round alternates attackers from the two ogre
 * lists, and performAttack resolves one attack: pickTreasure decides whether a treasure fires,
 * then hit, critical and damage are rolled for every target. Dead ogres leave their formation's
 * list between attacks, and the fight stops once a list is empty or five rounds have passed. All
 * rolls come from one generator in a fixed call order, so adding, removing or reordering any draw
 * changes every later roll for a given seed.
 */
package com.galvilin.formation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each instance keeps the action list and the current action in fields while fight runs, so calls
 * on one instance must not overlap.
 */
public final class Battle {
    
    /**随机数生成器*/
    private LcgRandom random = null;
    /**本次战斗的所有动作记录*/
    private ArrayList actions = null;
    /**本次战斗当前的动作*/
    private BattleAction currentAction = null;

    /**
     * The generator is created once here, and fight reseeds it on every call, so draws depend on
     * the seed passed to fight.
     */
    public Battle() {
        random = new LcgRandom();
    }

    /**
     * Removes the first list entry whose position equals that of o and returns the index it had,
     * or -1 if none matched; callers use that index to keep their next-to-act counter pointing at
     * the right ogre after the list shifts.
     */
    private static int removeByPosition(Ogre o, ArrayList os) {
        int targetPos = o.getPosition();
        int result = -1;
        for (int i=0; i<os.size(); i++) {
            Ogre temp = (Ogre)os.get(i);
            if (temp.getPosition() == targetPos) {
                os.remove(i);
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the treasure to fire this attack, or null for a normal attack; when at least one
     * valid treasure exists it makes two draws, one to decide whether any treasure fires and one
     * to choose which.
     */
    private Skill pickTreasure(Ogre o) {
        Skill use = null;
        ArrayList treasures = o.getTreasures();
        if (treasures != null && treasures.size() > 0) {
            boolean trigger = false;
            for (Iterator it=treasures.iterator(); it.hasNext();) {
                Skill s = (Skill)it.next();
                // A treasure counts only if it is non-null, has an artifact and that artifact's
                // code is above 0; the two loops below use the same test, so all three must change
                // together.
                if (s != null && s.getArtifact() != null && s.getArtifact().getCode() > 0) {
                    trigger = true;
                    break;
                }
            }
            if (trigger) {
                //先判断是否触发法宝：触发概率为所有有效法宝概率之和的一半再加20%。
                //触发后再按各法宝的概率在概率总和中随机选出使用的法宝。
                double randomValue = random.nextInt(100) / 100.0;
                int sum = 0;
                int i;
                for (i=0; i<treasures.size(); i++) {
                    Skill s = (Skill)treasures.get(i);
                    if (s != null && s.getArtifact() != null && s.getArtifact().getCode() > 0) {
                        sum += s.getTriggerRate();
                    }
                }
                // sum / 2 is integer division before the 20 is added: rates 10 and 25 sum to 35,
                // giving 17 + 20 = 37, or 0.37, so draws 0.00 to 0.37 fire a treasure.
                double triggerValue = (sum / 2 + 20)/ 100.0;
                if (triggerValue >= randomValue) {
                    double total = sum;
                    // A weighted pick over the cumulative rates: with rates 10 and 20, a draw of
                    // 50 gives 0.5 × 30 = 15, the first running sum of 10 is below 15, and the
                    // second reaches 30, so the second treasure is chosen.
                    randomValue = random.nextInt(100) / 100.0 * total;
                    sum = 0;
                    for (i=0; i<treasures.size(); i++) {
                        Skill s = (Skill)treasures.get(i);
                        if (s != null && s.getArtifact() != null && s.getArtifact().getCode() > 0) {
                            sum += s.getTriggerRate();
                            if (randomValue <= sum) {
                                use = s;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return use;
    }

    /**
     * Fills in the type, style, skill and quality of currentAction and adds one HitResult per
     * target, so the caller must create currentAction first; it returns every target attacked,
     * alive or not, and the caller filters out the dead.
     */
    private ArrayList performAttack(Ogre attk, Ogre captive, Formation targetFormation, int targetCamp) {

        ArrayList targets = new ArrayList();
        Skill useSkill = pickTreasure(attk);
        boolean useTreasure = useSkill != null;
        if (useTreasure) {
            currentAction.setActionType(1);
            currentAction.setAttackType(useSkill.getAttackStyle());
            currentAction.setSkill(useSkill.getArtifact().getCode());
            currentAction.setQuality(useSkill.getArtifact().getQuality());

            int position;
            targets = new ArrayList();
            // Style 0 hits only the captive, 1 the column pair holding the captive, 2 its row of
            // three, and 3 the whole formation; any other style leaves targets empty, so no hits
            // are recorded and no damage is dealt.
            switch (useSkill.getAttackStyle()) {
                case 0: {
                    targets.add(captive);
                    break;
                }
                case 1: {
                    position = captive.getPosition(); // 根据被攻击者的阵位计算攻击范围
                    // A captive position outside 1 to 6 matches no case here or in style 2, which
                    // also leaves targets empty.
                    targets = new ArrayList();
                    // 攻击1/4、2/5、3/6中被攻击者所在的一组阵位
                    switch (position) {
                        case 1:
                        case 4: {
                        	Ogre o = targetFormation.findLiveSlot(1, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(4, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                            break;
                        }
                        case 2:
                        case 5: {
                        	Ogre o = targetFormation.findLiveSlot(2, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(5, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                            break;
                        }
                        case 3:
                        case 6: {
                        	Ogre o = targetFormation.findLiveSlot(3, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(6, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                            break;
                        }
                    }break;
                }
                case 2: {
                    position = captive.getPosition(); // 根据被攻击者的阵位计算攻击范围
                    targets = new ArrayList();
                    // 攻击1~3或4~6中被攻击者所在的一组阵位
                    switch (position) {
                        case 1:
                        case 2:
                        case 3: {
                        	Ogre o = targetFormation.findLiveSlot(1, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(2, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(3, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                            break;
                        }
                        case 4:
                        case 5:
                        case 6: {
                        	Ogre o = targetFormation.findLiveSlot(4, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(5, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                        	o = targetFormation.findLiveSlot(6, targetCamp);
                        	if(o != null)
                        		targets.add(o);
                            break;
                        }
                    }break;
                }
                case 3: {
                    // Every entry copyOgres returns becomes a target, with no life check in this
                    // method.
                    targets = targetFormation.copyOgres();
                    break;
                }
                
            }
            System.out.println("使用法宝:" + useSkill.getName());
        } else {
            // Quality is never set on this path, so a normal attack keeps the default of 0 from
            // the new BattleAction.
            currentAction.setActionType(0);
            currentAction.setAttackType(0);
            currentAction.setSkill(0);

            // 普通攻击
            targets.add(captive);
            System.out.println("普通攻击");
        }
        // 计算攻击结果
        Ogre target = null;
        for (int i=0; i<targets.size(); i++) {
            target = (Ogre)targets.get(i);
            HitResult hr = new HitResult();
            hr.setPosition(target.getPosition());
            boolean hit = false;
            boolean critical = false;
            
            // This draw is made for every target; the critical and damage draws follow only on a
            // hit, so a miss uses one draw and a hit uses three.
            int random100 = random.nextInt(100); // 此得到的是99以内的数
            
            // 2. 命中判定，和计算
            // {攻击者命中/10}-{防守者闪避/10}%
            double hitv = attk.getHitValue();
            double dodgev = target.getDodgeValue();
            
            System.out.println("随机:" + random100 + " hitv:" + hitv + " dodgev:" + dodgev);
            if (useTreasure) {
            	System.out.println("使用法宝百分之百命中。");
                hit = true;
            } else {
            	// Hit 800 and dodge 200 give a bound of 60, so the 61 draws from 0 to 60 hit; if
            	// dodge is at least hit plus 10, the bound falls below 0 and no normal attack can
            	// land.
            	hit = random100 <= ((hitv - dodgev) / 10.0);
            	System.out.println("命中判断结果："+ hit);
            }

            // 3. 暴击判定
            // 攻击者暴击/10-防守者防暴/10
            if (hit) {
                // Critical 500 and toughness 200 give a bound of 30, so draws 0 to 29 are
                // critical; a bound of 0 or less never crits.
                critical = random.nextInt(100) < (attk.getCritValue() - target.getToughness()) / 10;
                
                System.out.println("暴击判断结果："+ critical);

            }
            if (hit) {
                if (critical) {
                    hr.setResult(3);
                    System.out.println("攻击"+target.getName()+"出现暴击。");
                } else {
                    hr.setResult(0);
                    System.out.println("攻击"+target.getName()+"普通命中。");
                }
            } else {
                hr.setResult(1);
                System.out.println("攻击"+target.getName()+"没有命中。");
            }

            double hurtFinal = 0;
            if (hit) {
            	// 5. 计算实际伤害
                // 伤害结果=[最小值+随机值]*（攻方攻击力-守方防御力）*威力系数%*属性加成%*伤害比率
                
                // 5.1 计算伤害浮动系数
                double hurtMinNum = 90;
                int hurtRandnum = random.nextInt(20);
                double hurtRand = hurtRandnum / 100.0;
                double hurtMin = hurtMinNum / 100.0;
                // floatFactor ranges from 0.90 to 1.09 in steps of 0.01.
                double floatFactor = hurtMin + hurtRand;

                // 5.2 计算攻击者攻击力差距
                double attkPower = (useTreasure ? attk.getMagicAttack() : attk.getPhysicalAttack());
                double captivePower = (useTreasure ? target.getMagicDefense() : target.getPhysicalDefense());
                float powerAdd = (float)(attkPower - captivePower);
                // A negative gap is raised to 1 so a weaker attacker still deals some damage, but
                // a gap of exactly 0 stays 0 and every hit deals 0.
                if (powerAdd < 0) {
                    powerAdd = 1.0f;
                }

                // 5.3 威力系数
                float hurtFactor = 100;
                // With a base multiplier of 120, artifact level 3 and growth rate 10, the factor
                // is 120 + 2 × 10 / 100 = 120.2; a level-1 artifact adds nothing.
                if (useTreasure) {
                    double basePower = useSkill.getCurrentMultiplier(); // 威力基础值
                    int artifactLevel = useSkill.getArtifact().getLevel();
                    artifactLevel = artifactLevel - 1; // 基准为1级，乘数从0开始乘
                    double extraPower = artifactLevel * useSkill.getGrowthRate() / 100.0;
                    hurtFactor = (float)(basePower + extraPower);
                }

                // 攻击力加成和威力系数、到这里可以得到攻击力浮动基础值
                hurtFactor = hurtFactor * powerAdd / 100;

                // 5.4 攻击元素克制被攻元素时伤害加50%
                int treasureElement = (useTreasure ? useSkill.getElement() : attk.getElement());
                int elementAtt = 0;
                boolean counters = false;
                // The attacking element counters when it is one less than the target's or two
                // more, for example 0 against 1, 1 against 2 and 2 against 0.
                if (treasureElement - target.getElement() == -1
                        || treasureElement - target.getElement() == 2) {
                    counters = true;
                }
                // 攻击元素是被攻元素的克制元素
                if (counters) {
                    elementAtt = 50;
                }
                elementAtt += 100;

                // 5.5 法宝和普通攻击伤害加成比率
                double hurtResultPower = 0;
                if (useTreasure) {
                    hurtResultPower = 0.7;
                } else {
                    hurtResultPower = 0.75;
                }
                
                // 计算攻击最终伤害值
                hurtFinal = elementAtt * hurtFactor * floatFactor * 1.0 / 100.0 * hurtResultPower;
            }
            
            // 5.6 如果暴击伤害*1.5 
            if (critical) {
                // Worked example of a normal attack: element bonus 150, factor 200 (attack 500
                // minus defense 300), float 1.00 and ratio 0.75 give 225, and a critical raises
                // that to 337.5.
                hurtFinal *= 1.5;
            }
            
            double life = target.getLife();
            // The new life is truncated toward zero: 1000 - 337.5 gives 662, and the recorded
            // damage is 337; a miss subtracts 0 but still writes the life back as an int.
            int disLife = (int)(life - hurtFinal);
            target.setLife(disLife);
            hr.setHp((int)hurtFinal);
            // Death is read after setLife, so it reflects the life just stored.
            hr.setDead(target.getLife() <= 0 );
            currentAction.addHit(hr);
            System.out.println("攻击最终伤害值："+hurtFinal);
            System.out.println("被攻击者"+target.getName()+"的生命值变化："+life+"-->"+target.getLife());
        }
        // The same list used for the hits is returned so the caller can remove whichever targets
        // died.
        return targets;
    }
    /**
     * 进行一个回合的战斗
     */
    private void runRound(Formation f1, Formation f2, boolean selfFirst) {
        // 动作的发起者和承受者
        Ogre attk = null;
        // Both next-to-act indices are local, so every round starts again from the head of each
        // ogre list.
        Ogre captive = null;
        
        // 我方和对方下一个出手神将的下标
        int selfIndex = 0;
        int enemyIndex = 0;
        // Twelve alternating steps give at most six attacks per side. selfTurn is (i odd) XOR
        // selfFirst: f1 acts on even steps when selfFirst and on odd steps otherwise.
        for (int i = 0; i < 12; i++){
            // 交替回合
            boolean selfTurn = i % 2 != 0 ^ selfFirst;
            // A side whose index has passed the end of its list only skips its step; the other
            // side gets no extra step in its place.
            if(selfTurn){
	            if (selfIndex < f1.getOgres().size()) {
	                attk = (Ogre) f1.getOgres().get(selfIndex++); // 按照顺序进行攻击
	                // 攻击者的位置指示着哪些应该开始战斗
	                int attPosition = attk.getPosition();
	                System.out.println("我方" + attPosition + "号阵位神将" + attk.getName() + "发动攻击。");
	                // 3. 找对方的防守方阵位
	                captive = f2.selectTarget(attPosition, 1);
	                // The attacker's index has already advanced, so it has used its turn; no
	                // action is recorded, and continue skips the end-of-step check below.
	                if (captive == null) {
	                	System.out.println("对方已没有战斗神将，跳过对阵。");
	                    continue;
	                }
	                // 初始化战斗动作
	                currentAction = new BattleAction();
	                // Camp 0 is f1 and camp 1 is f2, so this action is tagged 0 while f2 is
	                // searched and struck with camp 1.
	                currentAction.setCamp(0);
	                currentAction.setPosition(attPosition);
	                int captivePosition = captive.getPosition();
	                System.out.println("对方" + captivePosition + "号阵位神将" + captive.getName() + "接招。");
	                // 4. 执行攻击
	                ArrayList deads = performAttack(attk, captive, f2, 1);
	                // Only targets at zero life or below are removed, and arrange is called after
	                // each removal, before the next dead target is handled.
	                for (Iterator it = deads.iterator(); it.hasNext();) {
	                    Ogre o = (Ogre) it.next();
	                    if (o.getLife() <= 0) {
	                        captivePosition = o.getPosition();
	                        System.out.println("对方" + captivePosition + "号阵位神将" + o.getName() + "死亡，从列表中移除。");
	                        int position = removeByPosition(o, f2.getOgres());
	                        f2.arrange(1);
	                        // If enemyIndex is 3 and the dead ogre sat at index 1, the list shifts
	                        // left and the next enemy is now at 2, so the counter drops by one; a
	                        // removal at or after the counter needs no change.
	                        if (position < enemyIndex) {
	                        	enemyIndex--;
	                        }
	                    }
	                }
	                // The action is appended only after the deaths are handled, then cleared so a
	                // later attack cannot write into it by mistake.
	                actions.add(currentAction);
	                currentAction = null;
	                System.out.println("我方神将" + attk.getName() + "攻击结束-------------------------------------------");
	            } else {
	            	System.out.println("我方本回合已没有出战神将，跳过对阵。");
	            	continue;
	            }
            } else {
            	// Mirrors the branch above with the camps swapped: f2 attacks, f1 is searched with
            	// camp 0, and selfIndex is adjusted for f1's removals.
            	if (enemyIndex < f2.getOgres().size()) {
                    attk = (Ogre) f2.getOgres().get(enemyIndex++); // 按照顺序进行攻击
                    // 攻击者的位置指示着哪些应该开始战斗
                    int attPosition = attk.getPosition();
                    System.out.println("对方" + attPosition + "号阵位神将" + attk.getName() + "发动攻击。");
                    
                    // 3. 找对方的防守方阵位
                    captive = f1.selectTarget(attPosition, 0);
                    if (captive == null) {
                    	System.out.println("我方已没有战斗神将，跳过对阵。");
                        continue;
                    }
                    // 初始化战斗动作
                    currentAction = new BattleAction();
                    currentAction.setCamp(1);
                    currentAction.setPosition(attPosition);
                    int captivePosition = captive.getPosition();
                    System.out.println("我方" + captivePosition + "号阵位神将" + captive.getName() + "接招。");
                    // 4. 执行攻击
                    ArrayList deads = performAttack(attk, captive, f1, 0);
                    for (Iterator it = deads.iterator(); it.hasNext();) {
                        Ogre o = (Ogre) it.next();
                        if (o.getLife() <= 0) {
                            captivePosition = o.getPosition();
                            System.out.println("我方" + captivePosition + "号阵位神将" + o.getName() + "死亡，从列表中移除。");
                            int position = removeByPosition(o, f1.getOgres());
                            f1.arrange(0);
                            if (position < selfIndex) {
                            	selfIndex--;
                            }
                        }
                    }
                    actions.add(currentAction);
                    currentAction = null;
                    System.out.println("对方神将" + attk.getName() + "攻击结束-------------------------------------------");
                } else {
                	System.out.println("对方本回合已没有出战神将，跳过对阵。");
                	continue;
                }
            }
            // Stops the round as soon as either side is wiped out, instead of running the
            // remaining steps.
            if (f1.getOgres().size() <= 0 || f2.getOgres().size() <= 0) {
                break;
            }
        }
    }

    /**
     * Returns 0 on defeat and also when five rounds end with both sides alive; only in the second
     * case is a type-2 action holding both life totals appended, which is how a caller can tell
     * them apart.
     */
    public final int fight(Formation f1, Formation f2, int randomSeed, ArrayList actions) {
    	// f1：我方 f2：敌人
    	
    	// 按随机种子初始化随机数
        random.setSeed(randomSeed);
        // The caller owns this list: it is cleared, filled during the fight and left with the
        // caller when the field is dropped at the end.
        this.actions = actions;
        // 先清空动作记录
        this.actions.clear();

        // 根据双方速度决定先手
        int f1Speed = (int) f1.getTotalSpeed();
        // Ties go to f1; if the totals carry fractions they are truncated first, so 10.7 and 10.2
        // both become 10 and f1 moves first.
        int f2Speed = (int) f2.getTotalSpeed();
    	// 为真则我方先手
    	boolean selfFirst = f1Speed >= f2Speed;
    	
    	System.out.println("开始战斗，随机种子：" + randomSeed);
    	System.out.println("我方速度：" + f1.getTotalSpeed() + " 对方速度：" + f2.getTotalSpeed());
        
        System.out.println("我方战斗神将数据:");
        // 计算我方神将总血量
        int f1Hp = 0;
        // The starting life of f1 is summed before any round and serves as the base for the win
        // levels; the enemy's starting total is not kept.
        for(Object oo : f1.getOgres()) {
        	Ogre o = (Ogre)oo;
        	f1Hp += o.getLife();
        	o.print();
        }
        System.out.println("对方战斗神将数据:");
        for(Object oo : f2.getOgres()) {
        	Ogre o = (Ogre)oo; 
        	o.print();
        }
        System.out.println("我方神将总血量 ========================== " + f1Hp);
    	int winLevel = 0;
    	// selfFirst is decided once, so the same side opens every round.
    	for (int i = 0; i < 5; i++) {
    		runRound(f1, f2, selfFirst);
    		System.out.println("回合" + (i+1) + "结束----------------------------------------------");
    		// 战斗结束
    		if (f1.getOgres().size() <= 0) {
    			System.out.println("我方神将全部阵亡==========================");
    			winLevel = 0;
    			break;
    		} else if (f2.getOgres().size() <= 0) {
        		// Only f1's remaining life is summed, and it is compared with its starting total.
        		int f1HpLeft = 0;
        		// 结果判定 winLevel: 0失败 1剩余血量低于20% 2剩余血量低于50% 3其余
                for (Iterator it = f1.getOgres().iterator(); it.hasNext();) {
                    Ogre o = (Ogre)it.next();
                    f1HpLeft += o.getLife();
                }
                System.out.println("对方神将全部阵亡==========================");
        		System.out.println("我方神将剩余总血量 ========================== " + f1HpLeft);
        		
        		// From a start of 1000, remaining 150 gives 1, 400 gives 2 and 500 gives 3, since
        		// both bounds are strict.
        		if (f1HpLeft < f1Hp * 0.2) {
        			winLevel = 1;
        		} else if (f1HpLeft < f1Hp * 0.5) {
        			winLevel = 2;
        		} else {
        			winLevel = 3;
        		}
        		break;
    		} else {
                // 5个回合未分胜负，记录双方剩余血量后结束
                if (i == 4) {
                    // 玩家总血量
                    int playerHp = 0;
                    // 敌方总血量
                    int enemyHp = 0;
                    
                    Ogre playerOgre = null;
                    for (Iterator it = f1.getOgres().iterator(); it.hasNext();) {
                        playerOgre = (Ogre) it.next();
                        playerHp += playerOgre.getLife();
                    }
                    Ogre enemyOgre = null;
                    for (Iterator it = f2.getOgres().iterator(); it.hasNext();) {
                        enemyOgre = (Ogre) it.next();
                        enemyHp += enemyOgre.getLife();
                    }
                    
                    System.out.println("普通打斗回合结束，开始拼血量 self:"+playerHp+" <==================> enemy:"+enemyHp);
                    
                    // This action carries only the two totals: camp, position and skill stay at
                    // their defaults and it has no hits.
                    BattleAction hpAction = new BattleAction();
                    hpAction.setActionType(2);
                    hpAction.setSelfHp(playerHp);
                    hpAction.setEnemyHp(enemyHp);
                    actions.add(hpAction);
                    currentAction = null;
                }
            }
    	}

        System.out.println("战斗动作数量："+this.actions.size());
        for (int i=0; i<this.actions.size(); i++) {
            BattleAction ba = (BattleAction)this.actions.get(i);
            ba.print();
            System.out.println("Action----------"+(i+1)+"----------end");
        }
    	
        // Dropping the field leaves the filled list only with the caller and keeps this instance
        // from holding it between fights.
        this.actions = null;
    	return winLevel;
    }
}
