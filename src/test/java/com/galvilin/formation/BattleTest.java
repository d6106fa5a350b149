/*
 * Tests Battle, Formation, Ogre and LcgRandom against a copy of clientdata.db: setUp runs before
 * each test, starts an STA activity so Gdx.files works, copies the shipped database to external
 * storage and writes rows into that copy. Builders make ogres and teams directly, seed searches
 * java.util.Random for a seed whose first rolls take chosen values, and first and hit fight a
 * one-on-one battle to read its opening action. The lcgRandom test shows LcgRandom repeats
 * java.util.Random for the same seed, which is what lets those searched seeds fix a fight's rolls.
 */
package com.galvilin.formation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;
import com.pelbedor.BinTexture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.STA;

/**
 * A fight between formations read from rows written into clientdata.db, then the rules it rests
 * on, each shown on the first action of a fight whose rolls a chosen seed fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /** Starts STA for Gdx.files, copies the shipped clientdata.db out and writes the rows. */
    @Before
    public void setUp() {
        Robolectric.buildActivity(STA.class).setup();
        Gdx.files.internal("database/clientdata.db").copyTo(Gdx.files.external(BinTexture.basePath + "database/clientdata.db"));
        // Three values per row: godres codes 31, 40, 41 and 42 with elements 1, 0, 1 and 2, so 40
        // to 42 cover every element for the counter tests.
        rows("INSERT OR REPLACE INTO godres (code, names, elementAttr) VALUES (?, ?, ?)",
                31, "Hero", 1, 40, "e0", 0, 41, "e1", 1, 42, "e2", 2);
        // Codes 11 to 14 have attackStyle 0 to 3, the styles the first test finds in its trace; 51
        // and 52 have trigger rates 30 and 25 for the trigger test.
        rows("INSERT OR REPLACE INTO skillsres (code, names, skillTriggerLv, attackStyle, attacklv1, elementAttr) VALUES (?, ?, ?, ?, ?, ?)",
                11, "one", 60, 0, 120, 0, 12, "column", 60, 1, 120, 1, 13, "row", 60, 2, 120, 2,
                14, "all", 60, 3, 120, 0, 51, "a", 30, 0, 100, 0, 52, "b", 25, 0, 100, 0);
        String ogre = "INSERT OR REPLACE INTO ogre (codes, ogreName, elementAttr, magicCodestr, liftTop, normalAttack,"
                + " normalDefense, magicAttack, magicDefense, speed, hitValue, dodgeValue, critvalue, toughnessValue)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        for (int i = 1; i <= 4; i++) {
            // Codes 21 to 24 with element i % 3 and magicCodestr naming skill 11 to 14; the middle
            // 2 is the artifact level the first test reads back.
            rows(ogre, 20 + i, "ogre" + i, i % 3, "1" + i + "#2#1", 2500, 350, 150, 400, 150, 20 + i, 800, 100, 300, 100);
        }
        rows("INSERT OR REPLACE INTO areapoint (codes, stances) VALUES (?, ?)", 9, "21#1$22#2$23#3$24#4");
    }

    static void rows(String sql, Object... values) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Gdx.files.external(BinTexture.basePath
                + "database/clientdata.db").file().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Counts the placeholders; split with limit -1 keeps a trailing empty part, so a statement
        // ending in ? still yields n + 1 parts. values must come in whole rows of n: the godres
        // call, n = 3, writes 4 rows from 12 values.
        int n = sql.split("\\?", -1).length - 1;
        for (int i = 0; i < values.length; i += n) {
            db.execSQL(sql, Arrays.copyOfRange(values, i, i + n));
        }
        db.close();
    }

    /**
     * An ogre from a record: godres code (its element), position, life, speed, attack and defence
     * (physical and magic alike), hit, dodge, crit, toughness, then its artifacts' codes.
     */
    static Ogre og(int code, int pos, int life, int speed, int atk, int def, int hit, int dodge, int crit,
            int tough, int... skills) {
        TreasureSpec t = new TreasureSpec();
        t.setSkillId(code);
        t.setQuality(pos);
        t.setLevel(life);
        t.setPower(speed);
        t.setRange(atk);
        t.setBonus(atk);
        t.setCooldown(def);
        t.setExtra(def);
        t.setDuration(hit);
        t.setAtkBonus(dodge);
        t.setDefBonus(crit);
        t.setHpBonus(tough);
        // Each artifact code becomes an Artifact with only its code set, appended in the order
        // given.
        for (int s : skills) {
            Artifact a = new Artifact();
            a.setCode(s);
            t.getTargets().add(a);
        }
        return Ogre.loadFromRecord(t);
    }

    static Formation team(int pattern, Ogre... ogres) {
        // Copied into a resizable ArrayList, since Arrays.asList alone gives a fixed-size list.
        return new Formation(new ArrayList(Arrays.asList(ogres)), pattern);
    }

    static Formation player() {
        // Four equal Hero ogres at positions 1, 2, 4 and 5; each call builds new ogres, which the
        // replay at the end of the first test needs.
        return team(0, og(31, 1, 2000, 10, 400, 120, 800, 150, 300, 100), og(31, 2, 2000, 10, 400, 120, 800, 150, 300, 100),
                og(31, 4, 2000, 10, 400, 120, 800, 150, 300, 100), og(31, 5, 2000, 10, 400, 120, 800, 150, 300, 100));
    }

    /** The first seed whose java.util.Random rolls are bound, value, ... in turn (value -1: any). */
    static int seed(int... rolls) {
        // Tries seeds from 0 upward with no limit, so a roll list that no seed meets never
        // returns.
        for (int s = 0;; s++) {
            Random r = new Random(s);
            int i = 0;
            // nextInt runs before the -1 check, so a wildcard still consumes its roll and later
            // rolls stay aligned with the fight's. Example: seed(100, 47, 100, 54) returns the
            // first seed whose first two nextInt(100) calls give 47, then 54.
            while (i < rolls.length && (r.nextInt(rolls[i]) == rolls[i + 1] || rolls[i + 1] < 0)) {
                i += 2;
            }
            if (i == rolls.length) {
                return s;
            }
        }
    }

    static ArrayList fight(Formation a, Formation b, int seed, int win) {
        ArrayList actions = new ArrayList();
        // Asserts the win level as well as collecting actions, so callers pass the level they
        // expect.
        assertEquals(win, new Battle().fight(a, b, seed, actions));
        return actions;
    }

    /** The first action of a fight in which a, the faster side, attacks b. */
    static BattleAction first(Ogre a, Ogre b, int seed) {
        ArrayList actions = new ArrayList();
        // Camp 0 uses pattern 0 and camp 1 pattern 1, as in the full fight.
        new Battle().fight(team(0, a), team(1, b), seed, actions);
        return (BattleAction) actions.get(0);
    }

    static HitResult hit(Ogre a, Ogre b, int seed) {
        return (HitResult) first(a, b, seed).getHits().get(0);
    }

    static String trace(ArrayList actions) throws Exception {
        // Reads attackType by reflection so each line records the attack style beside the skill.
        Field style = BattleAction.class.getDeclaredField("attackType");
        style.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (Object o : actions) {
            BattleAction a = (BattleAction) o;
            // One line per action, with camp and position run together, so "00 type2" is camp 0,
            // position 0; each hit adds its position, result, hp and a dead mark.
            b.append(a.getCamp()).append(a.getPosition()).append(" type").append(a.getActionType())
                    .append(" style").append(style.get(a)).append(' ').append(a.getSkill());
            for (Object h : a.getHits()) {
                HitResult r = (HitResult) h;
                b.append(" hit").append(r.getPosition()).append(" result").append(r.getResult())
                        .append(' ').append(r.getHp()).append(r.isDead() ? " dead" : "");
            }
            b.append('\n');
        }
        return b.toString();
    }

    @Test
    public void fightsFormationsFromTheDatabase() throws Exception {
        Formation enemy = Formation.loadFormation(9);
        assertEquals(4, enemy.getOgres().size());
        for (Object o : enemy.getOgres()) {
            Ogre ogre = (Ogre) o;
            Skill skill = (Skill) ogre.getTreasures().get(0);
            assertEquals(ogre.getCode() - 20, ogre.getPosition());
            assertEquals("ogre" + ogre.getPosition(), ogre.getName());
            assertEquals(ogre.getPosition() - 1, skill.getAttackStyle());
            assertEquals(2, skill.getArtifact().getLevel());
        }
        Ogre hero = (Ogre) player().getOgres().get(0);
        assertEquals("Hero", hero.getName());
        assertEquals(1, hero.getElement());

        Formation own = player();
        ArrayList actions = new ArrayList();
        int win = new Battle().fight(own, enemy, 5, actions);
        assertTrue(win >= 0 && win <= 3);
        String trace = trace(actions);
        // Each part proves a case occurred: a type-0 action with skill 0, each skill 11 to 14 with
        // its style, results 0, 1 and 3, a death, and a type-2 action from camp 0 at position 0.
        for (String part : new String[] {"type0 style0 0 hit", "type1 style0 11", "type1 style1 12",
                "type1 style2 13", "type1 style3 14", "result0", "result1", "result3", "dead", "00 type2"}) {
            assertTrue(part, trace.contains(part));
        }
        // A dead ogre neither acts nor is struck again, and neither formation keeps it.
        Set<String> dead = new HashSet<String>();
        for (Object o : actions) {
            BattleAction a = (BattleAction) o;
            assertFalse(dead.contains(a.getCamp() + ":" + a.getPosition()));
            for (Object h : a.getHits()) {
                HitResult r = (HitResult) h;
                // Hits land on the other camp, so the struck ogre's key uses 1 - camp.
                String key = (1 - a.getCamp()) + ":" + r.getPosition();
                assertFalse(dead.contains(key));
                if (r.isDead()) {
                    dead.add(key);
                }
            }
        }
        // Eight ogres start, so the survivors across both formations must number 8 minus the
        // deaths counted.
        assertEquals(8 - dead.size(), own.getOgres().size() + enemy.getOgres().size());
        for (Object o : own.getOgres()) {
            assertTrue(((Ogre) o).getLife() > 0);
        }
        for (Object o : enemy.getOgres()) {
            assertTrue(((Ogre) o).getLife() > 0);
        }
        // New formations with the same seed 5 must give the same trace and win level, so the fight
        // depends only on its inputs and seed.
        assertEquals(trace, trace(fight(player(), Formation.loadFormation(9), 5, win)));
    }

    @Test
    public void lcgRandomFollowsJavaUtilRandom() {
        LcgRandom lcg = new LcgRandom();
        lcg.setSeed(-12345);
        Random random = new Random(-12345);
        // The bounds cover 1, powers of two (16, 1 << 30) and non-powers including (1 << 30) + 1,
        // which exercise java.util.Random's separate power-of-two path and its rejection loop.
        for (int n : new int[] {100, 20, 16, 1, 1 << 30, (1 << 30) + 1, 7, 100}) {
            assertEquals(random.nextInt(n), lcg.nextInt(n));
        }
    }

    @Test
    public void treasureTriggersUpToHalfTheRatesPlus20AndPicksByRate() {
        // Speed 1 against the attackers' 9, so each fight opens with the tested attacker's action.
        Ogre target = og(40, 1, 9000, 1, 0, 0, 0, 0, 0, 0);
        // Rates 30 and 25: a first roll up to 47 triggers, then a second roll r picks 51 while
        // r * 55 / 100 is at most 30.
        BattleAction a = first(og(40, 1, 9000, 9, 0, 0, 0, 0, 0, 0, 51, 52), target, seed(100, 47, 100, 54));
        assertEquals(1, a.getActionType());
        assertEquals(51, a.getSkill());
        a = first(og(40, 1, 9000, 9, 0, 0, 0, 0, 0, 0, 51, 52), target, seed(100, 47, 100, 55));
        assertEquals(52, a.getSkill());
        a = first(og(40, 1, 9000, 9, 0, 0, 0, 0, 0, 0, 51, 52), target, seed(100, 48));
        assertEquals(0, a.getActionType());
        // A treasure always hits, whatever the hit roll.
        assertEquals(0, hit(og(40, 1, 9000, 9, 0, 0, 0, 0, 0, 0, 51, 52), target, seed(100, 0, 100, 0, 100, 99)).getResult());
    }

    @Test
    public void hitsUpToHitMinusDodgeOver10AndCritsBelowCritMinusToughnessOver10() {
        Ogre target = og(40, 1, 9000, 1, 0, 0, 0, 200, 0, 100);
        // With no artifacts the first roll is the hit roll: (800 - 200) / 10 = 60 lets 60 hit and
        // 61 miss (result 1). The crit line is (300 - 100) / 10 = 20, so 19 gives result 3 and 20
        // a plain hit, result 0.
        assertEquals(0, hit(og(40, 1, 9000, 9, 0, 0, 800, 0, 300, 0), target, seed(100, 60, 100, 20)).getResult());
        assertEquals(1, hit(og(40, 1, 9000, 9, 0, 0, 800, 0, 300, 0), target, seed(100, 61)).getResult());
        assertEquals(3, hit(og(40, 1, 9000, 9, 0, 0, 800, 0, 300, 0), target, seed(100, 0, 100, 19)).getResult());
    }

    @Test
    public void damageGains50ForAnElementCounterAndNoneForAZeroPowerGap() {
        // Attack 300 on defence 100 with a damage roll of 10: 200 * 0.75, and half again for a counter.
        int seed = seed(100, -1, 100, -1, 20, 10);
        // Columns are attacker code, target code and expected hp: element 0 on 1, 1 on 2 and 2 on
        // 0 give 225, reversed or equal elements give 150.
        int[][] cases = {{40, 41, 225}, {42, 40, 225}, {41, 40, 150}, {41, 42, 225}, {40, 42, 150}, {40, 40, 150}};
        for (int[] c : cases) {
            HitResult r = hit(og(c[0], 1, 9000, 9, 300, 0, 1000, 0, 0, 0), og(c[1], 1, 9000, 1, 0, 100, 0, 0, 0, 0), seed);
            assertEquals(c[0] + " on " + c[1], c[2], r.getHp());
        }
        // Attack 100 on defence 100 leaves no gap, so a sure crit with an element counter still
        // deals 0.
        HitResult r = hit(og(40, 1, 9000, 9, 100, 0, 1000, 0, 1000, 0), og(41, 1, 9000, 1, 0, 100, 0, 0, 0, 0), seed);
        assertEquals(3, r.getResult());
        assertEquals(0, r.getHp());
    }

    @Test
    public void selectTargetSearchesTheRowThenTheNearerRowsForBothPatterns() {
        // Indexed by from - 1: positions 1 and 4, 2 and 5, 3 and 6 pair up, so from 2 takes 2 and
        // 5, then 1 and 4, then 3 and 6. Both patterns expect the same orders.
        String[] orders = {"142536", "251436", "362514", "142536", "251436", "362514"};
        for (int pattern = 0; pattern < 2; pattern++) {
            for (int from = 1; from <= 6; from++) {
                ArrayList ogres = new ArrayList();
                for (int pos = 1; pos <= 6; pos++) {
                    Ogre o = new Ogre();
                    o.setPosition(pos);
                    ogres.add(o);
                }
                Formation f = new Formation(ogres, pattern);
                String order = "";
                for (int i = 0; i < 6; i++) {
                    Ogre o = f.selectTarget(from, pattern);
                    order += o.getPosition();
                    // Removing the chosen ogre and rearranging lets the next call find the next
                    // nearest; once all six are gone selectTarget returns null.
                    ogres.remove(o);
                    f.arrange(pattern);
                }
                assertEquals(orders[from - 1], order);
                assertNull(f.selectTarget(from, pattern));
            }
        }
    }

    @Test
    public void aCodeWithoutARowGivesAnEmptyOgreOrFormation() {
        Ogre none = Ogre.loadByCode(99);
        assertEquals(0, none.getLife());
        assertTrue(none.getTreasures().isEmpty());
        assertTrue(Formation.loadFormation(99).getOgres().isEmpty());
    }

    @Test
    public void arrangePutsFasterThenHigherPositionsFirst() {
        // Speeds 5, 9 and 9 at positions 1, 2 and 4: the two 9s come first, position 4 before 2,
        // giving "421", and the total is 5 + 9 + 9 = 23.
        Formation f = team(0, og(40, 1, 1, 5, 0, 0, 0, 0, 0, 0), og(40, 2, 1, 9, 0, 0, 0, 0, 0, 0),
                og(40, 4, 1, 9, 0, 0, 0, 0, 0, 0));
        String order = "";
        for (Object o : f.getOgres()) {
            order += ((Ogre) o).getPosition();
        }
        assertEquals("421", order);
        assertEquals(23, f.getTotalSpeed(), 0);
    }

    /**
     * The enemy strikes first and kills the ogre at position 1 (life lost), then the ogre at
     * position 2 (life kept, 0 for none) kills the enemy.
     */
    static int win(int lost, int kept) {
        // Hit 1000 on dodge 0 always lands, and the enemy's life of 1 falls to any hit from
        // position 2.
        Ogre enemy = og(40, 1, 1, 10, 100000, 0, 1000, 0, 0, 0);
        Ogre dies = og(40, 1, lost, 1, 1000, 0, 1000, 0, 0, 0);
        Formation own = kept == 0 ? team(0, dies) : team(0, dies, og(40, 2, kept, 1, 1000, 0, 1000, 0, 0, 0));
        return new Battle().fight(own, team(1, enemy), 1, new ArrayList());
    }

    @Test
    public void winLevelsSplitTheLifeKeptAt20And50PercentAndFiveRoundsEndInAHpCount() {
        // Each pair sums to 1000, so kept / 1000 is the share kept: below 20% gives 1, 20% up to
        // below 50% gives 2, 50% gives 3, and keeping nothing gives 0.
        assertEquals(1, win(801, 199));
        assertEquals(2, win(800, 200));
        assertEquals(2, win(501, 499));
        assertEquals(3, win(500, 500));
        assertEquals(0, win(1000, 0));
        // Neither side can harm the other: five rounds of one attack each, then the two totals.
        ArrayList actions = fight(team(0, og(40, 1, 700, 1, 0, 0, 1000, 0, 0, 0)),
                team(1, og(40, 1, 900, 1, 0, 0, 1000, 0, 0, 0)), 1, 0);
        // Ten attacks, one per side in each of five rounds, then one type-2 action carrying both
        // totals; fight also asserts a 0 result, with 700 below 900.
        assertEquals(11, actions.size());
        BattleAction last = (BattleAction) actions.get(10);
        assertEquals(2, last.getActionType());
        assertEquals(700, last.getSelfHp());
        assertEquals(900, last.getEnemyHp());
    }
}
