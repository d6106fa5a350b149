/*
 * Drives BattleManager through whole battles. setUp writes rows for area 9, one god and two ogres,
 * and each test builds its sides with setupPve or setupPvp, starts the battle with initBattle,
 * then calls frame() until a condition holds. Private fields such as state, effects, ownUnits,
 * enemyUnits and skillAction are read by reflection, so a test can follow the state sequence, the
 * running effects and the units frame by frame. The painter installed in setUp records where each
 * full-width image is drawn, and that record is how screen shake is observed.
 */
package com.game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.engine.core.RenderView;
import com.engine.core.StageManager;
import com.engine.ui.base.TextImageCache;
import com.galvilin.formation.Artifact;
import com.galvilin.formation.TreasureSpec;
import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.pelbedor.BinTexture;

import app.build.BuildConfig;
import device.GlThread;
import game.AssetCopier;
import game.AssetPaths;
import game.AudioManager2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.STA;

/**
 * Battles from rows written into the two databases, played frame by frame: update, then render
 * through a painter that notes where the background goes.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleManagerTest {
    /**
     * Filled by the painter from setUp with one "x,y " entry per matching draw. A test clears it
     * just before the frames it wants to check.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * Built last in setUp, after every row has been written.
     */
    private BattleManager battle;

    @Before
    public void setUp() {
        // Screen of 800 by 480. The stage-coordinate conversions in the dodge test depend on the
        // 480 height.
        GlThread.start(Robolectric.buildActivity(STA.class).setup().get(), 800, 480);
        // Copies each listed asset before rows() edits the database copies.
        for (String path : AssetPaths.assetPaths) {
            AssetCopier.copy(path, true);
        }
        BuildConfig.updateEnabled = true;
        StageManager.createStage();
        AudioManager2.loadAll();
        // Logs only draws that are 800 wide, the full screen width, and use anchor 20, then paints
        // as usual, so the log holds one entry per background draw.
        Engine.graphics = new RenderView() {
            public void drawImage(BinFrame frame, int x, int y, int w, int h, int anchor, int transform) {
                if (anchor == 20 && w == 800) {
                    log.append(x).append(',').append(y).append(' ');
                }
                super.drawImage(frame, x, y, w, h, anchor, transform);
            }
        };
        rows(0, "INSERT OR REPLACE INTO godres (code, names, elementAttr) VALUES (?, ?, ?)", 61, "Own", 0);
        rows(0, "INSERT OR REPLACE INTO skillsres (code, names, skillTriggerLv, attackStyle, attacklv1, elementAttr)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 71, "Sweep", 200, 3, 100, 1);
        // Values come in groups of one row each, so this call writes two ogre rows, 81 and 82, of
        // six values apiece.
        rows(0, "INSERT OR REPLACE INTO ogre (codes, ogreName, elementAttr, liftTop, magicDefense, speed)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 81, "o1", 2, 1000, 0, 5, 82, "o2", 0, 1000, 100000, 4);
        rows(0, "INSERT OR REPLACE INTO areapoint (codes, stances) VALUES (?, ?)", 9, "81#1$82#4");
        rows(1, "INSERT OR REPLACE INTO god (code, model) VALUES (?, ?)", 61, 11);
        rows(1, "INSERT OR REPLACE INTO ogre (code, type, model) VALUES (?, ?, ?)", 81, 0, 12, 82, 2, 12);
        rows(1, "INSERT OR REPLACE INTO model (code, image, shadow, type, att, attsound) VALUES (?, ?, ?, ?, ?, ?)",
                11, 1, 0, 0, 1, "1.09fagong.ogg", 12, 0, 1, 1, 2, "1.09fagong.ogg");
        rows(1, "INSERT OR REPLACE INTO areapoint (codes, back, front) VALUES (?, ?, ?)", 9, 0, 1);
        battle = new BattleManager();
    }

    /** Writes rows into the copy of database n (0 clientdata, 1 clientres). */
    static void rows(int n, String sql, Object... values) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Gdx.files.external(BinTexture.basePath + "database/"
                + (n == 0 ? "clientdata.db" : "clientres.db")).file().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Counts the placeholders. Splitting with limit -1 keeps trailing empty parts, so "(?, ?,
        // ?)" gives four pieces and k is 3. The values then run as consecutive groups of k, and
        // copyOfRange pads a short last group with nulls.
        int k = sql.split("\\?", -1).length - 1;
        for (int i = 0; i < values.length; i += k) {
            db.execSQL(sql, Arrays.copyOfRange(values, i, i + k));
        }
        db.close();
    }

    /** A god of godres 61: position, life, speed, attack, hit, dodge, crit, then artifact codes. */
    static TreasureSpec god(int pos, int life, int speed, int atk, int hit, int dodge, int crit, int... skills) {
        // Fields are set in the order of the parameter list. Quality holds the position and level
        // the life, and atk goes into both range and bonus.
        TreasureSpec t = new TreasureSpec();
        t.setSkillId(61);
        t.setQuality(pos);
        t.setLevel(life);
        t.setPower(speed);
        t.setRange(atk);
        t.setBonus(atk);
        t.setDuration(hit);
        t.setAtkBonus(dodge);
        t.setDefBonus(crit);
        // Each skill code becomes an artifact of quality 1 in the god's targets. This is how the
        // god at position 1 in pve() gets skill 71.
        for (int s : skills) {
            Artifact a = new Artifact();
            a.setCode(s);
            a.setQuality(1);
            t.getTargets().add(a);
        }
        return t;
    }

    /**
     * Area 9 against two gods: god 1 sweeps both ogres with skill 71 (killing the first), ogre 2
     * misses (a dodge), god 4 kills it with a critical. Whatever the seed, a complete win.
     */
    void pve() {
        // Raw lists are used, and 9 is the area code whose rows setUp wrote.
        battle.setupPve(new ArrayList(Arrays.asList(god(1, 5000, 20, 5000, 1000, 1000, 0, 71),
                god(4, 5000, 10, 5000, 1000, 1000, 2000))), 9);
    }

    /**
     * Only fields declared on the object's own runtime class are found, because getDeclaredField
     * does not search superclasses. Any reflection failure becomes an AssertionError, so the test
     * fails at that point.
     */
    static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int state() {
        return (Integer) get(battle, "state");
    }

    List effects() {
        return (List) get(battle, "effects");
    }

    /** The names of the effects running, "DamageText" and so on for those not particles. */
    String names() {
        StringBuilder b = new StringBuilder();
        // Finished effects are skipped. An Animation is named by the first emitter of its particle
        // effect, such as "all"; any other effect is named by its class.
        for (Object e : effects()) {
            if (!((BattleEffect) e).isDone()) {
                b.append(e instanceof Animation ? ((ParticleEffect) get(e, "effect")).getEmitters().first().getName()
                        : e.getClass().getSimpleName()).append(' ');
            }
        }
        return b.toString();
    }

    /**
     * One game frame: the update comes first, then a full render between begin and end, and the
     * painter logs during that render.
     */
    void frame() {
        battle.update();
        Engine.graphics.begin();
        battle.render(0, 0);
        Engine.graphics.end();
    }

    /**
     * Runs at most max frames and stops as soon as done holds. The final re-check lets a condition
     * met on the last frame still count.
     */
    boolean play(BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            frame();
        }
        return done.getAsBoolean();
    }

    ArrayList own() {
        return (ArrayList) get(battle, "ownUnits");
    }

    ArrayList enemy() {
        return (ArrayList) get(battle, "enemyUnits");
    }

    @Test
    public void playsABattleFromTheRowsToItsEnd() {
        // The number of live text images before the battle, compared with the count after it.
        int texts = TextImageCache.count;
        pve();
        assertEquals(3, battle.initBattle(0, -1));
        String states = "";
        Set<String> seen = new TreeSet<String>();
        for (int i = 0; i < 1000 && !battle.isFinished(); i++) {
            frame();
            // A state is appended only when it differs from the last one appended, so the string
            // is the sequence of transitions. Every state here is a single digit, so the endsWith
            // check cannot match part of another number.
            if (!states.endsWith(state() + " ")) {
                states += state() + " ";
            }
            // A frame with no running effect gives an empty names(), which splits to one empty
            // string. That string is removed below.
            seen.addAll(Arrays.asList(names().split(" ")));
        }
        assertTrue(battle.isFinished());
        seen.remove("");
        // the intro, the skill (its effect, the damage, the counter of its element on ogre 1),
        // the dodge, the critical, the ending poster of a complete win
        assertEquals("0 1 0 3 0 2 0 2 0 5 6 ", states);
        // TreeSet keeps the names sorted, so the expected text is in alphabetical order.
        assertEquals("[DamageText, NumberText, all, beikezhi-mu, fubenwansheng, kaizhan, xiangong]", seen.toString());
        assertTrue(get(battle, "frontTexture") != null);
        // Once the battle is finished, the defeated ogres may still take a few frames to leave the
        // enemy list.
        assertTrue(play(() -> enemy().isEmpty(), 10));
        // No ogre hit lands, so both gods keep their full 5000.
        for (Object unit : own()) {
            assertEquals(5000, ((Fighter) unit).getHp());
        }
        // every text image made (the speed labels, the numbers, the skill's name) is freed
        assertEquals(texts, TextImageCache.count);
        battle.release();
        assertEquals(0, own().size());
    }

    @Test
    public void aDodgeSendsTheLabelUpAndMovesTheTargetForwardAndACriticalShakesTheScreen() {
        pve();
        battle.initBattle(0, 3);
        Fighter target = (Fighter) own().get(0);
        // State 2 with an actor on the stage is the dodge moment. That actor is the label, and at
        // this point the target stands 36 left of its base x.
        assertTrue(play(() -> state() == 2 && StageManager.stage.getActors().size > 0, 400));
        Actor label = StageManager.stage.getActors().first();
        assertEquals(target.computeBaseX() - 36, target.getX());
        // the stage's y runs up: the label starts 100 above the target's base and rises by 100
        assertEquals(480 - (target.computeBaseY() - 100) - label.getHeight(), label.getY(), 0);
        // One second of stage time finishes both the rise and the fade, and 0.2 more seconds
        // removes the label from the stage.
        StageManager.stage.act(1f);
        assertEquals(480 - (target.computeBaseY() - 200) - label.getHeight(), label.getY(), 0);
        assertEquals(0, label.getColor().a, 0);
        StageManager.stage.act(0.2f);
        assertNull(label.getStage());
        // When the state is back to 0, the target stands on its base x again.
        assertTrue(play(() -> state() == 0, 100));
        assertEquals(target.computeBaseX(), target.getX());
        // the critical: 12 renders shaken by the offsets times 0.72, from the one after the hit
        log.setLength(0);
        assertTrue(play(() -> state() == 5, 100));
        // Unshaken background draws surround three frames at each of three offsets.
        assertTrue(log.toString().matches("(0,0 )+-4,5 -4,5 -4,5 0,-2 0,-2 0,-2 0,4 0,4 0,4 (0,0 )+"));
    }

    @Test
    public void aSkillShowsTheEffectOfItsStyleAndDamagesEveryTarget() {
        // Four extra skills, one for each attack style from 0 to 3, so create() can be asked for
        // each one.
        rows(0, "INSERT OR REPLACE INTO skillsres (code, attackStyle) VALUES (?, ?)", 90, 0, 91, 1, 92, 2, 93, 3);
        String slots = "";
        for (int i = 90; i < 94; i++) {
            SkillAction a = SkillAction.create(i, 1);
            // Each style puts its name in exactly one of the four prefixes and "#" in the other
            // three; style 1, for example, gives "#col##".
            slots += a.getHitPrefix() + a.getSidePrefix() + a.getTopPrefix() + a.getBottomPrefix() + " ";
        }
        assertEquals("one### #col## ##row# ###all ", slots);

        pve();
        battle.initBattle(0, 3);
        Fighter first = (Fighter) enemy().get(0);
        Fighter second = (Fighter) enemy().get(1);
        // While state 3 lasts, skillAction holds the skill and its actor is on the stage.
        assertTrue(play(() -> state() == 3, 400));
        SkillAction skill = (SkillAction) get(battle, "skillAction");
        assertEquals(StageManager.stage, skill.getActor().getStage());
        // the effect moment: style 3 shows its bottom effect once, none on each target ("#")
        assertTrue(play(() -> !effects().isEmpty(), 60));
        assertEquals("all ", names());
        assertTrue(play(() -> effects().size() > 1, 60));
        // Next, both targets get DamageText and NumberText, and ogre 1 also gets "beikezhi-mu".
        assertEquals("all DamageText NumberText beikezhi-mu DamageText NumberText ", names());
        // Ogre 1 falls to 0, and ogre 2 comes out of the skill at 1000.
        assertEquals(0, first.getHp());
        assertEquals(1000, second.getHp());
        assertTrue(play(() -> state() == 0, 60));
        // When the state is back to 0, the actor has left the stage. Within 30 more frames the
        // dead ogre is dropped, leaving ogre 2 at index 0.
        assertNull(skill.getActor().getStage());
        assertTrue(play(() -> enemy().size() == 1, 30));
        assertEquals(second, enemy().get(0));
    }

    @Test
    public void stopBattleDuringASkillRemovesItsActorAndFadesTheLosingSideAndReleaseFreesAll() {
        int texts = TextImageCache.count;
        pve();
        assertEquals(0, battle.initBattle(0, 0));
        assertTrue(play(() -> state() == 3, 400));
        Actor actor = ((SkillAction) get(battle, "skillAction")).getActor();
        // Stopping mid-skill removes the skill's actor at once rather than on a later frame, jumps
        // straight to state 5 and leaves only the "fubenshibai" effect running.
        battle.stopBattle();
        assertNull(actor.getStage());
        assertEquals(5, state());
        assertEquals("fubenshibai ", names());
        assertTrue(play(battle::isFinished, 100));
        // Only the gods leave the field, and both ogres stay.
        assertTrue(play(() -> own().isEmpty(), 30));
        assertEquals(2, enemy().size());
        battle.release();
        // The skill name's text image is freed by release as well, so the count returns to its
        // starting value.
        assertEquals("the skill's name is freed too", texts, TextImageCache.count);
    }

    @Test
    public void sumHpAddsTheUnitsOutsideTheComparisonAndGivesItsTotalsWithin() {
        // neither side can do harm: five rounds, then a comparison of 700 against 900
        battle.setupPvp(new ArrayList(Arrays.asList(god(1, 700, 10, 0, 1000, 0, 0))),
                new ArrayList(Arrays.asList(god(1, 900, 5, 0, 1000, 0, 0))), 0);
        assertEquals(0, battle.initBattle(0, -1));
        assertEquals(700, battle.sumHp(0));
        assertEquals(900, battle.sumHp(1));
        assertTrue(play(() -> state() == 4, 2000));
        // One frame into the comparison, each total has dropped by 20 while the unit's own hp is
        // still 700. sumHp therefore reports the comparison totals, not the units' hp.
        frame();
        assertEquals(680, battle.sumHp(0));
        assertEquals(880, battle.sumHp(1));
        assertEquals(700, ((Fighter) own().get(0)).getHp());
        assertTrue(play(() -> state() == 5, 40));
        // At the end, the smaller total has been taken from both sides: 700 - 700 = 0 and 900 -
        // 700 = 200, a loss for the own side.
        assertEquals(0, battle.sumHp(0));
        assertEquals(200, battle.sumHp(1));
        assertEquals("fubenshibai ", names());
        assertTrue(play(() -> own().isEmpty(), 120));
        assertEquals(1, enemy().size());
    }
}
