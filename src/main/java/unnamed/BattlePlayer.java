/*
 * Runs and draws the hero's part of a turn-based battle as a state machine keyed on
 * BattleState.allyStates[0][0]: 4 idle, 5 melee, 6 hit, 7 skill, 8 item, 9 escape, 10 dead.
 * update() moves counters, positions and particles, and paint() draws what those fields describe.
 * The two share instance fields such as isHit, returning, the attack steps, allSpawned and
 * skillReady, plus static BattleState flags: hitSignal is set to 2 on a hit frame and to 3 when an
 * action ends. Several effect arrays and frame sets are created lazily inside paint(), so update()
 * null-checks them and only advances them after a paint. Finished actions call resetAttack, which
 * returns to idle and advances BattleState.turn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the hero's animation and effect state; the home position, the target index and the current
 * state are read from BattleState on each call rather than kept here.
 */
public final class BattlePlayer extends Screen {

	/**
	 * Drawing anchor: copied from allyPositions[0] while idle, set to home plus a polar offset
	 * during a melee run, and pushed right during a successful escape.
	 */
	int posX = 0, posY = 0;

	private Image[] waitFrames, fogFrames, attackFrames;
	private Image attackIcon, damageImage;
	private Image[] atk1Frames, atk1EffectFrames;
	private Image[] boostFrames;
	private Image[] magicCircleFrames, magicFrames;
	private Image[] skill1Frames, skill2Frames, skill3Frames, skill4Frames, skill5Frames, skill6Frames;
	private Image[] runFrames;
	private Image dieImage;
	/**
	 * Last state value update() acted on; it starts at 4 so the first idle frame is not treated as
	 * a change, and a change into 7 clears the skill counters.
	 */
	private int lastState = 4; // 4:待机 5:普通攻击 6:受击 7:技能 8:使用道具 9:逃跑 10:死亡

