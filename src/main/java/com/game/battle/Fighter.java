/*
 * Holds one combatant's battlefield appearance and runs its short animations. load builds it from
 * an Ogre and database rows, loading shadow, portrait and element icon frames. draw is then called
 * once per frame, and each call advances at most one running animation, chosen in the order
 * attack, shake, fade. place, startShake and startFade only set a step counter to 0; draw counts
 * it up and sets it back to -1 when done, and isIdle and isAtStrike read those counters. Screen
 * placement comes from the static xOffset and yOffset, which take fractions of BattleManager's
 * screen size.
 */
package com.game.battle;

import com.galvilin.formation.Ogre;
import com.game.db.Database;
import com.game.db.QueryResult;
import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.game.resource.loader.ResourceLoader;
import com.badlogic.gdx.graphics.Color;

/**
 * 战斗角色外观图
 */
public final class Fighter {
	private int facing = 0;
	private int position = 0;
	private int baseX = 0;
	private int baseY = 0;
	private int attackStep = 0;
	/**
	 * Horizontal lunge in pixels for each attack frame, indexed by attackStep; its length sets how
	 * many draw calls an attack lasts.
	 */
	private static final int[] attackOffsets = {150, 150, 150, 150, 150, 150, 70,
		70, 70, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150,
		150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150};
	private int shakeStep = 0;
	private int fadeStep = 0;
	private boolean fadeDone = false;
	private int hp = 0;
	private int maxHp = 0;
	private boolean showHp = false;
	private int rank = 0;
	private int element = 0;
	/**
	 * Fractions of screen width for the four x slots, two per side, chosen in xOffset.
	 */
	private static final double[] xFactors = {0.16666666666666666D,
		0.3333333333333333D, 0.6666666666666666D, 0.8333333333333334D};

	/**
	 * Fractions of screen height for the three rows chosen in yOffset.
	 */
	private static final double[] yFactors = {0.46D, 0.68D, 0.9D};
	private BinFrame shadowSprite = null;
	private BinFrame portrait = null;
	private int kind = 0;
	private int att = 0;
	private String attackSound = "";
	/**
	 * Per-frame shake offsets, so a shake lasts 12 draw calls; the zeros in the middle hold the
	 * fighter still for four frames.
	 */
	private static final int[] shakeOffsets = {10, 10, 10, 10, 0, 0, 0, 0, 10,
		10, 10, 10};
	private BinFrame iconSprite = null;

	/**
	 * A value of -1 in any of the three step counters means that animation is not running; draw
	 * and isIdle test for exactly -1.
	 */
	public Fighter() {
		this.attackStep = -1;
		this.shakeStep = -1;
		this.fadeStep = -1;
	}

	/**
	 * The model code is read from the god table when origin is 0 and from the ogre table
	 * otherwise. That model row supplies the portrait image, shadow choice, kind, att and attack
	 * sound. hp and maxHp both start at the ogre's life, and the database is opened and closed
	 * within this call.
	 */
	public static Fighter load(Ogre ogre) {
		Fighter fighter = new Fighter();
		fighter.facing = ogre.getDeployed();
		fighter.position = ogre.getPosition();
		fighter.hp = ogre.getLife();
		fighter.maxHp = ogre.getLife();
		fighter.baseX = fighter.computeBaseX();
		fighter.baseY = yOffset(fighter.position);

		fighter.element = ogre.getElement();

		int code = ogre.getCode();

		Database db = new Database();
		db.open(1);

		// only ogres carry a rank
		if (ogre.getOrigin() == 1) {
			QueryResult rs = db.query("SELECT type FROM ogre WHERE code = "
					+ code);
			if (rs.next()) {
				fighter.rank = rs.getInt("type");
			}
			rs.close();
		}
		QueryResult rs = db.query("SELECT model FROM "
				+ (ogre.getOrigin() == 0 ? "god" : "ogre") + " WHERE code = "
				+ code);
		if (rs.next()) {
			int model = rs.getInt("model");
			// The first result set is closed here because rs is reused for the model query; the
			// close after the block then closes whichever set rs holds.
			rs.close();
			rs = db
					.query("SELECT image,shadow,type,att,attsound FROM model WHERE code = "
							+ model);
			if (rs.next()) {
				int image = rs.getInt("image");
				int shadow = rs.getInt("shadow");

				int[] elementIcons = {9, 10, 11};

				fighter.kind = rs.getInt("type");
				// Shadow frame 8 is used when shadow is 0 and frame 9 otherwise, drawn at alpha
				// 100.
				fighter.shadowSprite = ResourceLoader.loadFrame("ui_fight",
						shadow == 0 ? 8 : 9);
				fighter.shadowSprite.setAlpha(100);
				fighter.portrait = ResourceLoader.loadFrame(
						fighter.kind == 0 ? "ui_godimage" : "ui_ogre",
						image);
				fighter.att = rs.getInt("att");
				fighter.attackSound = rs.getString("attsound");
				// element must be 0 to 2 to index elementIcons.
				fighter.iconSprite = ResourceLoader.loadFrame("ui_icon",
						elementIcons[ogre.getElement()]);
			}
		}
		rs.close();

		db.close();

		return fighter;
	}

