/*
 * Runs one turn-based fight and owns its loading, painting, turn order, victory rewards and the
 * result text. isActive loads resources a step per call and returns true until the last call
 * builds the action table and turn order. update then walks turnOrder through BattleState.turn: it
 * opens an ActionWheelMenu for the hero or pet and picks random actions for monsters. It turns
 * each chosen action code into ally or monster states, and on victory builds the reward text.
 * paint and keyPressed share the TextPager paging state to reveal that text and then switch the
 * root screen. Most cross-object state lives in static BattleState and PlayerData fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * 战斗场景
 */
public final class BattleScreen extends Screen {
	/**
	 * Turn-taker with combatant index 0; its posX/posY give the shadow drawn under it.
	 */
	private BattlePlayer hero;
	
	private StatusBars statusBars;
	
	/**
	 * Built once setup ends: one entry per row of BattleState.actions, sorted by speed with the
	 * fastest first.
	 */
	private TurnEntry[] turnOrder;
	
	/**
	 * Kind per monster slot, in position order; only element 0 picks the screen shown after
	 * victory.
	 */
	private int[] monsterKinds;
	
	private BattleMap battleMap;
	
	private PetBattler pet;
	
	/**
	 * True while the current turn belongs to the hero or pet; paint then draws them over the
	 * monsters instead of under them.
	 */
	private boolean playerActing;
	
	private Monster[] monsters;
	
	private boolean allDead;
	
	private Image frameImage;
	
	private Image cursorImage;
	
	private Image arrowImage;
	
	private Image[] iconImages;
	
	private Image[] wordImages;
	
	private Image[] effectFrames;
	
	/**
	 * Per-monster lifecycle: 2 while fighting, 1 once its dead flag is seen, 0 once it is also no
	 * longer alive. It is passed to each ActionWheelMenu.
	 */
	private int[] actionStates;
	
	private Image[] fogFrames;
	
	private Image damageMathImage;
	
	private Image[][] monsterImages;
	
	private Image talkFrameImage;
	
	/**
	 * Set after a kind-4 victory, so the next confirm on the last page goes to the city; paint
	 * then shows only the talk frame and text on black.
	 */
	private boolean endingMode;
	
	private String resultText;
	
	/**
	 * Makes the first confirm on a finished page only mark the text as read, so one press can't
	 * skip the whole result.
	 */
	private boolean resultShown;
	
	/**
	 * Fights the given monster kinds, one per slot of BattleState.monsterPositions; the array
	 * length sets the monster count.
	 */
	public BattleScreen(int[] monsterKinds) {
		super(2);
		this.monsterKinds = monsterKinds;
	}
	
	/**
	 * Default encounter of two monsters, kinds 2 and 1.
	 */
	public BattleScreen() {
		super(4);
		this.monsterKinds = new int[] { 2, 1 };
	}
	
