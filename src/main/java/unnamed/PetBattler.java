/*
 * Runs and draws the player's pet in battle as a state machine on BattleState.allyStates[1][0]: 4
 * idle, 5 a melee dash, 6 a hit reaction, 7 a skill of the kind in BattleState.skillEffects[1], 9
 * an escape, 10 the end once pet health is gone. update() advances timers, positions and flight
 * distances. paint() draws, and it also lazily builds each skill's Effect array, launches its
 * sprites and applies incoming damage, so the two methods share fields such as launchDone,
 * skillReady and spriteIndex. Hits on the monster set BattleState.hitSignal to 2, and resetState()
 * ends the turn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PetBattler extends Screen
{
  /**
   * Current drawn position of the pet. It differs from its home in BattleState.allyPositions[1]
   * during the dash, the recoil and the escape.
   */
  int posX = 0;
  int posY = 0;
  /**
   * Set by update() once state 10 is handled; nothing here clears it.
   */
  public boolean finished;
  /**
   * Melee step indices at which a hit is signalled; with {2} the hit lands on the third pose.
   */
  private int[] attackSteps;
  /**
   * Walking and escape frame, alternating between 0 and 1.
   */
  private byte bodyFrame;
  private Image[] effectImages;
  /**
   * Counts advanceFrame() actions; the sixth one makes skillReady true.
   */
  private byte cycleCount;
  /**
   * Divider for advanceFrame(), which acts only on every third call.
   */
  private byte delayTicks;
  /**
   * Maps each melee step index to a petFrames index.
   */
  private int[] stepFrames;
  private Effect[] skill1Sprites;
  private Effect[] skill2Sprites;
  private Effect[] skill3Sprites;
  private Effect[] skill4Sprites;
  private Effect[] skill5Sprites;
  private Effect[] skill6Sprites;
  private Image[] skill6Frames;
  private Image[] skill5Frames;
  private Image[] skill4Frames;
  private Image[] skill3Frames;
  private Image[] magicCircles;
  /**
   * Position in magicCircleOrder, from 0 to 3.
   */
  private byte magicIndex;
  private Image[] skill1Frames;
  private Image[] skill2Frames;
  private Effect[] skill7Sprites;
  /**
   * Wait threshold for each melee step: the step moves on once waitTicks exceeds its entry.
   */
  private int[] stepWaits;
  /**
   * Per-tick recoil shift. It counts down from 5 to 0 while pushing the pet left, then back up to
   * 5 while pushing it right.
   */
  private byte recoilOffset;
  private Image damageImage;
  /**
   * True while state 5 is being drawn; while the pet is also moving, it lets paint() drop fog
   * puffs.
   */
  private boolean visibleInBattle;
  /**
   * State last handled by update(). It is copied from BattleState.allyStates[1][0] at the start of
   * each call, and comparing the two is how entry into state 7 is detected.
   */
  private int lastState;
  /**
   * Five reusable fog-puff slots that form the trail behind a moving pet.
   */
  private Ghost[] ghosts;
  private byte escapeBob;
  private byte escapeTick;
  private Image[] petFrames;
  /**
   * Next slot to launch for skills 6 and 7; cleared on entry into state 7.
   */
  private byte spriteIndex;
  /**
   * True once the dash has reached the monster; together with returning it selects the melee
   * phase.
   */
  private boolean atTarget;
  private Effect[] burstEffects;
  private boolean returning;
  /**
   * Idle frame, toggling between 0 and 1; it is also used for the pet drawn over the magic circle.
   */
  private short frameIndex;
  private Image[] fogFrames;
  /**
   * Kept true while any splash effect may still be active, so paint() keeps drawing that pool.
   */
  private boolean effectsActive;
  /**
   * Kept true while any damage-number effect may still be active, so paint() keeps drawing them.
   */
  private boolean skillEffectActive;
  private boolean escapeInit;
  /**
   * Counts hit-reaction ticks in state 6.
   */
  private int skillTimer;
  /**
   * Circle frame sequence 0,1,2,1, so the animation runs forward and then back.
   */
  private byte[] magicCircleOrder;
  /**
   * Distance travelled from home along the dash line. It grows by moveSpeed on the way out and
   * shrinks on the way back.
   */
  private int moveProgress;
  /**
   * Skill 5 only: set when the projectile arrives, after which it stops moving and starts
   * animating.
   */
  private boolean reachedTarget;
  private Effect[] splashEffects;
  /**
   * Set on entering the escape state, so paint() drops fog puffs during the escape.
   */
  private boolean escapeStarted;
  private byte stepIndex;
  /**
   * Horizontal shake of 0 to 2 pixels applied to the hit pose.
   */
  private byte swayFrame;
  /**
   * Shared counter. tickSpriteSet() uses it for the end-of-skill pause, and skill 5 uses it to
   * count animation loops; both put it back to 0 when done.
   */
  private byte cooldownTicks;
  /**
   * Set by advanceFrame() after the casting wind-up; skill sprites are created and moved only
   * while it is true.
   */
  private boolean skillReady;
  /**
   * For each skill, true once every sprite has been launched; for skill 1 it marks the switch from
   * fanning out to homing on the monster.
   */
  private boolean launchDone;
  /**
   * Pending incoming hit, set in update() and consumed in paint().
   */
  private boolean skillTriggered;
  private boolean recoilReturn;
  /**
   * Frame divider shared by the idle, escape and casting animations.
   */
  private byte frameTick;
  /**
   * Step per tick for the dash distance and for running right on a successful escape.
   */
  private int moveSpeed = 8;
  /**
   * Tick counter shared by the walk-frame toggle and the per-step waits at the target; arrival
   * resets it.
   */
  private int waitTicks;
  /**
   * Ticks spent in the escape state, counted in update(). paint() shows the result text once it
   * passes 15, and update() acts on the result once it passes 20.
   */
  private byte escapeTimer;
  /**
   * Idle speech cycle counter, advanced and reset in paint().
   */
  private byte speechTimer;
  /**
   * True once tickSpriteSet() has seen every sprite inactive and is counting down to resetState().
   */
  private boolean cooldownActive;
  /**
   * True during the melee recoil at step 2; it holds stepIndex in place until the pet has moved
   * back.
   */
  private boolean recoiling;

  /**
   * Keeps the supplied images, loads the fog sequence from resources when none is passed, and
   * prepares five fog puffs before the effect pools are filled.
   */
  public PetBattler(Image[] fogFrames, Image damageImage, Image[] effectImages)
  {
    this.stepFrames = new int[] { 0, 1, 2 };
    this.stepWaits = new int[] { 0, 1, 2 };
    this.attackSteps = new int[] { 2 };
    this.recoilOffset = 5;
    this.lastState = 4;
    this.magicCircleOrder = new byte[] { 0, 1, 2, 1 };
    if (fogFrames == null)
      this.fogFrames = TextPager.loadImageSequence(6, 0, "/res/battle/player/fog/", ".png");
    else
      this.fogFrames = fogFrames;
    this.ghosts = new Ghost[5];
    for (int i = 0; i < this.ghosts.length; i++)
      this.ghosts[i] = new Ghost();
    this.damageImage = damageImage;
    this.effectImages = effectImages;
    // Called only for its side effect of allocating the pools and loading pet frames; the result
    // is ignored.
    isActive();
  }

  /**
   * Lazily creates two pools of five Effect objects, splashes built from effectImages and damage
   * numbers built from damageImage, and loads the pet frames; it returns false every time.
   */
  public final boolean isActive()
  {
    if (this.splashEffects == null) {
      this.splashEffects = new Effect[5];
      for (int i = 0; i < this.splashEffects.length; i++)
        if (this.splashEffects[i] == null)
          this.splashEffects[i] = new Effect(this.effectImages);
    }
    if (this.burstEffects == null) {
      this.burstEffects = new Effect[5];
      for (int i = 0; i < this.burstEffects.length; i++)
        if (this.burstEffects[i] == null)
          this.burstEffects[i] = new Effect(this.damageImage);
    }
    if (this.petFrames == null)
      this.petFrames = TextPager.loadImageSequence(5, 0, "/res/battle/pet/", ".png");
    return false;
  }

  // Once every sprite has finished, waits a few ticks and then ends the turn.
  private void tickSpriteSet(Effect[] sprites)
  {
    int i;
    // The scan stops at the first active sprite, so the pause starts only when the loop reaches
    // the last index with every sprite inactive; an empty array never starts it.
    if (!this.cooldownActive) {
      for (i = 0; i < sprites.length; i++) {
        if (sprites[i].active) {
          break;
        }
        if (i == sprites.length - 1)
          this.cooldownActive = true;
      }
    }
    else
    {
      // The counter reaches 11 on the eleventh call after the pause starts, and only then is the
      // turn ended through resetState().
      this.cooldownTicks++;
      if (this.cooldownTicks > 10) {
        this.cooldownTicks = 0;
        this.cooldownActive = false;
        resetState();
      }
    }
  }

  /**
   * Advances one tick of the pet's behaviour. It copies the shared state into lastState first, so
   * changes written later in the same call, such as by resetState() or the health check, take
   * effect on the next call.
   */
  public final void update()
  {
    // On entering the skill state, the per-cast counters are cleared, and case 7 then falls
    // through to record the new state like every other state. Skill Effect arrays are kept between
    // casts, so resetting launchDone here is what lets paint() launch them again.
    if (this.lastState != BattleState.allyStates[1][0])
      switch (BattleState.allyStates[1][0]) {
      case 7:
        this.spriteIndex = 0;
        this.reachedTarget = false;
        this.delayTicks = 0;
        this.cycleCount = 0;
        this.launchDone = false;
        this.magicIndex = 0;
        this.skillReady = false;
        this.cooldownTicks = 0;
        this.cooldownActive = false;
      default:
        this.lastState = BattleState.allyStates[1][0];
      }
    // An incoming hit flagged as 1 is taken once: the signal becomes 3, and paint() applies
    // BattleState.monsterDamage on its next call.
    if ((!this.skillTriggered) && (BattleState.hitSignal == 1)) {
      this.skillTriggered = true;
      BattleState.hitSignal = 3;
    }
    // Happiness at or below zero drains the pet's full health, which the next check turns into
    // state 10.
    if (PlayerData.getHappiness() <= 0)
      PlayerData.addPetHealth(-PlayerData.maxPetHealth());
    if (PlayerData.getPetHealth() <= 0) {
      // Written only to the shared state; the switch below uses lastState, so state 10 is handled
      // on the next call.
      BattleState.allyStates[1][0] = 10;
    }
    switch (this.lastState) {
    // Idle: the pet snaps home, and frameIndex toggles once frameTick passes 5, which is every
    // seventh call when the counter starts from 0.
    case 4:
      this.posX = BattleState.allyPositions[1][0];
      this.posY = BattleState.allyPositions[1][1];
      if (this.frameTick > 5) {
        this.frameIndex++;
        if (this.frameIndex > 1)
          this.frameIndex = 0;
        this.frameTick = 0;
      } else {
        this.frameTick++;
      }break;
    case 5:
      updateMove();
      break;
    // Hit reaction: swayFrame cycles 0,1,2 each tick, and after six ticks the pet returns to idle
    // if it still has health.
    case 6:
      this.swayFrame++;
      if (this.swayFrame > 2)
        this.swayFrame = 0;
      this.skillTimer += 1;
      if (this.skillTimer > 5) {
        this.swayFrame = 0;
        this.skillTimer = 0;
        if (PlayerData.getPetHealth() > 0)
          BattleState.allyStates[1][0] = 4;
      }
      break;
    case 7:
      // Skill kind 0 is a melee attack that reuses the dash; kinds 1 to 7 first run the casting
      // wind-up through advanceFrame().
      switch (BattleState.skillEffects[1]) {
      case 0:
        updateMove();
        break;
      case 1:
        advanceFrame();
        // Skill 1. While fanning out, each sprite's distance grows by gravity, and gravity grows
        // by 5, with the distance capped at 50. From 0 this gives 3, 11, 24, 42, then 50 on the
        // fifth tick. Frames loop from 1 upwards, skipping frame 0.
        if (this.skillReady) {
          if (this.skill1Sprites != null)
            for (int i = 0; i < this.skill1Sprites.length; i++)
              if (this.skill1Sprites[i].active) {
                if (this.skill1Sprites[i].tick > 2) {
                  this.skill1Sprites[i].frameIndex++;
                  if (this.skill1Sprites[i].frameIndex > this.skill1Frames.length - 1)
                    this.skill1Sprites[i].frameIndex = 1;
                  this.skill1Sprites[i].tick = 0;
                } else {
                  this.skill1Sprites[i].tick++;
                }
                if ((!this.launchDone) && (this.skill1Sprites[i].frameLimit < 50)) {
                  this.skill1Sprites[i].frameLimit += this.skill1Sprites[i].gravity;
                  this.skill1Sprites[i].gravity += 5;
                  if (this.skill1Sprites[i].frameLimit > 50)
                    this.skill1Sprites[i].frameLimit = 50;
                }
              }
          // Once launched, only the first sprite still active moves, so the sprites fly in one
          // after another. Each counts as a hit within half a frame's width and height of the
          // monster's position.
          if (this.launchDone) {
            for (int i = 0; i < this.skill1Sprites.length; i++) {
              if ((this.skill1Sprites[i].active) && ((i == 0) || ((i > 0) && (!this.skill1Sprites[(i - 1)].active)))) {
                this.skill1Sprites[i].frameLimit += this.skill1Sprites[i].gravity;
                this.skill1Sprites[i].gravity += 2;
                if (isInRange(BattleState.monsterPositions[BattleState.actions[1][1]][0], this.skill1Sprites[i].posX, BattleState.monsterPositions[BattleState.actions[1][1]][1], this.skill1Sprites[i].posY, this.skill1Frames[0].getWidth() / 2, this.skill1Frames[0].getHeight() / 2))
                {
                  this.skill1Sprites[i].active = false;
                  BattleState.hitSignal = 2;
                }
              }
            }
            tickSpriteSet(this.skill1Sprites);
          }
        }
        break;
      case 2:
        advanceFrame();
        if ((this.skillReady) && (this.skill2Sprites != null)) {
          // Skill 2: frames advance every third tick, as tick counts 0,1,2. The last frame signals
          // the hit, and the step past it frees the sprite. launchDone is set once the final slot,
          // launched by paint(), is seen active.
          for (int i = 0; i < this.skill2Sprites.length; i++) {
            if (this.skill2Sprites[i].active) {
              if ((!this.launchDone) && (i == this.skill2Sprites.length - 1)) {
                this.launchDone = true;
              }
              if (this.skill2Sprites[i].tick > 1) {
                this.skill2Sprites[i].frameIndex++;
                if (this.skill2Sprites[i].frameIndex == this.skill2Frames.length - 1)
                  BattleState.hitSignal = 2;
                if (this.skill2Sprites[i].frameIndex > this.skill2Frames.length - 1) {
                  this.skill2Sprites[i].frameIndex = 0;
                  this.skill2Sprites[i].active = false;
                }
                this.skill2Sprites[i].tick = 0;
              } else {
                this.skill2Sprites[i].tick++;
              }
            }
          }
          if (this.launchDone)
            tickSpriteSet(this.skill2Sprites);
        }
        break;
      case 3:
        advanceFrame();
        // Skill 3 follows skill 2 but advances a frame every second tick.
        if ((this.skillReady) && (this.skill3Sprites != null)) {
          for (int i = 0; i < this.skill3Sprites.length; i++) {
            if (this.skill3Sprites[i].active) {
              if ((!this.launchDone) && (i == this.skill3Sprites.length - 1)) {
                this.launchDone = true;
              }
              if (this.skill3Sprites[i].tick > 0) {
                this.skill3Sprites[i].frameIndex++;
                if (this.skill3Sprites[i].frameIndex == this.skill3Frames.length - 1)
                  BattleState.hitSignal = 2;
                if (this.skill3Sprites[i].frameIndex > this.skill3Frames.length - 1) {
                  this.skill3Sprites[i].frameIndex = 0;
                  this.skill3Sprites[i].active = false;
                }
                this.skill3Sprites[i].tick = 0;
              } else {
                this.skill3Sprites[i].tick++;
              }
            }
          }
          if (this.launchDone)
            tickSpriteSet(this.skill3Sprites);
        }
        break;
      case 4:
        advanceFrame();
        // Skill 4 follows skill 2, with a frame every third tick, and its last frame also sets
        // BattleState.shake.
        if ((this.skillReady) && (this.skill4Sprites != null)) {
          for (int i = 0; i < this.skill4Sprites.length; i++) {
            if (this.skill4Sprites[i].active) {
              if ((!this.launchDone) && (i == this.skill4Sprites.length - 1)) {
                this.launchDone = true;
              }
              if (this.skill4Sprites[i].tick > 1) {
                this.skill4Sprites[i].frameIndex++;
                if (this.skill4Sprites[i].frameIndex == this.skill4Frames.length - 1) {
                  BattleState.shake = true;
                  BattleState.hitSignal = 2;
                }

                if (this.skill4Sprites[i].frameIndex > this.skill4Frames.length - 1) {
                  this.skill4Sprites[i].frameIndex = 0;
                  this.skill4Sprites[i].active = false;
                }
                this.skill4Sprites[i].tick = 0;
              } else {
                this.skill4Sprites[i].tick++;
              }
            }
          }
          if (this.launchDone)
            tickSpriteSet(this.skill4Sprites);
        }
        break;
      case 5:
        advanceFrame();
        // Skill 5: the single sprite keeps frame 0 until reachedTarget, then advances every second
        // tick and signals the hit on each pass through frame 1. After the second wrap past the
        // last frame, cooldownTicks exceeds 1 and the sprite is freed.
        if ((this.skillReady) && (this.skill5Sprites != null)) {
          for (int i = 0; i < this.skill5Sprites.length; i++) {
            if (this.skill5Sprites[i].active) {
              if (this.skill5Sprites[i].tick > 0) {
                if (this.reachedTarget) {
                  this.skill5Sprites[i].frameIndex++;
                }
                if (this.skill5Sprites[i].frameIndex == 1)
                  BattleState.hitSignal = 2;
                if (this.skill5Sprites[i].frameIndex > this.skill5Frames.length - 1) {
                  this.skill5Sprites[i].frameIndex = 0;
                  this.cooldownTicks++;
                  if (this.cooldownTicks > 1) {
                    this.skill5Sprites[i].active = false;
                    this.cooldownTicks = 0;
                  }
                }
                this.skill5Sprites[i].tick = 0;
              } else {
                this.skill5Sprites[i].tick++;
              }
            }
          }
          // The projectile's distance grows by gravity, which itself grows by 2 per tick, until
          // the projectile lies within one frame width and height of a point one frame width left
          // of the monster.
          for (int i = 0; i < this.skill5Sprites.length; i++) {
            if ((this.skill5Sprites[i].active) && (i == 0)) {
              if (!this.reachedTarget) {
                this.skill5Sprites[i].frameLimit += this.skill5Sprites[i].gravity;
              }
              this.skill5Sprites[i].gravity += 2;
              if ((!this.reachedTarget) && (isInRange(BattleState.monsterPositions[BattleState.actions[1][1]][0] - this.skill5Frames[2].getWidth(), this.skill5Sprites[i].posX, BattleState.monsterPositions[BattleState.actions[1][1]][1], this.skill5Sprites[i].posY, this.skill5Frames[2].getWidth(), this.skill5Frames[2].getHeight()))) {
                this.reachedTarget = true;
              }
            }
          }
          // The end-of-skill pause is awaited only after arrival, since the sprite stays active
          // until then.
          if (this.reachedTarget) {
            tickSpriteSet(this.skill5Sprites);
          }
        }
        break;
      case 6:
        advanceFrame();
        if ((this.skillReady) && (this.skill6Sprites != null)) {
          for (int i = 0; i < this.skill6Sprites.length; i++)
            if (this.skill6Sprites[i].active) {
              if (this.skill6Sprites[i].tick > 0) {
                this.skill6Sprites[i].tick = 0;
              } else {
                this.skill6Sprites[i].tick++;
              }
              // Skill 6: each sprite's distance grows by gravity, which grows by one per tick. A
              // sprite is freed with a hit signal near the point one frame width left of the
              // monster, so each of the five sprites reports its own hit.
              this.skill6Sprites[i].frameLimit += this.skill6Sprites[i].gravity;
              this.skill6Sprites[i].gravity++;
              if (isInRange(BattleState.monsterPositions[BattleState.actions[1][1]][0] - this.skill6Frames[0].getWidth(), this.skill6Sprites[i].posX, BattleState.monsterPositions[BattleState.actions[1][1]][1], this.skill6Sprites[i].posY, this.skill6Frames[0].getWidth(), this.skill6Frames[0].getHeight()))
              {
                this.skill6Sprites[i].active = false;
                BattleState.hitSignal = 2;
              }
            }
          if (this.launchDone)
            tickSpriteSet(this.skill6Sprites);
        }
        break;
      case 7:
        advanceFrame();
        if ((this.skillReady) && (this.skill7Sprites != null)) {
          int i;
          for (i = 0; i < this.skill7Sprites.length; i++)
            if (this.skill7Sprites[i].active) {
              // Skill 7: each dot rises by its growing gravity. Because tick must exceed a
              // tickLimit of 5, the dot shrinks by one every seventh tick and is freed once its
              // size drops below 2.
              this.skill7Sprites[i].gravity++;
              if (this.skill7Sprites[i].tick > this.skill7Sprites[i].tickLimit) {
                this.skill7Sprites[i].frameIndex--;
                this.skill7Sprites[i].tick = 0;
                if (this.skill7Sprites[i].frameIndex < 2)
                  this.skill7Sprites[i].active = false;
              }
              else {
                this.skill7Sprites[i].tick++;
              }
            }
          // Unlike the other skills, this one ends the turn without the pause, as soon as the scan
          // finds every dot inactive.
          if (this.launchDone)
            for (i = 0; i < this.skill7Sprites.length; i++) {
              if (!this.skill7Sprites[i].active) {
                if (i != this.skill7Sprites.length - 1) continue;
                resetState();
              } else {
                break;
              }
            }
        }break;
      }

      break;
    // Escape: bodyFrame toggles as in idle, and on first entry escapeStarted turns on the fog
    // trail. Once escapeTimer passes 20, the pet either runs right by moveSpeed each tick or, if
    // BattleState.escaped is false, returns to idle.
    case 9:
      if (this.frameTick > 5) {
        this.bodyFrame++;
        if (this.bodyFrame > 1)
          this.bodyFrame = 0;
        this.frameTick = 0;
      } else {
        this.frameTick++;
      }
      if (!this.escapeInit) {
        this.escapeStarted = true;
        this.escapeInit = true;
      }
      if (this.escapeTimer > 20) {
        if (BattleState.escaped) {
          this.posX += this.moveSpeed;
        } else {
          this.escapeStarted = false;
          BattleState.allyStates[1][0] = 4;
        }
      }
      else {
        this.escapeTimer++; } break;
    case 10:
      this.finished = true;
      break;
    }

    // BattleState.allyAtTarget is raised while the pet stands at the monster and lowered on the
    // way back; in other phases it is left unchanged.
    if ((this.atTarget) && (!this.returning)) {
      BattleState.allyAtTarget = true;
      return;
    }
    if (this.returning)
      BattleState.allyAtTarget = false;
  }

  /**
   * Moves the pet in a straight line from home toward the top centre of the monster chosen by
   * BattleState.allyStates[1][1], plays the strike steps there, then walks back along the same
   * line and ends the turn.
   */
  private void updateMove()
  {
    int i;
    if ((!this.atTarget) || (this.returning)) {
      // The position is rebuilt from home every tick, so only moveProgress carries the dash.
      // Arrival is tested against the monster's position with half its size as tolerance, not
      // against the aimed point.
      i = TrigUtil.angleBetween(BattleState.allyPositions[1][0], BattleState.allyPositions[1][1], BattleState.monsterPositions[BattleState.allyStates[1][1]][0] + BattleState.monsterSizes[BattleState.allyStates[1][1]][0] / 2, BattleState.monsterPositions[BattleState.allyStates[1][1]][1]);
      this.posX = (BattleState.allyPositions[1][0] + TrigUtil.offsetX(i, this.moveProgress));
      this.posY = (BattleState.allyPositions[1][1] + TrigUtil.offsetY(i, this.moveProgress));
      if (!this.returning) {
        this.moveProgress += this.moveSpeed;
        if ((Math.abs(this.posX - BattleState.monsterPositions[BattleState.allyStates[1][1]][0]) <= BattleState.monsterSizes[BattleState.allyStates[1][1]][0] / 2) && (Math.abs(this.posY - BattleState.monsterPositions[BattleState.allyStates[1][1]][1]) <= BattleState.monsterSizes[BattleState.allyStates[1][1]][1] / 2))
        {
          this.atTarget = true;
          this.waitTicks = 0;
        }
      } else if (this.returning) {
        // Coming back, the pet retreats by moveSpeed each tick. Once moveProgress would drop below
        // 0, it is clamped, the flags are cleared and the turn ends.
        this.moveProgress -= this.moveSpeed;
        if (this.moveProgress < 0) {
          this.moveProgress = 0;
          this.returning = false;
          this.atTarget = false;
          resetState();
        }
      }
    }
    // While walking, waitTicks alternates between 0 and 1, so the walk frame changes every second
    // tick.
    if ((!this.atTarget) || (this.returning)) {
      if (this.waitTicks > 0) {
        this.bodyFrame++;
        if (this.bodyFrame > 1)
          this.bodyFrame = 0;
        this.waitTicks = 0;
      } else {
        this.waitTicks += 1;
      }
    }
    if ((this.atTarget) && (!this.returning)) {
      // At the target, each step lasts until waitTicks exceeds its stepWaits entry. Reaching step
      // 2 starts the recoil, which holds stepIndex there. Stepping past the last entry resets
      // stepIndex to 0 and starts the return.
      if (this.waitTicks > this.stepWaits[this.stepIndex]) {
        if (!this.recoiling) {
          this.stepIndex++;
        }
        if (this.stepIndex <= this.stepFrames.length - 1) {
          if ((this.stepIndex == 2) && (!this.recoiling)) {
            this.recoiling = true;
          }
          for (i = 0; i < this.attackSteps.length; i++) {
            // A hit is signalled whenever the step matches an attackSteps entry and the recoil is
            // not yet moving back. It adds 5 happiness when BattleState.skillAttack is set.
            if ((this.stepIndex != this.attackSteps[i]) || (this.recoilReturn)) continue;
            if (BattleState.skillAttack)
              PlayerData.addHappiness(5);
            BattleState.hitSignal = 2;
            break;
          }
        }
        else {
          this.stepIndex = 0;
          this.returning = true;
        }
        this.waitTicks = 0;
        return;
      }
      this.waitTicks += 1;
      // Recoil pushes the pet left by 5+4+3+2+1 pixels, then right by 0+1+2+3+4. posX is rebuilt
      // from moveProgress only once returning starts.
      if (this.recoiling) {
        if (!this.recoilReturn) {
          this.posX -= this.recoilOffset;
          this.recoilOffset--;
          if (this.recoilOffset <= 0) {
            this.recoilOffset = 0;
            this.recoilReturn = true;
          }
        } else {
          this.posX += this.recoilOffset;
          this.recoilOffset++;
          if (this.recoilOffset >= 5) {
            this.recoilOffset = 5;
            this.recoilReturn = false;
            this.recoiling = false;
          }
        }
      }
    }
  }

  /**
   * True when (x1, y1) and (x2, y2) differ by at most rangeX horizontally and rangeY vertically;
   * the parameters interleave x and y. For example, x1 100 and x2 120 pass with rangeX 20, but x2
   * 121 would not.
   */
  private static boolean isInRange(int x1, int x2, int y1, int y2, int rangeX, int rangeY)
  {
    if ((Math.abs(x1 - x2) <= rangeX) && (Math.abs(y1 - y2) <= rangeY)) {
      return true;
    }
    return false;
  }

  /**
   * Ends the pet's turn: clears its action and target, returns it to idle, clears
   * BattleState.skillAttack, increments BattleState.turn and re-arms the escape flags.
   */
  private void resetState()
  {
    BattleState.actions[1][0] = 0;
    BattleState.allyStates[1][0] = 4;
    BattleState.allyStates[1][1] = 0;
    BattleState.skillAttack = false;
    BattleState.turn += 1;
    this.escapeInit = false;
    this.escapeTimer = 0;
  }

  /**
   * Draws the pose for the current melee step, centred horizontally on posX with its bottom at
   * posY.
   */
  private void drawAttack(Graphics graphics)
  {
    graphics.drawImage(this.petFrames[this.stepFrames[this.stepIndex]], this.posX - this.petFrames[this.stepFrames[this.stepIndex]].getWidth() / 2, this.posY, Graphics.BOTTOM | Graphics.LEFT);
  }

  /**
   * Draws the walking frame, going through RotatedImageDrawer when the pet is heading back.
   */
  private void drawIdle(Graphics graphics)
  {
    if (!this.returning)
      graphics.drawImage(this.petFrames[this.bodyFrame], this.posX - this.petFrames[this.bodyFrame].getWidth() / 2, this.posY, Graphics.BOTTOM | Graphics.LEFT);
    else
      RotatedImageDrawer.drawRotated(graphics, this.petFrames[this.bodyFrame], this.posX - this.petFrames[this.bodyFrame].getWidth() / 2, this.posY, Graphics.BOTTOM | Graphics.LEFT, 1);
  }

  /**
   * Draws the pet for the current shared state and animates the fog trail. It also launches skill
   * sprites and applies incoming damage.
   */
  public final void paint(Graphics graphics)
  {
    // At most one puff is spawned per call, either while escaping or while the pet moves in state
    // 5. A slot after the first is used only once the previous slot's animation has passed frame
    // 1, which spaces the puffs along the path.
    int i = 0;
    while (i < this.ghosts.length)
    {
      if (((this.escapeStarted) || ((this.visibleInBattle) && ((!this.atTarget) || (this.returning)))) && (!this.ghosts[i].visible) && ((i == 0) || ((i > 0) && (this.ghosts[(i - 1)].frameIndex > 1)))) {
        this.ghosts[i].frameIndex = 0;
        this.ghosts[i].visible = true;
        this.ghosts[i].x = this.posX;
        this.ghosts[i].y = this.posY;
        break;
      }
      i++;
    }

    // Each puff stays centred 5 pixels above where it spawned and advances a fog frame every
    // second call until the sequence ends.
    for (i = 0; i < this.ghosts.length; i++)
      if (this.ghosts[i].visible) {
        graphics.drawImage(this.fogFrames[this.ghosts[i].frameIndex], this.ghosts[i].x, this.ghosts[i].y - 5, 0x2 | 0x1);
        if (this.ghosts[i].frameTick > 0) {
          this.ghosts[i].frameIndex++;
          if (this.ghosts[i].frameIndex > this.fogFrames.length - 1) {
            this.ghosts[i].visible = false;
            this.ghosts[i].frameIndex = 0;
          }
          this.ghosts[i].frameTick = 0;
        } else {
          this.ghosts[i].frameTick++;
        }
      }
    // Unlike update(), this switches on the live shared state, so state changes made inside
    // update() are drawn at once.
    switch (BattleState.allyStates[1][0]) {
    case 4: {
      // Idle clears visibleInBattle, so no trail is dropped at home.
      this.visibleInBattle = false;
      graphics.drawImage(this.petFrames[this.frameIndex], BattleState.allyPositions[1][0] - this.petFrames[this.frameIndex].getWidth() / 2, BattleState.allyPositions[1][1], Graphics.BOTTOM | Graphics.LEFT);

      String str;
      // Happiness picks one of eleven lines by tens; for example, 57 gives case 5. Values from 110
      // up, and negatives below -9, fall to the empty default.
      switch (PlayerData.getHappiness() / 10) {
      case 0:
        str = "眼前发黑了~";
        break;
      case 1:
        str = "饿晕了~";
        break;
      case 2:
        str = "我想咬它~";
        break;
      case 3:
        str = "好饿啊~";
        break;
      case 4:
        str = "肚子饿饿~";
        break;
      case 5:
        str = "阿呜阿呜!";
        break;
      case 6:
        str = "有啥吃的?";
        break;
      case 7:
        str = "消化消化!~";
        break;
      case 8:
        str = "运动运动~";
        break;
      case 9:
        str = "适当运动~";
        break;
      case 10:
        str = "好饱哦~";
        break;
      default:
        str = "";
      }

      // The line shows while speechTimer is below 40 and stays hidden from 40 to 80; the counter
      // resets once it passes 80.
      this.speechTimer++;
      if (this.speechTimer < 40)
        TextPager.drawShadowedString(graphics, str, BattleState.allyPositions[1][0] - this.petFrames[this.frameIndex].getWidth() / 2, BattleState.allyPositions[1][1] - this.petFrames[0].getHeight(), (byte) (Graphics.BOTTOM | Graphics.HCENTER), 16777215, 0);
      if (this.speechTimer > 80)
        this.speechTimer = 0;
      break;
    }
    case 5:
      // Entering the dash sets visibleInBattle, so the moving pet leaves fog puffs.
      this.visibleInBattle = true;
      if ((this.atTarget) && (!this.returning)) {
        drawAttack(graphics);
      }
      else
      {
        drawIdle(graphics);
      }
      break;
    case 6:
      // Hit pose, shifted right by swayFrame.
      graphics.drawImage(this.petFrames[3], this.posX + this.swayFrame - this.petFrames[3].getWidth() / 2, this.posY, Graphics.BOTTOM | Graphics.LEFT);

      break;
    case 7:
      switch (BattleState.skillEffects[1]) {
      case 0:
        if ((this.atTarget) && (!this.returning)) {
          drawAttack(graphics);
        }
        else
        {
          drawIdle(graphics);
        }
        break;
      case 1:
        // Skill 1: three sprites are created on first use and launched one at a time. Each starts
        // once the previous one has reached distance 50, at angles 270, 330 and 390, from a point
        // 30 pixels above home.
        drawMagicCircle(graphics);
        if (this.skillReady) {
          if (this.skill1Sprites == null) {
            this.skill1Sprites = new Effect[3];
            for (i = 0; i < this.skill1Sprites.length; i++)
              this.skill1Sprites[i] = new Effect();
            this.launchDone = false;
          }

          if (!this.launchDone) {
            for (i = 0; i < this.skill1Sprites.length; i++) {
              if ((!this.skill1Sprites[i].active) && ((i == 0) || ((i > 0) && (this.skill1Sprites[(i - 1)].frameLimit == 50))))
              {
                this.skill1Sprites[i].frameDelay = 270 + i * 180 / 3;

                this.skill1Sprites[i].frameLimit = 0;
                this.skill1Sprites[i].gravity = 3;
                this.skill1Sprites[i].active = true;
              }
            }
          }

          if (this.skill1Frames == null) {
            this.skill1Frames = TextPager.loadImageSequence(4, 0, "/res/battle/player/skill/kind1/", ".png");
          }

          for (i = 0; i < this.skill1Sprites.length; i++) {
            if (this.skill1Sprites[i].active) {
              if (!this.launchDone) {
                // Before launchDone, positions are measured from home; after it, from the frozen
                // start point saved in targetX and targetY.
                this.skill1Sprites[i].posX = (BattleState.allyPositions[1][0] + 
                  TrigUtil.offsetX(this.skill1Sprites[i].frameDelay, this.skill1Sprites[i].frameLimit));
                this.skill1Sprites[i].posY = (BattleState.allyPositions[1][1] - 30 + 
                  TrigUtil.offsetY(this.skill1Sprites[i].frameDelay, this.skill1Sprites[i].frameLimit));
              } else {
                this.skill1Sprites[i].posX = (this.skill1Sprites[i].targetX + 
                  TrigUtil.offsetX(this.skill1Sprites[i].frameDelay, this.skill1Sprites[i].frameLimit));
                this.skill1Sprites[i].posY = (this.skill1Sprites[i].targetY + 
                  TrigUtil.offsetY(this.skill1Sprites[i].frameDelay, this.skill1Sprites[i].frameLimit));
              }

              graphics.drawImage(this.skill1Frames[this.skill1Sprites[i].frameIndex], this.skill1Sprites[i].posX, this.skill1Sprites[i].posY, 0x2 | 0x1);
            }

          }

          // When all three sprites sit at distance 50, each is re-aimed from its current position
          // at the monster and its distance and speed restart, so update() then flies it straight
          // in.
          if (!this.launchDone) {
            for (i = 0; i < this.skill1Sprites.length; i++) {
              if (this.skill1Sprites[i].frameLimit != 50) break;
              if (i == this.skill1Sprites.length - 1) {
                this.launchDone = true;
                for (int j = 0; j < this.skill1Sprites.length; j++) {
                  this.skill1Sprites[j].frameDelay = TrigUtil.angleBetween(this.skill1Sprites[j].posX, this.skill1Sprites[j].posY, BattleState.monsterPositions[BattleState.actions[1][1]][0], BattleState.monsterPositions[BattleState.actions[1][1]][1]);

                  this.skill1Sprites[j].targetX = this.skill1Sprites[j].posX;
                  this.skill1Sprites[j].targetY = this.skill1Sprites[j].posY;
                  this.skill1Sprites[j].frameLimit = 0;

                  this.skill1Sprites[j].gravity = 3;
                }
              }
            }
          }
        }

        break;
      case 2:
        drawMagicCircle(graphics);
        // Skill 2: two sprites appear 110 pixels above the monster, the second once the first
        // passes frame 2. Even slots sit 80 pixels right and draw with a right-top anchor; odd
        // slots sit 70 pixels left and draw through RotatedImageDrawer.
        if (this.skillReady) {
          if (this.skill2Sprites == null) {
            this.skill2Sprites = new Effect[2];
            for (i = 0; i < this.skill2Sprites.length; i++)
              this.skill2Sprites[i] = new Effect();
            this.launchDone = false;
          }

          if (!this.launchDone) {
            for (i = 0; i < this.skill2Sprites.length; i++) {
              if ((!this.skill2Sprites[i].active) && ((i == 0) || ((i > 0) && (this.skill2Sprites[(i - 1)].frameIndex > 2))))
              {
                this.skill2Sprites[i].frameIndex = 0;
                this.skill2Sprites[i].active = true;
                if (i % 2 == 0)
                  this.skill2Sprites[i].posX = (BattleState.monsterPositions[BattleState.actions[1][1]][0] + 80);
                else {
                  this.skill2Sprites[i].posX = (BattleState.monsterPositions[BattleState.actions[1][1]][0] - 70);
                }
                this.skill2Sprites[i].posY = (BattleState.monsterPositions[BattleState.actions[1][1]][1] - 110);
              }
            }

          }

          if (this.skill2Frames == null) {
            this.skill2Frames = TextPager.loadImageSequence(5, 0, "/res/battle/player/skill/kind2/", ".png");
          }

          for (i = 0; i < this.skill2Sprites.length; i++)
            if (this.skill2Sprites[i].active) {
              if (i % 2 == 0) {
                graphics.drawImage(this.skill2Frames[this.skill2Sprites[i].frameIndex], this.skill2Sprites[i].posX, this.skill2Sprites[i].posY, 0x8 | 0x10);

              }

              if (i % 2 == 1)
                RotatedImageDrawer.drawRotated(graphics, this.skill2Frames[this.skill2Sprites[i].frameIndex], this.skill2Sprites[i].posX, this.skill2Sprites[i].posY, 0x4 | 0x10, 0x1);
            }
        }
        break;
      case 3:
        drawMagicCircle(graphics);
        // Skill 3 uses five sprites, alternating 60 pixels right and 50 pixels left. From 40 + 20
        // * (i / 3 + 1), slots 0 to 2 sit 60 pixels above the monster and slots 3 and 4 sit 80
        // above.
        if (this.skillReady) {
          if (this.skill3Sprites == null) {
            this.skill3Sprites = new Effect[5];
            for (i = 0; i < this.skill3Sprites.length; i++)
              this.skill3Sprites[i] = new Effect();
            this.launchDone = false;
          }

          if (!this.launchDone) {
            for (i = 0; i < this.skill3Sprites.length; i++) {
              if ((!this.skill3Sprites[i].active) && ((i == 0) || ((i > 0) && (this.skill3Sprites[(i - 1)].frameIndex > 1))))
              {
                this.skill3Sprites[i].frameIndex = 0;
                this.skill3Sprites[i].active = true;
                if (i % 2 == 0)
                  this.skill3Sprites[i].posX = (BattleState.monsterPositions[BattleState.actions[1][1]][0] + 60);
                else {
                  this.skill3Sprites[i].posX = (BattleState.monsterPositions[BattleState.actions[1][1]][0] - 50);
                }

                this.skill3Sprites[i].posY = (BattleState.monsterPositions[BattleState.actions[1][1]][1] - 40 - 20 * (i / 3 + 1));
              }
            }
          }

          if (this.skill3Frames == null) {
            this.skill3Frames = TextPager.loadImageSequence(9, 0, "/res/battle/player/skill/kind3/", ".png");
          }

          for (i = 0; i < this.skill3Sprites.length; i++)
            if (this.skill3Sprites[i].active) {
              if (i % 2 == 0) {
                graphics.drawImage(this.skill3Frames[this.skill3Sprites[i].frameIndex], this.skill3Sprites[i].posX, this.skill3Sprites[i].posY, 0x8 | 0x10);

              }

              if (i % 2 == 1)
                RotatedImageDrawer.drawRotated(graphics, this.skill3Frames[this.skill3Sprites[i].frameIndex], this.skill3Sprites[i].posX, this.skill3Sprites[i].posY, 0x4 | 0x10, 0x1);
            }
        }
        break;
      case 4:
        drawMagicCircle(graphics);
        // Skill 4 places three sprites 20 units from a point 110 pixels above the monster, at
        // angles 270 + 120 * (i + 1), which are 390, 510 and 630.
        if (this.skillReady) {
          if (this.skill4Sprites == null) {
            this.skill4Sprites = new Effect[3];
            for (i = 0; i < this.skill4Sprites.length; i++)
              this.skill4Sprites[i] = new Effect();
            this.launchDone = false;
          }

          if (!this.launchDone) {
            for (i = 0; i < this.skill4Sprites.length; i++) {
              if ((!this.skill4Sprites[i].active) && ((i == 0) || ((i > 0) && (this.skill4Sprites[(i - 1)].frameIndex > 1))))
              {
                this.skill4Sprites[i].frameIndex = 0;
                this.skill4Sprites[i].active = true;
                this.skill4Sprites[i].frameLimit = 20;
                this.skill4Sprites[i].frameDelay = 270 + 360 / this.skill4Sprites.length * (i + 1);

                this.skill4Sprites[i].posX = BattleState.monsterPositions[BattleState.actions[1][1]][0] + TrigUtil.offsetX(this.skill4Sprites[i].frameDelay, this.skill4Sprites[i].frameLimit);

                this.skill4Sprites[i].posY = BattleState.monsterPositions[BattleState.actions[1][1]][1] - 110 + TrigUtil.offsetY(this.skill4Sprites[i].frameDelay, this.skill4Sprites[i].frameLimit);
              }

            }

          }

          if (this.skill4Frames == null) {
            this.skill4Frames = TextPager.loadImageSequence(4, 0, "/res/battle/player/skill/kind4/", ".png");
          }

          for (i = 0; i < this.skill4Sprites.length; i++)
            if (this.skill4Sprites[i].active) {
              graphics.drawImage(this.skill4Frames[this.skill4Sprites[i].frameIndex], this.skill4Sprites[i].posX, this.skill4Sprites[i].posY, 1 | 0x10);
            }
        }
        break;
      case 5:
        drawMagicCircle(graphics);
        if (this.skillReady) {
          // Frames are loaded before the sprite is created because the launch test reads frame
          // widths.
          if (this.skill5Frames == null) {
            this.skill5Frames = TextPager.loadImageSequence(3, 0, "/res/battle/player/skill/kind5/", ".png");
          }

          if (this.skill5Sprites == null) {
            this.skill5Sprites = new Effect[1];
            for (i = 0; i < this.skill5Sprites.length; i++)
              this.skill5Sprites[i] = new Effect();
            this.launchDone = false;
          }

          if (!this.launchDone) {
            for (i = 0; i < this.skill5Sprites.length; i++) {
              if ((!this.skill5Sprites[i].active) && ((i == 0) || ((i > 0) && (this.skill5Sprites[(i - 1)].frameLimit > this.skill5Frames[1].getWidth() / 2))))
              {
                if (i == 0) {
                  this.skill5Sprites[i].frameLimit = 0;
                }
                this.skill5Sprites[i].frameIndex = 0;

                this.skill5Sprites[i].gravity = 3;
                this.skill5Sprites[i].active = true;

                if (i == this.skill5Sprites.length - 1)
                  this.launchDone = true;
              }
            }
          }
          for (i = 0; i < this.skill5Sprites.length; i++)
            if (this.skill5Sprites[i].active)
            {
              // Until arrival, the aim and position are rebuilt from home on each call, using the
              // distance that update() grows; afterwards the sprite is drawn where it stopped.
              if (!this.reachedTarget)
              {
                this.skill5Sprites[i].frameDelay = TrigUtil.angleBetween(BattleState.allyPositions[1][0], BattleState.allyPositions[1][1], BattleState.monsterPositions[BattleState.actions[1][1]][0] - this.skill5Frames[2].getWidth(), BattleState.monsterPositions[BattleState.actions[1][1]][1]);

                if (i > 0) {
                  this.skill5Sprites[i].frameLimit = this.skill5Sprites[(i - 1)].frameLimit - this.skill5Frames[this.skill5Sprites[i].frameIndex].getWidth() / 2;
                }

                this.skill5Sprites[i].posX = BattleState.allyPositions[1][0] + TrigUtil.offsetX(this.skill5Sprites[i].frameDelay, this.skill5Sprites[i].frameLimit);

                this.skill5Sprites[i].posY = BattleState.allyPositions[1][1] - 30 + TrigUtil.offsetY(this.skill5Sprites[i].frameDelay, this.skill5Sprites[i].frameLimit);
              }

              graphics.drawImage(this.skill5Frames[this.skill5Sprites[i].frameIndex], this.skill5Sprites[i].posX, this.skill5Sprites[i].posY, 0x2 | 0x1);
            }
        }
        break;
      case 6:
        drawMagicCircle(graphics);
        if (this.skillReady) {
          if (this.skill6Frames == null) {
            this.skill6Frames = TextPager.loadImageSequence(1, 0, "/res/battle/player/skill/kind6/", ".png");
          }

          if (this.skill6Sprites == null) {
            this.skill6Sprites = new Effect[5];
            for (i = 0; i < this.skill6Sprites.length; i++)
              this.skill6Sprites[i] = new Effect();
            this.launchDone = false;
          }

          // Skill 6 launches one sprite per call from just above the top edge, 20 pixels left of
          // the right edge, once the previous sprite's distance passes 20. launchDone is tested
          // first, so a spriteIndex of 5 is never used as an index.
          if ((!this.launchDone) && (!this.skill6Sprites[this.spriteIndex].active) && ((this.spriteIndex == 0) || ((this.spriteIndex > 0) && (this.skill6Sprites[(this.spriteIndex - 1)].frameLimit > 20))))
          {
            this.skill6Sprites[this.spriteIndex].frameLimit = 0;
            this.skill6Sprites[this.spriteIndex].frameIndex = 0;

            this.skill6Sprites[this.spriteIndex].gravity = 3;
            this.skill6Sprites[this.spriteIndex].active = true;

            this.skill6Sprites[this.spriteIndex].targetX = (GameCanvas.screenWidth - 20);
            this.skill6Sprites[this.spriteIndex].targetY = -this.skill6Frames[0].getHeight();

            this.skill6Sprites[this.spriteIndex].frameDelay = TrigUtil.angleBetween(GameCanvas.screenWidth - 20, -this.skill6Frames[0].getHeight(), BattleState.monsterPositions[BattleState.actions[1][1]][0] - this.skill6Frames[0].getWidth(), BattleState.monsterPositions[BattleState.actions[1][1]][1]);

            this.spriteIndex++;
            if (this.spriteIndex > this.skill6Sprites.length - 1) {
              this.launchDone = true;
            }
          }
          for (i = 0; i < this.skill6Sprites.length; i++) {
            if (this.skill6Sprites[i].active) {
              // Positions come from the start point plus the distance that update() accumulates
              // along the aimed angle.
              this.skill6Sprites[i].posX = this.skill6Sprites[i].targetX + TrigUtil.offsetX(this.skill6Sprites[i].frameDelay, this.skill6Sprites[i].frameLimit);

              this.skill6Sprites[i].posY = this.skill6Sprites[i].targetY + TrigUtil.offsetY(this.skill6Sprites[i].frameDelay, this.skill6Sprites[i].frameLimit);

              graphics.drawImage(this.skill6Frames[this.skill6Sprites[i].frameIndex], this.skill6Sprites[i].posX, this.skill6Sprites[i].posY, 0x8 | 0x10);
            }

          }

        }

        break;
      case 7:
        drawMagicCircle(graphics);
        if (this.skillReady) {
          if (this.skill7Sprites == null) {
            this.skill7Sprites = new Effect[8];
            for (i = 0; i < this.skill7Sprites.length; i++)
              this.skill7Sprites[i] = new Effect();
            this.launchDone = false;
          }

          // Skill 7 fills the slot at spriteIndex on each call, with an x from
          // TextPager.randomInRange near the ally row selected by BattleState.actions[1][1]. Slot
          // 0 also records where the +100 label goes.
          if ((!this.launchDone) && (!this.skill7Sprites[this.spriteIndex].active))
          {
            if (this.spriteIndex == 0) {
              this.skill7Sprites[this.spriteIndex].targetX = BattleState.allyPositions[BattleState.actions[1][1]][0];

              this.skill7Sprites[this.spriteIndex].targetY = BattleState.allyPositions[BattleState.actions[1][1]][1];
            }

            this.skill7Sprites[this.spriteIndex].frameIndex = (byte)TextPager.randomInRange(5, 2);

            this.skill7Sprites[this.spriteIndex].gravity = (byte)TextPager.randomInRange(1, 2);

            this.skill7Sprites[this.spriteIndex].active = true;

            this.skill7Sprites[this.spriteIndex].posX = TextPager.randomInRange(BattleState.allyPositions[BattleState.actions[1][1]][0] - 20, 40);

            this.skill7Sprites[this.spriteIndex].posY = BattleState.allyPositions[BattleState.actions[1][1]][1];

            this.skill7Sprites[this.spriteIndex].tick = 0;
            this.skill7Sprites[this.spriteIndex].tickLimit = 5;
            this.spriteIndex++;
            if (this.spriteIndex == this.skill7Sprites.length - 1) {
              this.launchDone = true;
            }
          }
          for (i = 0; i < this.skill7Sprites.length; i++)
            if (this.skill7Sprites[i].active)
            {
              // Each dot is a filled circle whose diameter is frameIndex, centred on its spot and
              // lifted by gravity.
              graphics.setColor(16577196);

              graphics.fillArc(this.skill7Sprites[i].posX - this.skill7Sprites[i].frameIndex / 2, this.skill7Sprites[i].posY - this.skill7Sprites[i].frameIndex / 2 - this.skill7Sprites[i].gravity, this.skill7Sprites[i].frameIndex, this.skill7Sprites[i].frameIndex, 0, 360);
            }

          // The label rises with slot 0's gravity.
          TextPager.drawShadowedString(graphics, "+100", this.skill7Sprites[0].targetX, this.skill7Sprites[0].targetY - 20 - this.skill7Sprites[0].gravity, (byte) (Graphics.TOP | Graphics.HCENTER), 16777215, 9880585);
        }

        break;
      }

      break;
    case 9: {
      // The escape text turns into the success or failure line once escapeTimer passes 15, bobbing
      // through offsets 0 to 2 every fourth call.
      String str = "逃跑中...";
      if (this.escapeTimer > 15)
        if (BattleState.escaped)
          str = "逃跑成功!";
        else {
          str = "逃跑失败!";
        }
      TextPager.drawShadowedString(graphics, str, BattleState.allyPositions[1][0], BattleState.allyPositions[1][1] - this.escapeBob - this.petFrames[this.bodyFrame].getHeight(), (byte) (Graphics.BOTTOM | Graphics.HCENTER), 16777215, 9907216);

      if (this.escapeTick > 2) {
        this.escapeBob++;
        if (this.escapeBob > 2)
          this.escapeBob = 0;
        this.escapeTick = 0;
      } else {
        this.escapeTick++;
      }
      RotatedImageDrawer.drawRotated(graphics, this.petFrames[this.bodyFrame], this.posX - this.petFrames[this.bodyFrame].getWidth() / 2, this.posY, Graphics.BOTTOM | Graphics.LEFT, 0x1);

      break;
    }
    case 10:
      // Final pose, frame 4, drawn at home.
      graphics.drawImage(this.petFrames[4], BattleState.allyPositions[1][0] - this.petFrames[this.frameIndex].getWidth() / 2, BattleState.allyPositions[1][1], Graphics.BOTTOM | Graphics.LEFT);
      break;
    }

    // Draws the splash effects, then clears effectsActive only if the scan reaches the last slot
    // with every splash inactive.
    if (this.effectsActive) {
      for (i = 0; i < this.splashEffects.length; i++) {
        if (this.splashEffects[i].active)
          this.splashEffects[i].paint(graphics);
      }
      for (i = 0; i < this.splashEffects.length && !this.splashEffects[i].active; i++)
        if (i == this.splashEffects.length - 1)
          this.effectsActive = false;
    }
    // Applies the pending hit. The first free damage-number slot takes BattleState.monsterDamage
    // off pet health and shows it, a splash plays by the pet, and the pet enters the hit reaction.
    // Health is reduced only when a free damage slot exists.
    if (this.skillTriggered) {
      for (i = 0; i < this.burstEffects.length; i++) {
        if (!this.burstEffects[i].active) {
          this.burstEffects[i].active = true;

          PlayerData.addPetHealth(-BattleState.monsterDamage);
          this.burstEffects[i].launch(this.posX, this.posY, BattleState.monsterDamage, 1);

          break;
        }
      }
      for (i = 0; i < this.splashEffects.length; i++) {
        if (!this.splashEffects[i].active) {
          this.splashEffects[i].active = true;
          // The splash is placed 10 pixels left of and 30 pixels above the pet.
          this.splashEffects[i].reset(this.posX + 20 - 30, this.posY - 30, 1);

          break;
        }
      }
      this.effectsActive = true;
      this.skillEffectActive = true;
      this.skillTimer = 0;
      BattleState.allyStates[1][0] = 6;
      this.skillTriggered = false;
    }
    // Damage numbers are drawn until a scan finds every slot inactive.
    if (this.skillEffectActive) {
      for (i = 0; i < this.burstEffects.length; i++) {
        if (this.burstEffects[i].active) {
          this.burstEffects[i].drawDamage(graphics);
        }
      }
      for (i = 0; i < this.burstEffects.length && !this.burstEffects[i].active; i++)
        if (i == this.burstEffects.length - 1)
          this.skillEffectActive = false;
    }
  }

  /**
   * Lazily loads the circle frames, then draws the current one centred on home with the idle pet
   * over it.
   */
  private void drawMagicCircle(Graphics graphics)
  {
    if (this.magicCircles == null) {
      this.magicCircles = TextPager.loadImageSequence(3, 0, "/res/battle/player/magiccircle/", ".png");
    }

    graphics.drawImage(this.magicCircles[this.magicCircleOrder[this.magicIndex]], BattleState.allyPositions[1][0], BattleState.allyPositions[1][1], 0x2 | 0x1);

    graphics.drawImage(this.petFrames[this.frameIndex], BattleState.allyPositions[1][0] - this.petFrames[this.frameIndex].getWidth() / 2, BattleState.allyPositions[1][1], Graphics.BOTTOM | Graphics.LEFT);
  }

  /**
   * Casting wind-up: acts on every third call, stepping the circle through magicCircleOrder and
   * toggling the pet frame once frameTick passes 3. The sixth action, 18 calls into the cast, sets
   * skillReady, which stays set until the next cast begins.
   */
  private void advanceFrame()
  {
    if (this.delayTicks > 1) {
      this.magicIndex++;
      if (this.frameTick > 3) {
        this.frameIndex++;
        if (this.frameIndex > 1)
          this.frameIndex = 0;
        this.frameTick = 0;
      } else {
        this.frameTick++;
      }
      if (this.magicIndex > this.magicCircleOrder.length - 1) {
        this.magicIndex = 0;
      }
      this.delayTicks = 0;
      this.cycleCount++;
      if (this.cycleCount > 5) {
        this.cycleCount = 0;
        this.skillReady = true;
      }
    } else {
      this.delayTicks++;
    }
  }
}