	/**
	 * Side 0 uses xFactors[1] for columns up to 3 and xFactors[0] above; any other side uses [2]
	 * and [3]. With screenWidth 800, side 0 column 2 gives 266 and side 1 column 5 gives 666.
	 */
	public static int xOffset(int side, int column) {
		int n = 0;
		if (side == 0)
			n = column <= 3 ? 1 : 0;
		else {
			n = column <= 3 ? 2 : 3;
		}
		return (int) (BattleManager.screenWidth * xFactors[n]);
	}

	/**
	 * Example: position 5 gives row 1, so a screen 480 high yields 326.
	 */
	public static int yOffset(int position) {
		// position must be at least 1, since position 0 gives index -1. Positions 1, 4 and 7 share
		// row 0.
		int row = (position - 1) % 3;
		return (int) (BattleManager.screenHeight * yFactors[row]);
	}

	/**
	 * Average of the column-1 and column-4 slots; side 0 at width 800 gives (266 + 133) / 2 = 199.
	 */
	public static int midXOffset(int side) {
		return (xOffset(side, 1) + xOffset(side, 4)) / 2;
	}

	public static void warmUp() {
	}

	/**
	 * Scale factor for sprites, chosen from the screen resolution.
	 */
	public static float uiScale() {
		// The checks run in sequence, so a later match overrides an earlier one, and widths above
		// 1024 multiply the running scale. Examples: 320x240 gives 0.4, 854x480 gives 0.72,
		// 1280x720 gives 1.6, and unlisted sizes give 1.0.
		float scale = 1.0F;
		int w = BattleManager.screenWidth;
		int h = BattleManager.screenHeight;
		if (h == 240)
			if ((w == 320) || (w == 400) || (w == 432))
				scale *= w / 800.0F;
		if ((h == 320) && (w == 480))
			scale = 0.5F;
		else if (h == 480)
			if ((w == 640) || (w == 800) || (w == 854))
				scale = 0.72F;
		if ((h == 630) && (w == 960))
			scale = 0.95F;
		else if ((w == 1024) && ((h == 768) || (h == 600)))
			scale = 1.05F;
		else if (w > 1024)
			scale *= w / 800.0F;
		return scale;
	}

	public static int defaultYOffset() {
		return yOffset(2);
	}

	/**
	 * Frames are freed and set to null, so a second call or a later draw throws
	 * NullPointerException.
	 */
	public final void dispose() {
		this.shadowSprite.dispose();
		this.shadowSprite = null;
		this.portrait.dispose();
		this.portrait = null;
		this.iconSprite.dispose();
		this.iconSprite = null;
	}