	/**
	 * Staged loader called until it returns false. First call: shared images, map and damage
	 * image. Later calls: status bars, then monsters, then hero and pet; each returns true. Last
	 * call: action table, turn order, false. Monsters are built only after damageMathImage and
	 * effectFrames exist, since they are passed in.
	 */
	public final boolean isActive() {
		if (this.cursorImage == null) {
			this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
		}
		if (arrowImage == null) {
			arrowImage = TextPager.loadImage("/res/battle/arrow.png");
		}
		if (frameImage == null) {
			frameImage = TextPager.loadImage("/res/battle/battleicon/frame.png");
		}
		if (wordImages == null) {
			wordImages = TextPager.loadImageSequence(5, 0, "/res/battle/battleword/", ".png");
		}
		if (iconImages == null) {
			// Two frames each for attack, skill, item and escape, at slots 0-1, 2-3, 4-5 and 6-7.
			iconImages = new Image[8];
			for (int i = 0; i < 2; i++) {
				iconImages[i + 0] = TextPager.loadImage("/res/battle/battleicon/atk/" + i + ".png");
			}
			for (int i = 0; i < 2; i++) {
				iconImages[i + 2] = TextPager.loadImage("/res/battle/battleicon/skill/" + i + ".png");
			}
			for (int i = 0; i < 2; i++) {
				iconImages[i + 4] = TextPager.loadImage("/res/battle/battleicon/item/" + i + ".png");
			}
			for (int i = 0; i < 2; i++) {
				iconImages[i + 6] = TextPager.loadImage("/res/battle/battleicon/esc/" + i + ".png");
			}
		}
		if (effectFrames == null) {
			effectFrames = TextPager.loadImageSequence(4, 0, "/res/battle/isatkeffect/", ".png");
		}
		if (battleMap == null) {
			battleMap = new BattleMap(GameState.mapId);
		}
		if (damageMathImage == null) {
			damageMathImage = TextPager.loadImage("/res/battle/damagemath.png");
			return true;
		}
		if (statusBars == null) {
			statusBars = new StatusBars();
			return true;
		}
		
		int i;
		if (monsters == null) {
			// Kinds 0 and 4 mark a boss battle; keyPressed later clears the flag when the battle
			// ends.
			for (i = 0; i < monsterKinds.length; i++) {
				if (monsterKinds[i] == 4 || monsterKinds[i] == 0) {
					BattleState.bossBattle = true;
				}
			}
			monsters = new Monster[monsterKinds.length];
			BattleState.monsterCount = (short) this.monsters.length;
			actionStates = new int[monsters.length];
			for (i = 0; i < actionStates.length; i++) {
				actionStates[i] = 2;
			}

			// Slot i takes its position from BattleState.monsterPositions[i] and writes its body
			// size back to BattleState.monsterSizes[i]. Both tables need a row for every monster.
			for (i = monsters.length - 1; i >= 0; i--) {
				monsters[i] = new Monster(BattleState.monsterPositions[i][0], BattleState.monsterPositions[i][1], monsterKinds[i], (byte) 0, true, damageMathImage, effectFrames);
				monsters[i].positionIndex = i;
				monsters[i].actionState = 4;
				
				BattleState.monsterSizes[i][0] = monsters[i].bodyWidth;
				BattleState.monsterSizes[i][1] = monsters[i].bodyHeight;
			}

			if (monsterImages == null) {
				// Frames are cached per type in slots 0 to 10, so two monsters of the same type
				// share one loaded array. The frame count depends on the type, e.g. type 3 loads
				// 11 and type 6 loads 16.
				monsterImages = new Image[11][];
				for (i = 0; i < monsters.length; i++) {
					switch(monsters[i].type) {
					case 0:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(9, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 1:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(9, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 2:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(9, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 3:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(11, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 4:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(13, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 5:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(14, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 6:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(16, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 7:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(12, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 8:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(14, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 9:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(13, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					case 10:
						if (monsterImages[monsters[i].type] == null) {
							monsterImages[monsters[i].type] = TextPager.loadImageSequence(12, 0, "/res/battle/mon/kind" + monsters[i].type + "/", ".png");
						}
						break;
					}

					monsters[i].images = monsterImages[monsters[i].type];
				}
			}
			return true;
		}
		if (hero == null) {
			if (talkFrameImage == null) {
				talkFrameImage = TextPager.loadImage("/res/talkmap/talkframe.png");
			}
			// Hero and pet share one fog frame array plus the damage and effect images.
			fogFrames = TextPager.loadImageSequence(6, 0, "/res/battle/player/fog/", ".png");
			pet = new PetBattler(fogFrames, damageMathImage, effectFrames);
			hero = new BattlePlayer(fogFrames, damageMathImage, effectFrames);
			MusicPlayer.play("/res/mid/2.mid", -1);
			return true;
		}
		BattleState.actions = null;
		// Row 0 is the hero, row 1 the pet, rows 2 and up the monsters. Column 0 holds an action
		// code (0 = none chosen yet), column 1 its target or route index.
		BattleState.actions = new byte[2 + this.monsters.length][2];
		for (i = 0; i < BattleState.actions.length; i++) {
			BattleState.actions[i][0] = 0;
		}
		BattleState.allyStates[0][0] = 4;
		BattleState.allyStates[1][0] = 4;
		turnOrder = new TurnEntry[BattleState.actions.length];
		
		for (i = 0; i < turnOrder.length; i++) {
			turnOrder[i] = new TurnEntry();
		}
		// Needs monsters built, since their agility is read as speed.
		sortTurnOrder();
		return false;
	}

	public final void paint(Graphics g) {
		int i;
		if (endingMode) {
			TextPager.resetClip(g);
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			paintTalkFrame(g);
		} else {
			// Layers: map, talk frame, status bars, then shadows and units with the full screen as
			// clip.
			battleMap.paint(g);
			paintTalkFrame(g);
			statusBars.paint(g);
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(10066329);
			if (!BattleState.battleOver) {
				for (i = this.monsters.length - 1; i >= 0; i--) {
					// shownMonster 3 shows every monster; any other value shows only that slot.
					if ((BattleState.shownMonster == i || BattleState.shownMonster == 3) && this.monsters[i].alive) {
						g.fillArc(this.monsters[i].posX - this.monsters[i].shadowWidth / 2, this.monsters[i].posY - 5, this.monsters[i].shadowWidth, 10, 0, 360);
					}
				}
			}

			// Hero and pet get fixed 20x10 shadows; a monster's shadow width comes from
			// shadowWidth.
			g.fillArc(this.hero.posX - 10, this.hero.posY - 5, 20, 10, 0, 360);
			g.fillArc(this.pet.posX - 10, this.pet.posY - 5, 20, 10, 0, 360);
			if (this.playerActing) {
				if (!BattleState.battleOver) {
					paintUnits(g);
				}

				paintEffects(g);
			} else {
				paintEffects(g);
				if (!BattleState.battleOver) {
					paintUnits(g);
				}
			}
		}

		// Once the page's characters are all revealed, revealedCount is clamped to the page end
		// and the result is marked as shown.
		if (BattleState.battleOver || endingMode) {
			TextPager.resetClip(g);
			TextPager.drawRevealedText(g, 10, GameCanvas.screenHeight - 50, GameCanvas.screenWidth - 10 - 20, 40, 9907216, 16777215, this.resultText);
			if (TextPager.pageEnds != null) {
				if (TextPager.revealedCount >= TextPager.pageEnds[TextPager.pageIndex]) {
					TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
					if (!this.resultShown) {
						this.resultShown = true;
					}
				}
			}
		}
	}

	private void paintEffects(Graphics g) {
		this.pet.paint(g);
		this.hero.paint(g);
	}

	private void paintUnits(Graphics g) {
		for (int i = this.monsters.length - 1; i >= 0; i--) {
			if (BattleState.shownMonster == i || BattleState.shownMonster == 3) {
				this.monsters[i].paint(g);
			}
		}
	}

	/**
	 * The battle only moves on while the hero has health; pet and hero animations update every
	 * frame anyway.
	 */
	public final void update() {
		
		if (PlayerData.getHealth() > 0) {
			int i;
			if (!BattleState.battleOver) {
				for (i = monsters.length - 1; i >= 0; i--) {
					if (monsters[i].alive) {
						monsters[i].update();
					}

					// A monster moves 2 to 1 when its dead flag rises, then 1 to 0 when alive
					// drops. Victory is checked only when one reaches 0.
					if (actionStates[i] == 2 && monsters[i].dead) {
						actionStates[i] = 1;
					} else if (actionStates[i] == 1 && !monsters[i].alive) {
						actionStates[i] = 0;

						// Stops at the first nonzero entry; reaching the last index means all are
						// 0. With two monsters, [0,1] breaks at j = 1 and [0,0] ends the battle.
						for (int j = 0; j < actionStates.length; j++) {
							if (actionStates[j] != 0) {
								break;
							}
							if (j == actionStates.length - 1) {
								BattleState.battleOver = true;
								TextPager.reset();
								String summary = "";
								if (BattleState.goldWon != 0) {
									summary = "$获得金钱" + BattleState.goldWon;
								}

								// Each summary part starts with '$' and is added to resultText,
								// which paint hands to TextPager.drawRevealedText.
								if (BattleState.drops != null) {
									int itemIndex;
									int slotIndex;
									ItemTable itemTable = new ItemTable();
									for (itemIndex = 0; itemIndex < BattleState.drops.length; itemIndex++) {
										// Codes from 1000 up count toward the first quest slot
										// whose [2] matches and whose [1] is 1. Count [3] is
										// capped at the target [4], and the status then becomes 2;
										// e.g. target 3 with count 2 becomes 3 and status 2.
										if (BattleState.drops[itemIndex] >= 1000) {
											for (slotIndex = 0; slotIndex < PlayerData.quests.length; slotIndex++) {
												if (PlayerData.quests[slotIndex][2] == BattleState.drops[itemIndex] && PlayerData.quests[slotIndex][1] == 1) {
													summary = summary + "$" + itemTable.itemName(BattleState.drops[itemIndex]);
													PlayerData.quests[slotIndex][3]++;
													if (PlayerData.quests[slotIndex][3] >= PlayerData.quests[slotIndex][4]) {
														PlayerData.quests[slotIndex][3] = PlayerData.quests[slotIndex][4];
														PlayerData.quests[slotIndex][1] = 2;
													}
													break;
												}
											}
										} else {
											summary = summary + "$获得" + itemTable.itemName(BattleState.drops[itemIndex]);
											// Codes 100 to 999 go to equipment, lower codes to
											// items one at a time; a failed add notes a full bag.
											if (BattleState.drops[itemIndex] >= 100) {
												if (!PlayerData.addEquipment(BattleState.drops[itemIndex])) {
													summary = summary + "背包已满.";
												}
											} else if (!PlayerData.addItem(BattleState.drops[itemIndex], 1)) {
												summary = summary + "背包已满.";
											}
										}
									}
								}

								// Experience is expWon shifted left once, i.e. doubled: expWon 15
								// grants 30 to hero and pet, as shown in the result text.
								if (PlayerData.getHealth() > 0 && PlayerData.addExperience(BattleState.expWon << 1)) {
									summary = summary + "$人物升级";
								}

								if (PlayerData.getPetHealth() > 0 && PlayerData.addPetExperience(BattleState.expWon << 1)) {
									summary = summary + "$宠物升级";
								}

								String[] skillNames = { "突刺", "回复", "风刃", "火球", "暗球" };

								// A hero skill slot unlocks every 5 levels. If the slot for
								// level/5 is still 0, every unset slot from 1 to level/5 is
								// unlocked. Level 12 gives 2, unlocking slots 1 and 2 if both are
								// 0; skillNames is indexed by that slot.
								if (PlayerData.getLevel() / 5 < PlayerData.skills[0].length) {
									if (PlayerData.skills[0][PlayerData.getLevel() / 5] == 0) {
										summary = summary + "$法雷尔";
										for (int k = 1; k <= PlayerData.getLevel() / 5; k++) {
											if (PlayerData.skills[0][k] == 0) {
												PlayerData.skills[0][k] = 1;
												summary = summary + "$习得技能" + skillNames[k];
											}
										}
									}
								}

								skillNames = new String[] { "噬咬", "光球", "闪电", "冰锥" };
								// Same rule for the pet, with a slot every 7 levels and its own
								// name list.
								if (PlayerData.getPetLevel() / 7 < PlayerData.skills[1].length) {
									if (PlayerData.skills[1][PlayerData.getPetLevel() / 7] == 0) {
										summary = summary + "$龙布鲁";
										for (int k = 1; k <= PlayerData.getPetLevel() / 7; k++) {
											if (PlayerData.skills[1][k] == 0) {
												PlayerData.skills[1][k] = 1;
												summary = summary + "$习得技能" + skillNames[k];
											}
										}
									}
								}

								PlayerData.addCoins(BattleState.goldWon);
								// Gold is credited just before the text is built; the text always
								// states the doubled experience first.
								resultText = "战斗胜利$获得经验+" + (BattleState.expWon << 1) + summary;
							}
						}
					}
				}
			}

			i = 0;

			// allDead is set only when every monster has its dead flag; the loop stops at the
			// first monster without it.
			while (i < monsters.length) {
				if (!monsters[i].dead) {
					break;
				}
				if (i == monsters.length - 1) {
					allDead = true;
				}

				i++;
			}
			
			if (!allDead) {
				// When BattleState.turn passes the last entry a new round starts: turn goes to 0,
				// all monsters are shown and every action code is cleared.
				if (BattleState.turn < turnOrder.length) {
					// Action code 1 marks the menu as already opened, so the wheel is pushed once
					// per round. The menu is expected to write the real code into the same row.
					if (turnOrder[BattleState.turn].combatant == 0 && BattleState.actions[0][0] == 0) {
						BattleState.actions[0][0] = 1;
						ScreenManager.pushScreen(new ActionWheelMenu(BattleState.allyPositions[0][0], BattleState.allyPositions[0][1] - 20, actionStates, 0, frameImage, iconImages, wordImages, cursorImage, arrowImage));
					} else if (turnOrder[BattleState.turn].combatant == 1 && BattleState.actions[1][0] == 0) {
						if (PlayerData.getPetHealth() > 0) {
							BattleState.actions[1][0] = 1;
							ScreenManager.pushScreen(new ActionWheelMenu(BattleState.allyPositions[1][0], BattleState.allyPositions[1][1] - 10, actionStates, 1, frameImage, iconImages, wordImages, cursorImage, arrowImage));
						} else {
							// A pet with no health gets code 10 with no menu, so its turn is still
							// filled in.
							BattleState.actions[1][0] = 10;
						}
					} else if (!BattleState.heroDead && turnOrder[BattleState.turn].combatant > 1 && BattleState.actions[turnOrder[BattleState.turn].combatant][0] == 0) {
						// Monsters get code 5 and a route index from TextPager.randomInRange(0,
						// 1), but only while the hero is alive.
						BattleState.actions[turnOrder[BattleState.turn].combatant][0] = 5;
						BattleState.actions[turnOrder[BattleState.turn].combatant][1] = (byte) TextPager.randomInRange(0, 1);
					}

					// Runs only once the current combatant's code is nonzero, so a turn waits
					// while its menu is open.
					if (BattleState.actions[turnOrder[BattleState.turn].combatant][0] != 0) {
						if (turnOrder[BattleState.turn].combatant < 2) {
							this.playerActing = true;
							if (BattleState.actions[turnOrder[BattleState.turn].combatant][0] == 8) {
								BattleState.allyStates[turnOrder[BattleState.turn].combatant][0] = 8;
								BattleState.allyStates[turnOrder[BattleState.turn].combatant][1] = BattleState.actions[turnOrder[BattleState.turn].combatant][1];
							} else if (BattleState.actions[turnOrder[BattleState.turn].combatant][0] == 12) {
								// State 5 is entered once; later frames see it and skip this
								// block. If the target slot is dead, it moves to the next slot and
								// wraps to 0; with 3 monsters a dead target 2 becomes 0.
								if (BattleState.allyStates[turnOrder[BattleState.turn].combatant][0] != 5) {
									BattleState.allyStates[turnOrder[BattleState.turn].combatant][0] = 5;
									if (BattleState.monsterCount > 0 && (monsters[BattleState.actions[turnOrder[BattleState.turn].combatant][1]].dead || !monsters[BattleState.actions[turnOrder[BattleState.turn].combatant][1]].alive)) {
										byte[] action = BattleState.actions[turnOrder[BattleState.turn].combatant];
										byte next;

										// move on to the following unit, wrapping around
										if ((next = (byte) (BattleState.actions[turnOrder[BattleState.turn].combatant][1] + 1)) > monsters.length - 1) {
											next = 0;
										}

										action[1] = monsters[next].alive && !monsters[next].dead ? next : next;
									}

									BattleState.allyStates[turnOrder[BattleState.turn].combatant][1] = BattleState.actions[turnOrder[BattleState.turn].combatant][1];
									BattleState.actingAlly = turnOrder[BattleState.turn].combatant;
								}
							} else if (BattleState.actions[turnOrder[BattleState.turn].combatant][0] == 13) {
								BattleState.allyStates[turnOrder[BattleState.turn].combatant][0] = 7;
								BattleState.allyStates[turnOrder[BattleState.turn].combatant][1] = BattleState.actions[turnOrder[BattleState.turn].combatant][1];
								BattleState.actingAlly = turnOrder[BattleState.turn].combatant;
							} else if (BattleState.actions[turnOrder[BattleState.turn].combatant][0] == 9) {
								// Code 9 sets state 9 on the hero, and also on the pet if it has
								// health, whichever of the two chose it.
								BattleState.allyStates[0][0] = 9;
								if (PlayerData.getPetHealth() > 0) {
									BattleState.allyStates[1][0] = 9;
								}
							}

							BattleState.shownMonster = 3;
							// A dead pet's turn is marked with state 10 and skipped at once.
							if (turnOrder[BattleState.turn].combatant == 1 && PlayerData.getPetHealth() <= 0) {
								BattleState.allyStates[turnOrder[BattleState.turn].combatant][0] = 10;
								BattleState.turn++;
							}
						} else {
							this.playerActing = false;
							BattleState.shownMonster = 3;
							// Turn entries 2 and up map to monster slots by subtracting 2.
							BattleState.actingMonster = (byte) (turnOrder[BattleState.turn].combatant - 2);
							if (this.monsters[BattleState.actingMonster].alive && !this.monsters[BattleState.actingMonster].dead) {
								if (this.monsters[BattleState.actingMonster].actionState != 5) {
									this.monsters[BattleState.actingMonster].actionState = 5;
									// The route index is forced to 0 when pet.finished is true;
									// state 5 is set once so the route is only chosen on the first
									// frame of the turn.
									BattleState.actions[BattleState.actingMonster + 2][1] = this.pet.finished ? (byte) 0 : BattleState.actions[BattleState.actingMonster + 2][1];
									this.monsters[BattleState.actingMonster].routeIndex = BattleState.actions[BattleState.actingMonster + 2][1];
								}
							} else {
								// Monsters that are no longer fighting give up their turn.
								BattleState.turn++;
							}
						}
					}
				} else {
					BattleState.turn = 0;
					BattleState.shownMonster = 3;

					for (i = 0; i < BattleState.actions.length; i++) {
						BattleState.actions[i][0] = 0;
					}
				}
			}
		}

		pet.update();
		hero.update();
	}

	/**
	 * Hero and pet use stat 2 as speed, monsters their agility. A selection-style sort with XOR
	 * swaps then orders entries by speed, fastest first, swapping speed and combatant together.
	 * Speeds [5,8,3] for combatants [0,1,2] become [8,5,3] with combatants [1,0,2]. Equal speeds
	 * are never swapped.
	 */
	private void sortTurnOrder() {
		int i;
		int j = 0;
		
		for (j = 0; j < turnOrder.length; j++) {
			if (j < 2) {
				int speed = PlayerData.getStat(2);
				if (j == 1) {
					speed = PlayerData.getPetStat(2);
				}

				turnOrder[j].speed = speed;
			} else {
				turnOrder[j].speed = monsters[j - 2].agility;
			}

			turnOrder[j].combatant = j;
		}

		for (i = 0; i < this.turnOrder.length; i++) {
			for (j = i; j < this.turnOrder.length; j++) {
				if (turnOrder[i].speed < turnOrder[j].speed) {
					turnOrder[i].speed = turnOrder[i].speed ^ turnOrder[j].speed;
					turnOrder[j].speed = turnOrder[i].speed ^ turnOrder[j].speed;
					turnOrder[i].speed = turnOrder[i].speed ^ turnOrder[j].speed;
					turnOrder[i].combatant = turnOrder[i].combatant ^ turnOrder[j].combatant;
					turnOrder[j].combatant = turnOrder[i].combatant ^ turnOrder[j].combatant;
					turnOrder[i].combatant = turnOrder[i].combatant ^ turnOrder[j].combatant;
				}
			}
		}
	}
	
	private void paintTalkFrame(Graphics graphics) {
		// Anchored by its bottom-left corner to the screen's bottom edge.
		graphics.drawImage(talkFrameImage, 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
	}
	
	/**
	 * A tap on the left half acts as key 17 and one on the right half as key 18; at width 240, x =
	 * 119 gives 17.
	 */
	public final void pointerPressed(int x) {
		if (x < GameCanvas.screenWidth >> 1) {
			this.keyPressed(17);
		} else {
			this.keyPressed(18);
		}
	}

	/**
	 * Handles input only after the battle is over and only while TextPager has pages; keys 17, 20
	 * and 5 confirm.
	 */
	public final void keyPressed(int key) {
		
		if (BattleState.battleOver) {
			
			if (TextPager.pageEnds != null) {
				if (key == 17 || key == 20 || key == 5) {
					// On the fully revealed last page a confirm either leaves ending mode for the
					// city or first marks the result as read. Otherwise it picks the next screen
					// from the first monster's kind: 0 goes to ThanksScreen, 4 shows a farewell
					// text in ending mode, and any other kind returns to the city.
					if (TextPager.revealedCount == TextPager.pageEnds[TextPager.pageIndex] && TextPager.pageIndex == TextPager.pageCount - 1) {
						
						if (this.endingMode) {
							this.endingMode = false;
							ScreenManager.setRoot(new CityScene(false));
							return;
						}
						
						if (!this.resultShown) {
							this.resultShown = true;
							return;
						}
						
						BattleState.bossBattle = false;
						if (this.monsterKinds[0] == 0) {
							ScreenManager.setRoot(new ThanksScreen());
						} else if (this.monsterKinds[0] == 4) {
							endingMode = true;
							resultText = "非常感谢你,年轻人,如果不是你我可能会继续杀人的.这段时间我自己都觉得自己非常的可怕,可是我自己却没能力阻止自己,真非常感谢你,这些是我仅能在消亡前给你的东西了.去城北废墟那看看吧,那里或许有你想要的答案.";
							TextPager.reset();
						} else {
							ScreenManager.setRoot(new CityScene(false));
							return;
						}
					} else {
						// A confirm on a page still revealing shows it all at once; one on a full
						// page moves to the next page, clamped to the last.
						if (TextPager.revealedCount < TextPager.pageEnds[TextPager.pageIndex]) {
							TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
							if (!this.resultShown) {
								this.resultShown = true;
								return;
							}
						} else if (++TextPager.pageIndex > TextPager.pageCount - 1) {
							TextPager.pageIndex = TextPager.pageCount - 1;
							TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
						}
					}
				}

			}
		}
	}
}