	/**
	 * Per skillKind row, the order of attackFrames indices played while standing at the target;
	 * row 0 has 13 entries, matching the 13 frames loaded for kind 0.
	 */
	private int[][] attackSeq = {
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8 },
	};
	/**
	 * Frame values that, when a step lands on them, set hitSignal to 2; in row 0 that happens when
	 * the sequence reaches frames 1 and 7.
	 */
	private int[][] hitFrameSets = {
			{ 1, 7 }, { 0 },
	};
	/**
	 * Hold time per step: a step advances once runTick exceeds its entry, so 0 lasts two updates
	 * and 2 lasts four; row 0 is read only at indices 0 to 12.
	 */
	private int[][] attackTimes = {
			{ 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	};
	/**
	 * Frame order into atk1Frames for skill effect 0; frames 7, 8 and 9 play twice before frame
	 * 10.
	 */
	private int[][] attackSeq2 = {
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 7, 8, 9, 10 },
	};
	/**
	 * Frames of attackSeq2 that raise hitSignal; because 8 appears twice in attackSeq2, one pass
	 * signals three hits (steps 2, 8 and 11).
	 */
	private int[][] hitIndices = {
			{2, 8},
	};
	/**
	 * Hold times for attackSeq2, one per step, with the same rule as attackTimes (1 keeps a step
	 * for three updates).
	 */
	private int[][] attackTimes2 = {
			{ 0, 0, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1, 1, },
	};

	/**
	 * Index into waitFrames; update() moves it one frame every five calls and wraps after the last
	 * frame.
	 */
	private short waitFrame;
	private byte waitTick;
	/**
	 * True from the moment the run reaches the target until the return run ends; it switches the
	 * melee logic from moving to stepping through attack frames.
	 */
	private boolean isHit = false;
	/**
	 * runTick serves as the tick counter for the run cycle and for attack step timing, so it is
	 * zeroed whenever one of them hands over to the other.
	 */
	private byte runFrame = 0, runTick;
	/**
	 * Distance travelled from home along the angle to the target; grows by jumpSpeed per update on
	 * the way out and shrinks by the same amount on the way back.
	 */
	private int jumpHeight;
	/**
	 * Pixels per update for the melee run and for the exit run after a successful escape.
	 */
	private short jumpSpeed = 8;
	private byte attackStep = 0;
	private boolean returning;
	private byte skillKind;
	private int maxRange = 8;
	/**
	 * Vertical offset added when drawing attack frames and their effect overlay.
	 */
	private int yOffset;
	/**
	 * Index into atk1EffectFrames, advanced once per paint while the overlay shows and zeroed when
	 * the return run starts.
	 */
	private int effectFrame;
	/**
	 * Set while paint draws state 5 and cleared in state 4; together with escaping it decides when
	 * fog ghosts are spawned.
	 */
	private boolean attackDrawing;
	private int attackStep2;
	/**
	 * Fixed pool of five fog sprites that form a trail behind the moving hero.
	 */
	private Ghost[] ghosts;
	/**
	 * Damage-number effects, one taken from the pool for each hit received.
	 */
	private Effect[] burstParticles;
	
	private Effect[] sparkParticles;
	/**
	 * True from a hit until renderSparks finds every spark inactive.
	 */
	private boolean sparkActive;
	
	/**
	 * Raised by update() when hitSignal reads 0 and consumed by renderBursts, which applies the
	 * damage and enters state 6.
	 */
	private boolean canBurst;
	/**
	 * Shared by all skill effects: true once the current effect has launched its last particle;
	 * its exact trigger differs per effect.
	 */
	private boolean allSpawned;
	/**
	 * Set by waitForParticles once every particle has gone inactive; after that it counts a short
	 * delay before the turn ends.
	 */
	private boolean spawnDone;
	private boolean burstActive;
	/**
	 * Zero only on the first update of state 8, so the item's effect is applied once.
	 */
	private byte itemTimer;
	private int dieTimer;
	/**
	 * escaping turns on the ghost trail; escapeStarted makes the setup run once per escape
	 * attempt.
	 */
	private boolean escaping, escapeStarted;
	/**
	 * escapeTimer measures the escape attempt; textTimer and textFrame bob the status text up by 0
	 * to 2 pixels.
	 */
	private byte escapeTimer, textTimer, textFrame;
	
	/**
	 * Cycles 0, 1, 2 during the hit state to jitter the hit icon sideways.
	 */
	private byte shadowOffset;
	/**
	 * Counts updates in the hit state; renderBursts zeroes it at the start of each hit.
	 */
	private byte fxTimer;
	/**
	 * Pixels the gain text has risen in state 8; its reaching 21 ends the item action.
	 */
	private int itemRise;
	
	/**
	 * magicTick paces the cast animation, magicFrame indexes magicFrames, magicCircleIdx indexes
	 * magicCircleSeq, and magicCount counts advances until the skill fires.
	 */
	private byte magicFrame, magicTick, magicCircleIdx, magicCount;
	/**
	 * Ping-pong order for the circle frames, so three images play as 0, 1, 2, 1.
	 */
	private byte[] magicCircleSeq = { 0, 1, 2, 1 };
	
	/**
	 * Becomes true after six circle advances and gates both the particle updates and their drawing
	 * until resetParticles.
	 */
	private boolean skillReady;
	
	/**
	 * One particle array per skill effect (1 to 7), each created on the first paint of that
	 * effect.
	 */
	private Effect[] orbs, waves, shots, rings, beams, bolts, healSparks;
	
	/**
	 * Shared counter: renderBeams' repeat count and the post-effect delay in waitForParticles both
	 * use it.
	 */
	private byte hitCounter;
	
	/**
	 * Next particle to launch for the heal and bolt effects; reset when a skill starts.
	 */
	private byte spawnIndex;
	
	private String healText;
	
	/**
	 * True once the beam has touched the target; it freezes the beam's position and starts its
	 * frame cycle.
	 */
	private boolean beamHit;

	/**
	 * 构造函数，初始化战斗角色对象。
	 * 
	 * 加载角色的图像资源，并初始化粒子效果。
	 * @param fogFrames 烟雾帧，为 null 时自行加载
	 * @param damageImage 伤害数字图像
	 * @param boostFrames 火花特效帧
	 */
	public BattlePlayer(Image[] fogFrames, Image damageImage, Image[] boostFrames) {
		int[] frameOrder = { 0, 1, 2, 3 };
		// Stored before isActive runs because the burst effects there are built from this image.
		this.damageImage = damageImage;
		this.boostFrames = boostFrames;
		
		// 初始化技能类型
		skillKind = (byte)(PlayerData.getLevel()/10);
		skillKind = 0;
		// Keeps skillKind a valid row of attackSeq, hitFrameSets and attackTimes; with two rows
		// the largest allowed value is 1.
		if (skillKind > (byte)(this.attackSeq.length - 1)) {
			skillKind = (byte)(this.attackSeq.length - 1);
		}
		
		// 加载资源
		if(fogFrames == null) {
			// With no shared fog frames given, six are loaded from resources; otherwise the same
			// array passed in is kept.
			this.fogFrames = TextPager.loadImageSequence(6, 0, "/res/battle/player/fog/", ".png");
		}else {
			this.fogFrames = fogFrames;
		}
			
		// The ghost pool is filled here because paint reads every entry without null checks.
		ghosts = new Ghost[5];
		for (int i = 0; i < ghosts.length; i++) {
			ghosts[i] = new Ghost();
		}
		// Loads the remaining resources; the returned value is not used.
		this.isActive();
	}

	/*
	 * 加载尚未加载的战斗资源，始终返回 false
	 */
	public final boolean isActive() {
		
		// 攻击图标
		if (attackIcon == null)
			attackIcon = TextPager.loadImage("/res/battle/player/isatk.png");
		
		// 粒子特效
		if (sparkParticles == null) {
			// Each resource group is built only while its field is null, so calling this again
			// loads nothing twice.
			sparkParticles = new Effect[5];
			for (int i = 0; i < sparkParticles.length; i++) {
				if (sparkParticles[i] == null)
					sparkParticles[i] = new Effect(boostFrames);
			}
		}
		
		if (burstParticles == null) {
			burstParticles = new Effect[5];
			for (int i = 0; i < burstParticles.length; i++) {
				if (burstParticles[i] == null)
					burstParticles[i] = new Effect(damageImage);
			}
		}
		
		// 攻击1帧及其特效帧
		if (atk1Frames == null) {
			// Eleven frames for skill effect 0, enough for the largest index (10) in attackSeq2,
			// plus seven overlay frames.
			atk1Frames = TextPager.loadImageSequence(11, 0, "/res/battle/player/atk1/", ".png");
			atk1EffectFrames = TextPager.loadImageSequence(7, 0, "/res/battle/player/atk1/effect/", ".png");
		}

		// 攻击帧
		if (attackFrames == null) {
			// The loaded melee frames depend on skillKind; for kinds without a case attackFrames
			// stays null and a later call tries again.
			switch (skillKind) {
			case 0:
				attackFrames = TextPager.loadImageSequence(13, 0, "/res/battle/player/atk/", ".png");
				break;
			case 2:
				attackFrames = TextPager.loadImageSequence(9, 0, "/res/battle/player/atk2/", ".png");
				atk1EffectFrames = TextPager.loadImageSequence(7, 0, "/res/battle/player/atk1/effect/", ".png");
				break;
			default:
				break;
			}
		}
		
		// 待机帧
		if (waitFrames == null) {
			// Three idle frames; renderIdle draws the third one 4 pixels lower.
			waitFrames = TextPager.loadImageSequence(3, 0, "/res/battle/player/wait/", ".png");
		}

		// 跑动帧
		if (runFrames == null)
			runFrames = TextPager.loadImageSequence(6, 0, "/res/battle/player/run/", ".png");
		// The result is false on every path.
		return false;
	}
	
	/**
	 * 更新战斗角色状态和动画。
	 * 
	 * 根据当前状态更新玩家位置、动画帧、战斗状态以及特效。
	 */
	public final void update() {
		
		// 检查受击信号，触发伤害特效
		if (!canBurst && BattleState.hitSignal == 0) {
			// A hitSignal of 0 means the hero is being hit; canBurst hands this to renderBursts,
			// and setting 3 stops the same signal from firing again next update.
			canBurst = true;
			BattleState.hitSignal = 3;
		}

		// 检查玩家血量是否小于等于0，设置死亡标志
		if (PlayerData.getHealth() <= 0) {
			// Checked on every update, so zero or negative health overrides any state, including
			// one in progress.
			BattleState.allyStates[0][0] = 10;
			BattleState.heroDead = true;
		}

		// 如果状态变化，重置特定变量
		if (this.lastState != BattleState.allyStates[0][0]) {

			// Only entering state 7 clears the skill counters; other transitions keep their fields
			// as they were.
			switch (BattleState.allyStates[0][0]) {
			case 7:
				resetParticles();
				break;
			}
			this.lastState = BattleState.allyStates[0][0];
		}

		// 状态机更新逻辑
		switch (this.lastState) {

		// Idle re-reads the home position each update, so any offset left from a run or escape is
		// dropped.
		case 4:

			// 待机状态下的动画更新
			this.posX = BattleState.allyPositions[0][0];
			this.posY = BattleState.allyPositions[0][1];

			// 待机帧循环
			if (waitTick > 3) {
				// waitTick counts 0 to 4, so each idle frame lasts five updates; with three frames
				// a full cycle takes fifteen.
				waitFrame++;
				if (waitFrame > waitFrames.length - 1) {
					waitFrame = 0;
				}
				waitTick = 0;
				break;
			}
			waitTick++;
			break;

		case 5:

			// 向目标移动及返回的逻辑
			if (!isHit || returning) {

				// Aims from home at a point half the target's width right of its X and 5 pixels
				// below its Y; the target index comes from allyStates[0][1].
				int angle = TrigUtil.angleBetween(BattleState.allyPositions[0][0], BattleState.allyPositions[0][1],
						BattleState.monsterPositions[BattleState.allyStates[0][1]][0]
								+ BattleState.monsterSizes[BattleState.allyStates[0][1]][0] / 2,
						BattleState.monsterPositions[BattleState.allyStates[0][1]][1] + 5);

				// 更新角色位置
				posX = BattleState.allyPositions[0][0] + TrigUtil.offsetX(angle, jumpHeight);
				posY = BattleState.allyPositions[0][1] + TrigUtil.offsetY(angle, jumpHeight);

				// 到达目标后进入攻击
				if (!returning) {
					// Arrival is tested only on X: with a 60-pixel-wide monster the hero stops
					// once within 30 pixels of its X, and runTick is zeroed so the first attack
					// step gets its full hold time.
					jumpHeight += jumpSpeed;
					if (Math.abs(posX - BattleState.monsterPositions[BattleState.allyStates[0][1]][0]) <= BattleState.monsterSizes[BattleState.allyStates[0][1]][0]
							/ 2) {
						isHit = true;
						runTick = 0;
					}
				} else if (returning) {

					// 返回途中
					jumpHeight -= jumpSpeed;

					// 回到原位
					if (jumpHeight < 0) {
						// Overshooting below zero clamps the hero back home, and resetAttack ends
						// the turn and returns the state to idle.
						jumpHeight = 0;
						returning = false;
						isHit = false;
						resetAttack();
					}
				}
			}

			// 非战斗状态下的跑动动画更新
			if (!isHit || returning) {
				// The run frame advances on every second update.
				if (runTick > 0) {

					// 跑动帧循环
					runFrame++;
					if (runFrame > runFrames.length - 1) {
						runFrame = 0;
					}
					runTick = 0;
				} else
					runTick++;
			}

			// 战斗状态下的攻击逻辑
			if (isHit && !returning) {
				// Example for kind 0: step 1 holds 2, so runTick must reach 3, which takes four
				// updates; steps holding 0 take two.
				if (runTick > attackTimes[skillKind][attackStep]) {
					attackStep++;
					if (attackStep <= attackSeq[skillKind].length - 1) {

						// 命中帧检测
						for (int i = 0; i < hitFrameSets[skillKind].length; i++) {
							// Only the frame just stepped onto is checked, so each listed frame
							// signals once per pass.
							if (attackSeq[skillKind][attackStep] == hitFrameSets[skillKind][i]) {
								BattleState.hitSignal = 2;
								break;
							}
						}
					} else {
						// Stepping past the last entry starts the return run instead of looping
						// the attack.
						attackStep = 0;
						returning = true;
						effectFrame = 0;
					}
					runTick = 0;
				} else
					runTick++;
			}

			break;

		case 6:

			// 受击状态的动画逻辑
			shadowOffset++;
			// The jitter resets every third update.
			if (shadowOffset > 2) {
				shadowOffset = 0;
			}

			// 受击结束，恢复待机状态
			fxTimer++;
			// fxTimer starts at 0 from renderBursts, so the hit state lasts six updates before
			// going back to idle.
			if (fxTimer > 5) {
				shadowOffset = 0;
				fxTimer = 0;
				BattleState.allyStates[0][0] = 4;
			}
			break;

		case 7:

			// 技能状态逻辑
			switch (BattleState.skillEffects[0]) {
			// Skill effect 0 repeats the melee run but plays attackSeq2 with attackTimes2 and
			// hitIndices.
			case 0:
				if (!isHit || returning) {
					int angle = TrigUtil.angleBetween(BattleState.allyPositions[0][0], BattleState.allyPositions[0][1],
							BattleState.monsterPositions[BattleState.allyStates[0][1]][0]
									+ BattleState.monsterSizes[BattleState.allyStates[0][1]][0] / 2,
							BattleState.monsterPositions[BattleState.allyStates[0][1]][1] + 5);

					// 角色位置更新
					posX = BattleState.allyPositions[0][0] + TrigUtil.offsetX(angle, jumpHeight);
					posY = BattleState.allyPositions[0][1] + TrigUtil.offsetY(angle, jumpHeight);

					// 到达目标后进入攻击
					if (!returning) {
						jumpHeight += jumpSpeed;
						if (Math.abs(
								posX - BattleState.monsterPositions[BattleState.allyStates[0][1]][0]) <= BattleState.monsterSizes[BattleState.allyStates[0][1]][0]
										/ 2) {
							isHit = true;
							runTick = 0;
						}
					} else if (returning) {

						// 返回途中
						jumpHeight -= jumpSpeed;

						// 回到原位
						if (jumpHeight < 0) {
							jumpHeight = 0;
							returning = false;
							isHit = false;
							resetAttack();
						}
					}
				}

				if (!isHit || returning) {
					if (runTick > 0) {

						// 跑动帧循环
						runFrame++;
						if (runFrame > runFrames.length - 1) {
							runFrame = 0;
						}
						runTick = 0;
					} else
						runTick++;
				}

				if (isHit && !returning) {
					// attackStep2 is zeroed when the pass ends, so the next cast starts from the
					// first frame.
					if (runTick > attackTimes2[0][attackStep2]) {
						attackStep2++;
						if (attackStep2 <= attackSeq2[0].length - 1) {

							// 命中帧检测
							for (int i = 0; i < hitIndices[0].length; i++) {
								if (attackSeq2[0][attackStep2] == hitIndices[0][i]) {
									BattleState.hitSignal = 2;
									break;
								}
							}
						} else {
							attackStep2 = 0;
							returning = true;
							effectFrame = 0;
						}
						runTick = 0;
					} else
						runTick++;
				}
				break;

			case 1:
				// Effects 1 to 7 first play the magic circle for eighteen updates (six advances of
				// three updates) before their particles move.
				advanceMagicCircle();
				if (skillReady) {
					if (orbs != null) {
						for (int i = 0; i < orbs.length; i++) {
							if (orbs[i].active) {
								if (orbs[i].tick > 2) {
									// 粒子帧循环
									orbs[i].frameIndex++;
									// After the first pass the orb cycle wraps to frame 1, so
									// frame 0 shows only once.
									if (orbs[i].frameIndex > skill1Frames.length - 1) {
										orbs[i].frameIndex = 1;
									}
									orbs[i].tick = 0;
								} else
									orbs[i].tick++;

								// Rising phase: distance grows by gravity while gravity gains 5
								// per update, so 3, 11, 24, 42, then 65 clamped to 50. The clamp
								// matters because renderOrbs launches the next orb only when the
								// previous one equals 50.
								if (!allSpawned && orbs[i].frameLimit < 50) {
									// 粒子运动轨迹控制
									orbs[i].frameLimit += orbs[i].gravity;
									orbs[i].gravity += 5;
									if (orbs[i].frameLimit > 50)
										orbs[i].frameLimit = 50;
								}
							}
						}
					}

					if (allSpawned) {
						for (int i = 0; i < orbs.length; i++) {
							if (orbs[i].active) {
								// An orb flies only when it is the first one or its predecessor is
								// gone, so the orbs hit one after another in order.
								if (i == 0 || (i > 0 && !orbs[i - 1].active)) {
									orbs[i].frameLimit += orbs[i].gravity;
									orbs[i].gravity += 2;
									// An orb hits when it is within half the orb frame's width and
									// height of the target point on each axis.
									if (collides(BattleState.monsterPositions[BattleState.actions[0][1]][0],
											orbs[i].posX,
											BattleState.monsterPositions[BattleState.actions[0][1]][1],
											orbs[i].posY,
											skill1Frames[0].getWidth() / 2,
											skill1Frames[0].getHeight() / 2)) {
										orbs[i].active = false;
										BattleState.hitSignal = 2;
									}
								}
							}
						}
						// After the last orb is gone, waitForParticles adds a short pause before
						// ending the turn.
						waitForParticles(orbs);
					}
				}
				break;
				
			case 2:
				advanceMagicCircle();
				if (skillReady) {

					if (waves != null) {
						for (int i = 0; i < waves.length; i++) {
							if (waves[i].active) {
								// allSpawned is set when the last wave is first seen active, which
								// stops renderWaves from launching more.
								if (!allSpawned) {
									if (i == waves.length - 1) {
										allSpawned = true;
									}
								}

								// Frames advance every third update; reaching the last frame
								// signals the hit and stepping past it retires the wave.
								if (waves[i].tick > 1) {
									// 粒子帧循环
									waves[i].frameIndex++;
									if (waves[i].frameIndex == skill2Frames.length - 1) {
										BattleState.hitSignal = 2;
									}
									if (waves[i].frameIndex > skill2Frames.length - 1) {
										waves[i].frameIndex = 0;
										waves[i].active = false;
									}
									waves[i].tick = 0;
								} else
									waves[i].tick++;
							}
						}
						if (allSpawned) {
							waitForParticles(waves);
						}
					}
				}
				break;

			case 3:
				advanceMagicCircle();
				if (skillReady) {
					if (shots != null) {
						for (int i = 0; i < shots.length; i++) {
							if (shots[i].active) {
								if (!allSpawned) {
									if (i == shots.length - 1) {
										allSpawned = true;
									}
								}

								// Shots step every second update; each one signals the hit on its
								// last frame.
								if (shots[i].tick > 0) {
									// 粒子帧循环
									shots[i].frameIndex++;
									if (shots[i].frameIndex == skill3Frames.length - 1) {
										BattleState.hitSignal = 2;
									}
									if (shots[i].frameIndex > skill3Frames.length - 1) {
										shots[i].frameIndex = 0;
										shots[i].active = false;
									}
									shots[i].tick = 0;
								} else
									shots[i].tick++;
							}
						}
						if (allSpawned) {
							waitForParticles(shots);
						}
					}
				}
				break;

			case 4:
				advanceMagicCircle();
				if (skillReady) {
					if (rings != null) {
						for (int i = 0; i < rings.length; i++) {
							if (rings[i].active) {
								if (!allSpawned) {
									if (i == rings.length - 1) {
										allSpawned = true;
									}
								}

								if (rings[i].tick > 1) {
									// 粒子帧循环
									rings[i].frameIndex++;
									// Rings also request screen shake at the same moment they
									// signal the hit.
									if (rings[i].frameIndex == skill4Frames.length - 1) {
										BattleState.shake = true;
										BattleState.hitSignal = 2;
									}
									if (rings[i].frameIndex > skill4Frames.length - 1) {
										rings[i].frameIndex = 0;
										rings[i].active = false;
									}
									rings[i].tick = 0;
								} else
									rings[i].tick++;
							}
						}
						if (allSpawned) {
							waitForParticles(rings);
						}
					}
				}
				break;

			case 5:
				advanceMagicCircle();
				if (skillReady) {
					if (beams != null) {
						for (int i = 0; i < beams.length; i++) {
							if (beams[i].active) {

								if (beams[i].tick > 0) {
									// The frame stays at 0 while the beam travels and only cycles
									// after it hits.
									if (beamHit)
										beams[i].frameIndex++;
									// Frame 1 signals the hit, so each cycle through the frames
									// signals once.
									if (beams[i].frameIndex == 1) {
										BattleState.hitSignal = 2;
									}
									if (beams[i].frameIndex > skill5Frames.length - 1) {
										beams[i].frameIndex = 0;
										hitCounter++;
										// The beam plays its frames twice after the hit before
										// going inactive; hitCounter is zeroed so waitForParticles
										// starts counting from 0.
										if (hitCounter > 1) {
											beams[i].active = false;
											hitCounter = 0;
										}
									}
									beams[i].tick = 0;
								} else
									beams[i].tick++;
							}
						}

						for (int i = 0; i < beams.length; i++) {
							if (beams[i].active) {
								if (i == 0) {
									if (!beamHit) {
										// The distance stops growing at the hit, freezing the beam
										// there, while gravity keeps increasing.
										beams[i].frameLimit += beams[i].gravity;
									}
									beams[i].gravity += 2;
									// The target box is moved left by the width of frame 2 and
									// uses the full frame size as tolerance on each axis.
									if (!beamHit && collides(
											BattleState.monsterPositions[BattleState.actions[0][1]][0]
													- skill5Frames[2].getWidth(),
											beams[i].posX, BattleState.monsterPositions[BattleState.actions[0][1]][1],
											beams[i].posY, skill5Frames[2].getWidth(), skill5Frames[2].getHeight())) {
										beamHit = true;
									}
								}
							}
						}

						// The end-of-effect wait starts only after the beam has hit.
						if (beamHit) {
							waitForParticles(beams);
						}
					}
				}
				break;

			case 6:
				advanceMagicCircle();
				if (skillReady) {
					if (bolts != null) {
						for (int i = 0; i < bolts.length; i++) {
							if (bolts[i].active) {

								if (bolts[i].tick > 0) {
									bolts[i].tick = 0;
								} else
									bolts[i].tick++;
								// Bolts speed up: the distance goes 3, 7, 12, 18, 25, and passing
								// 20 lets renderBolts launch the next bolt.
								bolts[i].frameLimit += bolts[i].gravity;
								bolts[i].gravity += 1;
								// Each bolt is tested against the target with the same
								// left-shifted box as the beam and stops at its first hit.
								if (collides(
										BattleState.monsterPositions[BattleState.actions[0][1]][0]
												- skill6Frames[0].getWidth(),
										bolts[i].posX,
										BattleState.monsterPositions[BattleState.actions[0][1]][1], bolts[i].posY,
										skill6Frames[0].getWidth(), skill6Frames[0].getHeight())) {
									bolts[i].active = false;
									BattleState.hitSignal = 2;
								}
							}
						}
						if (allSpawned) {
							waitForParticles(bolts);
						}
					}
				}
				break;

			case 7:
				advanceMagicCircle();

				if (skillReady) {
					if (healSparks != null) {
						for (int i = 0; i < healSparks.length; i++) {
							if (healSparks[i].active) {
								// gravity lifts the spark when drawn; frameIndex is its diameter,
								// shrinking by 1 every seven updates until it drops below 2 and
								// the spark ends.
								healSparks[i].gravity += 1;

								if (healSparks[i].tick > healSparks[i].tickLimit) {
									healSparks[i].frameIndex--;
									healSparks[i].tick = 0;
									if (healSparks[i].frameIndex < 2) {
										healSparks[i].active = false;
									}
								} else
									healSparks[i].tick++;
							}
						}

						// Once every spark has ended, the heal ends the turn right away without
						// the waitForParticles delay.
						if (allSpawned) {
							for (int i = 0; i < healSparks.length; i++) {
								if (healSparks[i].active) {
									break;
								}
								if (i == healSparks.length - 1) {
									resetAttack();
								}
							}
						}
					}
				}
				break;

			default:
				break;
			}
			break;

		case 8:

			// 使用道具状态逻辑
			if (itemTimer == 0) {
				if (BattleState.allyStates[0][1] == 0) {
					PlayerData.addHealth(BattleState.itemHealth);
					PlayerData.addMana(BattleState.itemMana);
				} else {
					if (PlayerData.getPetHealth() > 0 || BattleState.itemHealth >= 9999) {
						PlayerData.addPetHealth(BattleState.itemHealth);
						PlayerData.addPetMana(BattleState.itemMana);
						if (BattleState.itemHealth >= 9999)
							PlayerData.addHappiness(100);
					}
				}
				// One of the chosen item is consumed on the first update even when the pet
				// condition fails.
				PlayerData.consumeItem(BattleState.chosenItems[0][0], 1);
			}
			itemTimer++;

			// itemRise climbs 0 to 21, so the action lasts twenty-two updates before resetAttack.
			if (itemRise > 20) {
				itemRise = 0;
				itemTimer = 0;
				resetAttack();
				break;
			}
			itemRise++;
			break;
		case 9:

			// 逃跑状态逻辑
			if (runTick > 0) {

				// 跑动帧循环
				runFrame++;
				if (runFrame > runFrames.length - 1) {
					runFrame = 0;
				}
				runTick = 0;
			} else {
				runTick++;
			}

			// The first escape update turns on the ghost trail; escapeStarted is cleared again by
			// resetAttack.
			if (!escapeStarted) {
				escaping = true;
				escapeStarted = true;
			}

			// The outcome is applied after twenty-one updates: a success keeps moving right by
			// jumpSpeed until the sprite is 20 pixels past the screen edge and then opens the city
			// scene, while a failure returns to idle and ends the turn.
			if (escapeTimer > 20) {
				if (BattleState.escaped) {
					posX += jumpSpeed;
					if (posX > GameCanvas.screenWidth + 20) {
						ScreenManager.setRoot(new CityScene(false));
					}
				} else {
					escaping = false;
					BattleState.allyStates[0][0] = 4;
					resetAttack();
				}
				break;
			}
			escapeTimer++;
			break;

		case 10:

			// 死亡状态逻辑
			dieTimer++;
			// The death state waits thirty-one updates, while paint blinks the body, before
			// switching to the death screen.
			if (dieTimer > 30) {
				ScreenManager.setRoot(new DieScreen());
			}
			break;
		}

		// Tells the rest of the battle when the hero stands at the target; between the two cases
		// the flag keeps its last value.
		if (isHit && !returning) {
			BattleState.allyAtTarget = true;
		} else if (returning) {
			BattleState.allyAtTarget = false;
		}
	}
	
	/*
	 * 检查AABB碰撞
	 */
	private static boolean collides(int x1, int x2, int y1, int y2, int w, int h){
		// Both axes must fit: with w 16, x values 100 and 110 differ by 10 and pass, while 100 and
		// 120 fail.
		if (Math.abs(x1 - x2) <= w && Math.abs(y1 - y2) <= h){
			return true;
		}
		return false;
	}
	
	/*
	 * 等待粒子特效播放
	 */
	private void waitForParticles(Effect[] blocks){
		// Phase one waits until every particle in the array is inactive; the loop breaks on the
		// first active one.
		if(!spawnDone){
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i].active) {
					break;
				}
				if (i == blocks.length - 1) {
					spawnDone = true;
				}
			}
		}else{
			// Phase two counts updates; on the eleventh, resetAttack ends the turn and the flag is
			// cleared for the next cast.
			hitCounter++;
			if(hitCounter>10){
				hitCounter = 0;
				spawnDone = false;
				resetAttack();
			}
		}
	}

	/*
	 * 重置粒子状态
	 */
	private void resetParticles() {
		// Clears only the counters; the particle arrays and frames stay allocated, and the render
		// methods relaunch inactive particles because allSpawned is false.
		spawnIndex = 0;
		beamHit = false;
		magicTick = 0;
		magicCount = 0;
		allSpawned = false;
		magicCircleIdx = 0;
		magicFrame = 0;
		skillReady = false;
		hitCounter = 0;
		spawnDone = false;
	}
	
	/*
	 * 更新魔法帧
	 */
	private void advanceMagicCircle(){
		// Every third call advances both animations; magicFrames is only loaded by
		// renderMagicCircle, so paint must run before the third call of a cast.
		if (magicTick > 1) {
			magicCircleIdx++;
			magicFrame++;
			// 魔法帧循环
			if (magicFrame > magicFrames.length - 1) {
				magicFrame = 0;
			}
			if (magicCircleIdx > magicCircleSeq.length - 1) {
				magicCircleIdx = 0;
			}
			magicTick = 0;
			magicCount++;
			// The sixth advance makes the skill ready, about eighteen updates in; skillReady stays
			// true while magicCount restarts.
			if (magicCount > 5) {
				magicCount = 0;
				skillReady = true;
			}
		} else
			magicTick++;
	}

	/**
	 * 重置攻击状态。
	 * 
	 * 将攻击相关变量恢复到初始状态，准备下一次攻击。
	 */
	private void resetAttack() {
		// Clears the shared turn flags, sets hitSignal to 3, resets the action, state and target,
		// and increments the turn counter; the escape counters are reset here too.
		BattleState.itemHeals = false;
		BattleState.hitSignal = 3;
		BattleState.actions[0][0] = 0;
		BattleState.allyStates[0][0] = 4;
		BattleState.allyStates[0][1] = 0;
		BattleState.skillAttack = false;
		BattleState.turn++;
		escapeStarted = false;
		escapeTimer = 0;
	}

	/**
	 * 渲染战斗角色的动画和特效。
	 * 
	 * 根据当前状态绘制玩家的动画帧和特效。
	 * @param g graphics图形对象
	 */
	public final void paint(Graphics g) {
		
		// 更新路径节点状态
		for (int i = 0; i < ghosts.length; i++) {
			// Ghosts spawn while escaping or while running to or from the target, but not while
			// standing at it; a ghost takes the current position only once the one before it has
			// passed frame 1, and break limits this to one spawn per paint.
			if (escaping || (attackDrawing && !(isHit && !returning))) {
				if ((((!ghosts[i].visible && (i == 0
						|| (i > 0 && ghosts[i - 1].frameIndex > 1))))) ) {
					ghosts[i].frameIndex = 0;
					ghosts[i].visible = true;
					ghosts[i].x = posX;
					ghosts[i].y = posY;
					break;
				}
			}
		}
		for (int i = 0; i < ghosts.length; i++) {
			if (ghosts[i].visible) {
				// Ghosts are drawn 5 pixels above the spot where they spawned.
				g.drawImage(fogFrames[ghosts[i].frameIndex], ghosts[i].x, ghosts[i].y - 5, Graphics.HCENTER | Graphics.VCENTER);
				// A ghost moves to the next fog frame every second paint and hides after the last
				// frame.
				if (ghosts[i].frameTick > 0) {
					ghosts[i].frameIndex++;
					if (ghosts[i].frameIndex > fogFrames.length - 1) {
						ghosts[i].visible = false;
						ghosts[i].frameIndex = 0;
					}
					ghosts[i].frameTick = 0;
				} else {
					ghosts[i].frameTick++;
				}
			}
		}
		
		// The switch reads the live BattleState value, so a state set by update() this frame is
		// drawn at once; renderBursts may change it to 6 at the end of this call.
		switch (BattleState.allyStates[0][0]) {
		case 4:
			attackDrawing = false;
			// 绘制玩家待机动画
			this.renderIdle(g);
			break;
		case 5:
			// 绘制玩家跑动动画或攻击动画
			attackDrawing = true;
			this.renderAttack(g);
			break;

		case 6:
			// 绘制受击标记
			g.drawImage(attackIcon, BattleState.allyPositions[0][0] + shadowOffset - attackIcon.getWidth() / 2,
					BattleState.allyPositions[0][1], Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 7:
			// 根据不同技能类型，绘制不同的技能动画
			switch (BattleState.skillEffects[0]) {
			case 0:
				// 绘制玩家跑动动画或攻击动画
				this.renderAttack2(g);
				break;
			case 1:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制魔法球
				if (skillReady)
					this.renderOrbs(g);
				break;
			case 2:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制技能特效
				if (skillReady)
					this.renderWaves(g);
				break;
			case 3:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制技能特效
				if (skillReady)
					this.renderShots(g);
				break;
			case 4:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制技能特效
				if (skillReady)
					this.renderRings(g);
				break;
			case 5:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制技能特效
				if (skillReady)
					this.renderBeams(g);
				break;
			case 6:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制技能特效
				if (skillReady)
					this.renderBolts(g);
				break;
			case 7:
				// 绘制魔法光环
				this.renderMagicCircle(g);
				// 绘制技能特效
				if (skillReady)
					this.renderHeal(g);
				break;
			default:
				break;
			}
			break;
		case 8:
			// Shows the health gain, or the mana gain when itemHeals is false.
			String gainText = String.valueOf(BattleState.itemHealth);
			if (!BattleState.itemHeals)
				gainText = String.valueOf(BattleState.itemMana);
			// Text for the pet is drawn before the hero sprite and text for the hero after it, so
			// the hero's number sits on top of the sprite.
			if (BattleState.allyStates[0][1] == 1) {
				TextPager.drawShadowedString(g, "+" + gainText,
						BattleState.allyPositions[1][0], BattleState.allyPositions[1][1] - itemRise,
						(byte) (Graphics.HCENTER | Graphics.BOTTOM), 0xffffff, 0x972C10);
			}
			this.renderIdle(g);
			if (BattleState.allyStates[0][1] == 0) {
				TextPager.drawShadowedString(g, "+" + gainText,
						BattleState.allyPositions[0][0], BattleState.allyPositions[0][1] - itemRise,
						(byte) (Graphics.HCENTER | Graphics.BOTTOM), 0xffffff, 0x972C10);
			}
			break;
		case 9:

			String statusText = "\u9003\u8dd1\u4e2d...";
			// The status text switches to the outcome after sixteen updates, a few updates before
			// update() acts on it.
			if (escapeTimer > 15) {
				if (BattleState.escaped) {
					statusText = "\u9003\u8dd1\u6210\u529f!";
				} else {
					statusText = "\u9003\u8dd1\u5931\u8d25!";
				}
			}
			TextPager.drawShadowedString(g, statusText,
					BattleState.allyPositions[0][0],
					BattleState.allyPositions[0][1] - textFrame - runFrames[runFrame].getHeight(),
					(byte) (Graphics.HCENTER | Graphics.BOTTOM), 0xffffff, 0x972C10);
			// The text bob moves one pixel every fourth paint and cycles through 0, 1, 2.
			if (textTimer > 2) {
				// 对象帧循环
				textFrame++;
				if (textFrame > 2) {
					textFrame = 0;
				}
				textTimer = 0;
			} else
				textTimer++;
			// The escape run is drawn through RotatedImageDrawer with mode 1, the same call
			// renderRunning uses for the return run.
			RotatedImageDrawer.drawRotated(g, runFrames[runFrame], posX - runFrames[runFrame].getWidth() / 2, posY,
					Graphics.LEFT | Graphics.BOTTOM, 1);
			break;
		case 10:
			// 绘制玩家死亡动画
			if(dieImage==null){
				// The death image is loaded on first use only.
				dieImage = TextPager.loadImage("/res/battle/player/die.png");
			}
			// Visible for two of every five updates, which makes the body blink.
			if (dieTimer % 5 < 2) {
				g.drawImage(dieImage,
						BattleState.allyPositions[0][0], BattleState.allyPositions[0][1] + 20,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		}
		
		// 粒子效果绘制
		this.renderSparks(g);
		this.renderBursts(g);
	}

	/**
	 * 渲染火花粒子特效。
	 * 
	 * 根据粒子状态绘制火花特效。
	 * @param g graphics图形对象
	 */
	private void renderSparks(Graphics g) {
		// Active sparks are drawn first; the flag is cleared only after a full pass finds none
		// active.
		if (sparkActive) {
			for (int i = 0; i < sparkParticles.length; i++) {
				if (sparkParticles[i].active) {
					sparkParticles[i].paint(g);
				}
			}
			for (int i = 0; i < sparkParticles.length; i++) {
				if (sparkParticles[i].active) {
					break;
				}
				if (i == sparkParticles.length - 1) {
					sparkActive = false;
				}
			}
		}
	}

	/**
	 * 渲染受击伤害特效。
	 * 
	 * 受击时扣除生命并启动伤害粒子，然后绘制伤害特效。
	 * @param g graphics图形对象
	 */
	private void renderBursts(Graphics g) {
		// Health is reduced in the same step that claims a free burst slot, once for each raised
		// canBurst, and the burst shows monsterDamage at the hero's position.
		if (canBurst) {
			for (int i = 0; i < burstParticles.length; i++) {
				if (!burstParticles[i].active) {
					// 启动伤害粒子
					burstParticles[i].active = true;
					PlayerData.addHealth(-BattleState.monsterDamage);
					burstParticles[i].launch(posX, posY, BattleState.monsterDamage, 1);
					break;
				}
			}
			for (int i = 0; i < sparkParticles.length; i++) {
				if (!sparkParticles[i].active) {
					// 启动火花粒子
					sparkParticles[i].active = true;
					// The spark starts 10 pixels left of and 30 pixels above the hero.
					sparkParticles[i].reset(posX + 20 - 30, posY - 30, 1);
					break;
				}
			}
			sparkActive = true;
			burstActive = true;
			fxTimer = 0;
			// Entering state 6 here, with fxTimer zeroed, starts the six-update hit reaction in
			// update().
			BattleState.allyStates[0][0] = 6;
			canBurst = false;
		}
		// Damage numbers keep drawing until every burst is inactive, even after the state has
		// moved on.
		if (burstActive) {
			for (int i = 0; i < burstParticles.length; i++) {
				if (burstParticles[i].active) {
					burstParticles[i].drawDamage(g);
				}
			}
			for (int i = 0; i < burstParticles.length; i++) {
				if (burstParticles[i].active) {
					break;
				}
				if (i == burstParticles.length - 1) {
					burstActive = false;
				}
			}
		}
	}
	
	/**
	 * The heal launches one spark per paint at random X within the target's area; spark 0 also
	 * records the target point where the heal text is shown.
	 */
	private void renderHeal(Graphics g) {
		if(healSparks == null){
			healSparks = new Effect[8];
			for (int i = 0; i < healSparks.length; i++) {
				healSparks[i] = new Effect();
			}
			// A new array starts with allSpawned false so launching begins at once.
			allSpawned = false;
		}
		
		if (!allSpawned) {
			if(!healSparks[spawnIndex].active){
				if(spawnIndex == 0){
					healSparks[spawnIndex].targetX = BattleState.allyPositions[BattleState.actions[0][1]][0];
					healSparks[spawnIndex].targetY = BattleState.allyPositions[BattleState.actions[0][1]][1];
				}
				healSparks[spawnIndex].frameIndex = (byte)TextPager.randomInRange(6-1, 2);
				healSparks[spawnIndex].gravity = (byte)TextPager.randomInRange(2-1, 2);
				healSparks[spawnIndex].active = true;
				healSparks[spawnIndex].posX = TextPager.randomInRange(BattleState.allyPositions[BattleState.actions[0][1]][0]-20, 40);
				healSparks[spawnIndex].posY = BattleState.allyPositions[BattleState.actions[0][1]][1];
				healSparks[spawnIndex].tick = 0;
				healSparks[spawnIndex].tickLimit = 5;
				spawnIndex++;
				
				// When spawnIndex reaches healSparks.length - 1 (7), skillPower is added to the
				// hero (target 0) or the pet (target 1) and launching stops.
				if(spawnIndex == healSparks.length-1){
					switch (BattleState.actions[0][1]) {
					case 0:
						PlayerData.addHealth(BattleState.skillPower);
						break;
					case 1:
						PlayerData.addPetHealth(BattleState.skillPower);
						break;
					default:
						break;
					}
					allSpawned = true;
				}
			}
		}
		
		for (int i = 0; i < healSparks.length; i++) {
			if(healSparks[i].active){
				g.setColor(0xFCF2AC);
				// Each spark is a filled circle whose diameter is frameIndex, centred on its
				// position and lifted by gravity.
				g.fillArc(healSparks[i].posX-healSparks[i].frameIndex/2,
						healSparks[i].posY-healSparks[i].frameIndex/2-healSparks[i].gravity,
						healSparks[i].frameIndex,
						healSparks[i].frameIndex,
						0, 360);
			}
		}
		
		healText = "+"+String.valueOf(BattleState.skillPower);
		// The heal text rises with spark 0's gravity from 20 pixels above the target point.
		TextPager.drawShadowedString(g,
				healText,
				healSparks[0].targetX, healSparks[0].targetY-20-healSparks[0].gravity, (byte) (Graphics.TOP | Graphics.HCENTER), 0xffffff, 0x96C409);
	}
	
	/**
	 * Bolts start 20 pixels in from the right screen edge, just above the top, and fly along a
	 * fixed angle toward the target shifted left by one frame width.
	 */
	private void renderBolts(Graphics g) {
		if(skill6Frames==null){
			this.skill6Frames = TextPager.loadImageSequence(1, 0, "/res/battle/player/skill/kind6/", ".png");
		}
		if(bolts == null){
			bolts = new Effect[5];
			for (int i = 0; i < bolts.length; i++) {
				bolts[i] = new Effect();
			}
			allSpawned = false;
		}
		
		if(!allSpawned){
			// A bolt launches only after the previous one has travelled more than 20 pixels,
			// spacing them out; allSpawned is set after the fifth.
			if (!bolts[spawnIndex].active
					&& (spawnIndex == 0
					|| (spawnIndex > 0 && bolts[spawnIndex - 1].frameLimit > 20))) {
				
				bolts[spawnIndex].frameLimit = 0;
				bolts[spawnIndex].frameIndex = 0;
				bolts[spawnIndex].gravity = 3;
				bolts[spawnIndex].active = true;
				bolts[spawnIndex].targetX = GameCanvas.screenWidth-20;
				bolts[spawnIndex].targetY = -skill6Frames[0].getHeight();
				bolts[spawnIndex].frameDelay = TrigUtil.angleBetween(
						GameCanvas.screenWidth-20,
						-skill6Frames[0].getHeight(),
						BattleState.monsterPositions[BattleState.actions[0][1]][0]-skill6Frames[0].getWidth(),
						BattleState.monsterPositions[BattleState.actions[0][1]][1]);
				spawnIndex++;
				if(spawnIndex > bolts.length-1){
					allSpawned = true;
				}
			}
		}
		
		for (int i = 0; i < bolts.length; i++) {
			if(bolts[i].active){
				// Position is the start point plus a polar offset of frameLimit along the stored
				// angle, which update() increases every update.
				bolts[i].posX = bolts[i].targetX + TrigUtil.offsetX(bolts[i].frameDelay, bolts[i].frameLimit);
				bolts[i].posY = bolts[i].targetY + TrigUtil.offsetY(bolts[i].frameDelay, bolts[i].frameLimit);
				g.drawImage(skill6Frames[bolts[i].frameIndex],
						bolts[i].posX, bolts[i].posY,
						Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	/**
	 * A single beam is launched from the hero; with one element, allSpawned becomes true on the
	 * same call that activates it.
	 */
	private void renderBeams(Graphics g) {
		if(skill5Frames==null){
			this.skill5Frames = TextPager.loadImageSequence(3, 0, "/res/battle/player/skill/kind5/", ".png");
		}
		if(beams == null){
			beams = new Effect[1];
			for (int i = 0; i < beams.length; i++) {
				beams[i] = new Effect();
			}
			allSpawned = false;
		}

		if(!allSpawned){
			for (int i = 0; i < beams.length; i++) {
				if (!beams[i].active
						&& (i == 0
						|| (i > 0 && beams[i - 1].frameLimit > skill5Frames[1].getWidth() / 2))) {
					if(i == 0){
						beams[i].frameLimit = 0;
					}
					beams[i].frameIndex = 0;
					beams[i].gravity = 3;
					beams[i].active = true;
					if(i == beams.length-1){
						allSpawned = true;
					}
				}
			}
		}
		
		for (int i = 0; i < beams.length; i++) {
			if(beams[i].active){
				// Until the hit, the beam is re-aimed every paint from home toward the target and
				// drawn 30 pixels above home; after the hit its last position is kept.
				if(!beamHit){
					beams[i].frameDelay = TrigUtil.angleBetween(
							BattleState.allyPositions[0][0],
							BattleState.allyPositions[0][1],
							BattleState.monsterPositions[BattleState.actions[0][1]][0]-skill5Frames[2].getWidth(),
							BattleState.monsterPositions[BattleState.actions[0][1]][1]);
					if(i>0){
						beams[i].frameLimit = beams[i-1].frameLimit-skill5Frames[beams[i].frameIndex].getWidth()/2;
					}
					beams[i].posX = BattleState.allyPositions[0][0] + TrigUtil.offsetX(beams[i].frameDelay, beams[i].frameLimit);
					beams[i].posY = BattleState.allyPositions[0][1]-30 + TrigUtil.offsetY(beams[i].frameDelay, beams[i].frameLimit);
				}
				g.drawImage(skill5Frames[beams[i].frameIndex],
						beams[i].posX, beams[i].posY,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
	
	/**
	 * Three rings are placed at radius 20 around a point 110 pixels above the target, at angles
	 * 390, 510 and 630 (120 apart).
	 */
	private void renderRings(Graphics g) {
		if(rings == null){
			rings = new Effect[3];
			for (int i = 0; i < rings.length; i++) {
				rings[i] = new Effect();
			}
			allSpawned = false;
		}

		if(!allSpawned){
			for (int i = 0; i < rings.length; i++) {
				// Each ring waits until the one before it has passed frame 1; allSpawned for rings
				// is set by update().
				if (!rings[i].active
						&& (i == 0
						|| (i > 0 && rings[i - 1].frameIndex > 1))) {
					rings[i].frameIndex = 0;
					rings[i].active = true;
					rings[i].frameLimit = 20;
					rings[i].frameDelay = 270+(360/rings.length)*(i+1);
					rings[i].posX = BattleState.monsterPositions[BattleState.actions[0][1]][0] + TrigUtil.offsetX(rings[i].frameDelay, rings[i].frameLimit);
					rings[i].posY = BattleState.monsterPositions[BattleState.actions[0][1]][1]-110 + TrigUtil.offsetY(rings[i].frameDelay, rings[i].frameLimit);
				}
			}
		}
		// Frames are loaded before the first draw, since update() reads their count only once
		// skillReady is true.
		if(skill4Frames==null){
			this.skill4Frames = TextPager.loadImageSequence(4, 0, "/res/battle/player/skill/kind4/", ".png");
		}
				
		for (int i = 0; i < rings.length; i++) {
			if(rings[i].active){
				g.drawImage(skill4Frames[rings[i].frameIndex],
						rings[i].posX, rings[i].posY,
						Graphics.TOP | Graphics.HCENTER);
			}
		}
	}
	
	/**
	 * Five shots alternate sides of the target: even ones 60 pixels right, odd ones 50 pixels
	 * left.
	 */
	private void renderShots(Graphics g) {
		if(shots == null){
			shots = new Effect[5];
			for (int i = 0; i < shots.length; i++) {
				shots[i] = new Effect();
			}
			allSpawned = false;
		}

		if(!allSpawned){
			for (int i = 0; i < shots.length; i++) {
				if (!shots[i].active
						&& (i == 0
								|| (i > 0 && shots[i - 1].frameIndex > 1))) {
					shots[i].frameIndex = 0;
					shots[i].active = true;
					if (i % 2 == 0) {
						shots[i].posX = BattleState.monsterPositions[BattleState.actions[0][1]][0]+60;
					} else
						shots[i].posX = BattleState.monsterPositions[BattleState.actions[0][1]][0]-50;
					// Integer division groups the heights: shots 0 to 2 sit 60 pixels above the
					// target and shots 3 and 4 sit 80 above.
					shots[i].posY = BattleState.monsterPositions[BattleState.actions[0][1]][1]-40-(20*(i/3+1));
				}
			}
		}
		
		if(skill3Frames==null){
			this.skill3Frames = TextPager.loadImageSequence(9, 0, "/res/battle/player/skill/kind3/", ".png");
		}
		for (int i = 0; i < shots.length; i++) {
			if(shots[i].active){
				// Even shots are drawn right-anchored; odd shots go through RotatedImageDrawer
				// with mode 1.
				if (i % 2 == 0) {
					g.drawImage(skill3Frames[shots[i].frameIndex],
						shots[i].posX, shots[i].posY,
						Graphics.TOP | Graphics.RIGHT);
				} 
				if (i % 2 == 1) {
					RotatedImageDrawer.drawRotated(g, skill3Frames[shots[i].frameIndex], shots[i].posX, shots[i].posY, Graphics.LEFT | Graphics.TOP,
							1);
				}
			}
		}
	}
	
	/**
	 * Two waves, one 80 pixels right and one 70 left of the target, both 110 pixels above it; the
	 * second starts once the first has passed frame 2.
	 */
	private void renderWaves(Graphics g) {
		if(waves == null){
			waves = new Effect[2];
			for (int i = 0; i < waves.length; i++) {
				waves[i] = new Effect();
			}
			allSpawned = false;
		}

		if(!allSpawned){
			for (int i = 0; i < waves.length; i++) {
				if (!waves[i].active
						&& (i == 0
						|| (i > 0 && waves[i - 1].frameIndex > 2))) {
					waves[i].frameIndex = 0;
					waves[i].active = true;
					if (i % 2 == 0) {
						waves[i].posX = BattleState.monsterPositions[BattleState.actions[0][1]][0]+80;
					} else
						waves[i].posX = BattleState.monsterPositions[BattleState.actions[0][1]][0]-70;
					waves[i].posY = BattleState.monsterPositions[BattleState.actions[0][1]][1]-110;
				}
			}
		}
		
		if(skill2Frames==null){
			this.skill2Frames = TextPager.loadImageSequence(5, 0, "/res/battle/player/skill/kind2/", ".png");
		}
		for (int i = 0; i < waves.length; i++) {
			if(waves[i].active){
				if (i % 2 == 0) {
					g.drawImage(skill2Frames[waves[i].frameIndex],
						waves[i].posX, waves[i].posY,
						Graphics.TOP | Graphics.RIGHT);
				} 
				if (i % 2 == 1) {
					RotatedImageDrawer.drawRotated(g, skill2Frames[waves[i].frameIndex], waves[i].posX, waves[i].posY, Graphics.LEFT | Graphics.TOP,
							1);
				}
			}
		}
	}
	
	/**
	 * 渲染能量球特效。
	 * 
	 * 根据能量球状态绘制能量球特效。
	 * @param g graphics图形对象
	 */
	private void renderOrbs(Graphics g) {
		
		// 初始化能量球逻辑
		if(orbs == null){
			orbs = new Effect[3];
			for (int i = 0; i < orbs.length; i++) {
				orbs[i] = new Effect();
			}
			allSpawned = false;
		}

		// 生成能量球逻辑
		if(!allSpawned){
			for (int i = 0; i < orbs.length; i++) {
				if (!orbs[i].active
						&& (i == 0
						|| (i > 0 && orbs[i - 1].frameLimit == 50))) {
					// Orbs fan out at angles 270, 330 and 390 (180 / 3 = 60 apart) and start at
					// distance 0.
					orbs[i].frameDelay = 270 + (180 / orbs.length * i);
					orbs[i].frameLimit = 0;
					orbs[i].gravity = 3;
					orbs[i].active = true;
				}
			}
		}

		// 加载技能帧逻辑
		if(skill1Frames==null){
			this.skill1Frames = TextPager.loadImageSequence(4, 0,
					"/res/battle/player/skill/kind1/", ".png");
		}

		// 能量球绘制逻辑
		for (int i = 0; i < orbs.length; i++) {
			if(orbs[i].active){
				if(!allSpawned){
					// While rising, orbs are placed relative to a point 30 pixels above home; once
					// all have risen they move from their stored start point.
					orbs[i].posX = BattleState.allyPositions[0][0] + TrigUtil.offsetX(orbs[i].frameDelay, orbs[i].frameLimit);
					orbs[i].posY = BattleState.allyPositions[0][1]-30 + TrigUtil.offsetY(orbs[i].frameDelay, orbs[i].frameLimit);
				}else{
					orbs[i].posX = orbs[i].targetX + TrigUtil.offsetX(orbs[i].frameDelay, orbs[i].frameLimit);
					orbs[i].posY = orbs[i].targetY + TrigUtil.offsetY(orbs[i].frameDelay, orbs[i].frameLimit);
				}
				g.drawImage(skill1Frames[orbs[i].frameIndex],
						orbs[i].posX, orbs[i].posY,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}

		// 能量球目标位置更新逻辑
		if (!allSpawned) {
			// The loop walks the orbs in order and stops at the first not yet at 50, so the switch
			// to the attack phase happens only when all three have risen.
			for (int i = 0; i < orbs.length; i++) {
				if (orbs[i].frameLimit == 50) {
					if(i == orbs.length-1) {
						allSpawned = true;
						for (int j = 0; j < orbs.length; j++) {
							// Each orb is re-aimed from its current position at the target, that
							// position becomes its new origin, and its distance and speed restart.
							orbs[j].frameDelay = TrigUtil.angleBetween(orbs[j].posX, orbs[j].posY,
									BattleState.monsterPositions[BattleState.actions[0][1]][0],
									BattleState.monsterPositions[BattleState.actions[0][1]][1]);
							orbs[j].targetX = orbs[j].posX;
							orbs[j].targetY = orbs[j].posY;
							orbs[j].frameLimit = 0;
							orbs[j].gravity = 3;
						}
					}
					continue;
				}
				break;
			}
		}
	}

	/**
	 * 渲染魔法光环特效。
	 * 
	 * 根据光环状态绘制魔法光环特效。
	 * @param g graphics图形对象
	 */
	private void renderMagicCircle(Graphics g) {
		
		// 加载魔法光环资源逻辑
		if(magicFrames==null){
			// Both frame sets are loaded together on the first cast.
			this.magicFrames = TextPager.loadImageSequence(3, 0, "/res/battle/player/magic/", ".png");
			this.magicCircleFrames = TextPager.loadImageSequence(3, 0, "/res/battle/player/magiccircle/", ".png");
		}
		
		// 绘制魔法光环逻辑
		g.drawImage(magicCircleFrames[
				magicCircleSeq[magicCircleIdx]],
				BattleState.allyPositions[0][0], BattleState.allyPositions[0][1],
				Graphics.VCENTER | Graphics.HCENTER);
		
		g.drawImage(magicFrames[magicFrame],
				BattleState.allyPositions[0][0], BattleState.allyPositions[0][1],
				Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * 渲染跑动动画。
	 * 
	 * 根据运动方向绘制跑动动画。
	 * @param g graphics图形对象
	 */
	private void renderRunning(Graphics g) {
		// Outward runs are drawn normally; the return run goes through RotatedImageDrawer with
		// mode 1. Either way the sprite is centred on posX with its bottom at posY.
		if(!returning){
			g.drawImage(runFrames[runFrame],
					posX - runFrames[runFrame].getWidth() / 2, posY,
					Graphics.LEFT | Graphics.BOTTOM);
		}else{
			RotatedImageDrawer.drawRotated(g, runFrames[runFrame], posX - runFrames[runFrame].getWidth() / 2, posY,
					Graphics.LEFT | Graphics.BOTTOM,
					1);
		}
	}
	
	/**
	 * 渲染攻击动画。
	 * 
	 * 根据运动方向绘制攻击动画。
	 * @param g graphics图形对象
	 */
	private void renderAttack(Graphics g) {
		if (isHit && !returning) {
			int frameOffset = 0;
			// Frame 12 of kind 0 is drawn 5 pixels lower than the other frames.
			if(skillKind == 0 && attackSeq[skillKind][attackStep] == 12){
				frameOffset = 5;
			}
			g.drawImage(attackFrames[attackSeq[skillKind][attackStep]],
					posX - attackFrames[attackSeq[skillKind][attackStep]].getWidth() / 2, posY + frameOffset + yOffset,
					Graphics.LEFT | Graphics.BOTTOM);
			if(skillKind == 1){
				// The overlay appears from step 8 on and advances one frame per paint, wrapping
				// after the last.
				if(attackStep > 7){
					g.drawImage(atk1EffectFrames[effectFrame],
							posX - attackFrames[0].getWidth() / 2 + 8,
							posY-10-atk1EffectFrames[0].getHeight() + frameOffset + yOffset,
							Graphics.LEFT | Graphics.TOP);
					effectFrame++;
					if(effectFrame > atk1EffectFrames.length-1){
						effectFrame = 0;
					}
				}
			}
		} else {
			this.renderRunning(g);
		}
	}

	/**
	 * 渲染技能0的攻击动画。
	 * 
	 * 接触目标时绘制攻击1帧，否则绘制跑动动画。
	 * @param g graphics图形对象
	 */
	private void renderAttack2(Graphics g) {
		if (isHit && !returning) {
			System.out.println(attackStep2);
			g.drawImage(atk1Frames[attackSeq2[0][attackStep2]],
					posX - atk1Frames[attackSeq2[0][attackStep2]].getWidth() / 2, posY + yOffset,
					Graphics.LEFT | Graphics.BOTTOM);
			// Once past step 7 the effect overlay is drawn beside the hero and cycles one frame
			// per paint.
			if(attackStep2 > 7){
				g.drawImage(atk1EffectFrames[effectFrame],
						posX - atk1Frames[0].getWidth() / 2 + 8,
						posY-10-atk1EffectFrames[0].getHeight() + yOffset,
						Graphics.LEFT | Graphics.TOP);
				effectFrame++;
				if(effectFrame > atk1EffectFrames.length-1){
					effectFrame = 0;
				}
			}
		} else {
			this.renderRunning(g);
		}
	}

	/**
	 * 渲染待机动画。
	 * 
	 * 根据当前帧绘制待机动画。
	 * @param g graphics图形对象
	 */
	private void renderIdle(Graphics g) {
		int mod = 0;
		// Idle frame 2 is drawn 4 pixels lower than the other two.
		switch (waitFrame) {
		case 2:
			mod = 4;
			break;
		}
		g.drawImage(waitFrames[waitFrame],
				BattleState.allyPositions[0][0] - waitFrames[waitFrame].getWidth() / 2,
				BattleState.allyPositions[0][1]+mod,
				Graphics.LEFT | Graphics.BOTTOM);
	}
}