	/**
	 * Once fadeDone is set, nothing is drawn again. Otherwise the offsets are added to the
	 * fighter's base position, and facing 0 passes mirror 2 to every draw.
	 */
	public final void draw(int xo, int yo) {
		if (this.fadeDone) {
			return;
		}
		xo += this.baseX;
		yo += this.baseY;
		int mirror = 0;
		if (this.facing == 0) {
			mirror = 2;
		}

		float scale = uiScale();

		// Portrait size is its own size times uiScale, a kind factor (0.7 for kind 0, else 1.1)
		// and a rank factor (1.5 for rank 3, 1.2 for rank 2). The shadow gets only the rank
		// factor. Example: kind 0 with rank 3 gives about 1.05.
		double bodyScale = this.kind == 0 ? 0.7f : 1.1f;
		double rankScale = 1.0D;
		if (this.rank == 3)
			rankScale = 1.5D;
		else if (this.rank == 2) {
			rankScale = 1.2D;
		}
		rankScale *= bodyScale;
		float shadowScale = 1.0F;
		if (this.rank == 3)
			shadowScale = 1.5F;
		else if (this.rank == 2) {
			shadowScale = 1.2F;
		}
		int lunge = 0;
		// The lunge is read before the step advances. After the last offset the counter returns to
		// -1 and updatePosition moves the fighter from where place put it back to its home slot.
		if (this.attackStep != -1) {
			lunge = this.facing == 0 ? -attackOffsets[this.attackStep]
					: attackOffsets[this.attackStep];

			++this.attackStep;
			if (this.attackStep >= attackOffsets.length) {
				this.attackStep = -1;

				updatePosition();
			}

			Engine.graphics.drawImage(this.shadowSprite, xo + lunge, yo,
					(int) (this.shadowSprite.width * shadowScale),
					(int) (shadowScale * this.shadowSprite.height), 3, mirror);

			Engine.graphics.drawImage(this.portrait, xo + lunge, yo, (int) (this.portrait.width
					* scale * (float) rankScale),
					(int) (this.portrait.height * scale * (float) rankScale), 33, mirror);
		} else if (this.shakeStep != -1) {
			int shake = this.facing == 0 ? -shakeOffsets[this.shakeStep]
					: shakeOffsets[this.shakeStep];

			++this.shakeStep;
			if (this.shakeStep >= shakeOffsets.length) {
				this.shakeStep = -1;
			}

			Engine.graphics.drawImage(this.shadowSprite, xo + shake, yo,
					(int) (this.shadowSprite.width * shadowScale),
					(int) (shadowScale * this.shadowSprite.height), 3, mirror);

			this.portrait.setColor(255, 100, 100, 255);

			Engine.graphics.drawImage(this.portrait, xo + shake, yo, (int) (this.portrait.width
					* scale * (float) rankScale),
					(int) (this.portrait.height * scale * (float) rankScale), 33, mirror);

			this.portrait.setColor(Color.WHITE);
		} else if (this.fadeStep != -1) {
			// Alpha falls from 255 as fadeStep climbs by 4. The draw at step 96 uses alpha 10,
			// after which fadeDone stops all drawing, so the fade lasts 25 calls.
			int alpha = (int) ((1.0F - this.fadeStep * 1.0F / 100.0F) * 255.0F);

			this.fadeStep += 4;
			if (this.fadeStep >= 100) {
				this.fadeDone = true;
				this.fadeStep = -1;
			}
			Engine.graphics.drawImage(this.shadowSprite, xo, yo,
					(int) (this.shadowSprite.width * shadowScale),
					(int) (shadowScale * this.shadowSprite.height), 3, mirror);

			this.portrait.setColor(255, 255, 255, alpha);

			Engine.graphics.drawImage(this.portrait, xo, yo, (int) (this.portrait.width
					* scale * (float) rankScale),
					(int) (this.portrait.height * scale * (float) rankScale), 33, mirror);

			this.portrait.setColor(Color.WHITE);
		} else {
			this.portrait.setAlpha(255);

			Engine.graphics.drawImage(this.shadowSprite, xo, yo,
					(int) (this.shadowSprite.width * shadowScale),
					(int) (shadowScale * this.shadowSprite.height), 3, mirror);

			Engine.graphics.drawImage(this.portrait, xo, yo, (int) (this.portrait.width
					* scale * (float) rankScale),
					(int) (this.portrait.height * scale * (float) rankScale), 33, mirror);

		}
		if (this.showHp) {
			int half = 50;

			// only the attack lunge moves the health bar
			xo += lunge;

			// The bar sits 130 px times scale above the fighter and is raised by a further 60 for
			// rank 3 or 25 for rank 2, the same lift getHpBarY uses.
			yo = (int) (yo + -130.0F * scale);
			int rankLift = this.rank == 3 ? 60 : this.rank == 2 ? 25 : 0;
			yo -= rankLift;

			int barWidth = (int) (100.0F * scale);

			int barHeight = (int) (8.0F * scale);

			// Red fill width is barWidth * cur / maxHp, multiplied first to keep integer
			// precision; at scale 1, hp 30 of 120 gives 25 px. maxHp must be nonzero here.
			int cur = this.hp > 0 ? this.hp : 0;

			// The element icon is placed 50 px left of the bar's centre, and that distance is not
			// scaled.
			Engine.graphics.drawImage(this.iconSprite, xo - half, yo,
					(int) (this.iconSprite.width * scale),
					(int) (this.iconSprite.height * scale), 3, 0);

			Engine.graphics.setColor(0, 0, 0);
			Engine.graphics.fillRect(xo - barWidth / 2, yo - barHeight / 2, barWidth, barHeight);

			Engine.graphics.setColor(255, 0, 0);
			Engine.graphics.fillRect(xo - barWidth / 2, yo - barHeight / 2,
					barWidth * cur / this.maxHp, barHeight);

			Engine.graphics.setColor(255, 255, 255);
			Engine.graphics.drawRect(xo - barWidth / 2, yo - barHeight / 2, barWidth, barHeight);
		}
	}

	public final void setShowHp(boolean flag) {
		this.showHp = flag;
	}

	/**
	 * Elements form a cycle in which 0 beats 1, 1 beats 2 and 2 beats 0; equal or out-of-range
	 * values never beat.
	 */
	public final boolean beats(int element) {
		return (this.element == 0 && element == 1)
				|| (this.element == 1 && element == 2)
				|| (this.element == 2 && element == 0);
	}

	public final int getElement() {
		return this.element;
	}

	/**
	 * Clamps to 0..maxHp, so with maxHp 100, -5 becomes 0 and 130 becomes 100.
	 */
	public final void setHp(int hp) {
		this.hp = Math.max(Math.min(this.maxHp, hp), 0);
	}

	public final String getAttSound() {
		return this.attackSound;
	}

	/**
	 * Moves to the opposite side's column for position and starts the attack sequence.
	 */
	public final void place(int position) {
		// The next draw starts the lunge from here, and when it ends updatePosition restores the
		// home slot.
		int side = this.facing == 0 ? 1 : 0;
		this.baseX = xOffset(side, position);
		this.baseY = yOffset(position);
		this.attackStep = 0;
	}

	public final BinFrame getPortrait() {
		return this.portrait;
	}

	public final int getKind() {
		return this.kind;
	}

	public final int getAtt() {
		return this.att;
	}

	public final int computeBaseX() {
		return xOffset(this.facing, this.position);
	}

	public final int computeBaseY() {
		return yOffset(this.position);
	}

	public final int getFacing() {
		return this.facing;
	}

	public final int getPosition() {
		return this.position;
	}

	public final int getHp() {
		return this.hp;
	}

	public final int getMaxHp() {
		return this.maxHp;
	}

	public final int getX() {
		return this.baseX;
	}

	public final int getY() {
		return this.baseY;
	}

	/**
	 * Applies the same rank lift as the bar in draw to baseY, without the 130 * scale offset.
	 */
	public final int getHpBarY() {
		int rankLift = this.rank == 3 ? 60 : this.rank == 2 ? 25 : 0;
		return this.baseY - rankLift;
	}

	/**
	 * Resets both coordinates to the slot given by facing and position, undoing place and
	 * moveForward.
	 */
	public final void updatePosition() {
		this.baseX = computeBaseX();
		this.baseY = yOffset(this.position);
	}

	public final void startFade() {
		this.fadeStep = 0;
	}

	public final boolean isFadeDone() {
		return this.fadeDone;
	}

	public final void startShake() {
		this.shakeStep = 0;
	}

	/**
	 * Offsets from the home slot, not from the current baseX, by 50 px times uiScale, negative
	 * when facing is 0; at scale 1.6 with facing 1 the result is home + 80.
	 */
	public final void moveForward() {
		float scale = uiScale();
		float x = computeBaseX();
		int sign = this.facing == 0 ? -50 : 50;
		this.baseX = ((int) (sign * scale + x));
	}

	/**
	 * A running fade is not counted, so this returns true during a fade.
	 */
	public final boolean isIdle() {
		return (this.attackStep == -1) && (this.shakeStep == -1);
	}

	/**
	 * True only between the draw that used attackOffsets[9] and the next draw.
	 */
	public final boolean isAtStrike() {
		return this.attackStep == 10;
	}

	public final int getRank() {
		return this.rank;
	}
}
