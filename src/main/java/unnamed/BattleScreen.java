package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * 战斗场景
 */
public final class BattleScreen extends Screen {
	private BattlePlayer enemy;
	
	private BattleSlots background;
	
	private IntRange[] turnSlots;
	
	private int[] params;
	
	private BattleMap stage;
	
	private PetBattler player;
	
	private boolean playerActing;
	
	private Monster[] units;
	
	private boolean allActed;
	
	private Image frameImage;
	
	private Image yumaoImage;
	
	private Image arrowImage;
	
	private Image[] iconImages;
	
	private Image[] wordImages;
	
	private Image[] effectFrames;
	
	private int[] actionStates;
	
	private Image[] fogFrames;
	
	private Image damageMathImage;
	
	private Image[][] monsterImages;
	
	private Image talkFrameImage;
	
	private boolean endingMode;
	
	private String resultText;
	
	private boolean resultShown;
	
	public BattleScreen(int[] params) {
		super(2);
		this.params = params;
	}
	
	public BattleScreen() {
		super(4);
		this.params = new int[] { 2, 1 };
	}
	
	public final boolean isActive() {
		if (this.yumaoImage == null) {
			this.yumaoImage = TextPager.loadImage("/res/alluse/yumao.png");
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
		if (stage == null) {
			stage = new BattleMap(GameState.mapId);
		}
		if (damageMathImage == null) {
			damageMathImage = TextPager.loadImage("/res/battle/damagemath.png");
			return true;
		}
		if (background == null) {
			background = new BattleSlots();
			return true;
		}
		
		int i;
		if (units == null) {
			for (i = 0; i < params.length; i++) {
				if (params[i] == 4 || params[i] == 0) {
					GameState2.inBattle = true;
				}
			}
			units = new Monster[params.length];
			GameState2.stage = (short) this.units.length;
			actionStates = new int[units.length];
			for (i = 0; i < actionStates.length; i++) {
				actionStates[i] = 2;
			}

			for (i = units.length - 1; i >= 0; i--) {
				units[i] = new Monster(GameState2.exitPoints[i][0], GameState2.exitPoints[i][1], params[i], (byte) 0, true, damageMathImage, effectFrames);
				units[i].positionIndex = i;
				units[i].state3 = 4;
				
				GameState2.playerStats[i][0] = units[i].bodyWidth;
				GameState2.playerStats[i][1] = units[i].hitOffset;
			}

			if (monsterImages == null) {
				monsterImages = new Image[11][];
				for (i = 0; i < units.length; i++) {
					switch(units[i].type) {
					case 0:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(9, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 1:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(9, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 2:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(9, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 3:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(11, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 4:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(13, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 5:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(14, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 6:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(16, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 7:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(12, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 8:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(14, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 9:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(13, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					case 10:
						if (monsterImages[units[i].type] == null) {
							monsterImages[units[i].type] = TextPager.loadImageSequence(12, 0, "/res/battle/mon/kind" + units[i].type + "/", ".png");
						}
						break;
					}

					units[i].images = monsterImages[units[i].type];
				}
			}
			return true;
		}
		if (enemy == null) {
			if (talkFrameImage == null) {
				talkFrameImage = TextPager.loadImage("/res/talkmap/talkframe.png");
			}
			fogFrames = TextPager.loadImageSequence(6, 0, "/res/battle/player/fog/", ".png");
			player = new PetBattler(fogFrames, damageMathImage, effectFrames);
			enemy = new BattlePlayer(fogFrames, damageMathImage, effectFrames);
			MusicPlayer.play("/res/mid/2.mid", -1);
			return true;
		}
		GameState2.bagCounts = null;
		GameState2.bagCounts = new byte[2 + this.units.length][2];
		for (i = 0; i < GameState2.bagCounts.length; i++) {
			GameState2.bagCounts[i][0] = 0;
		}
		GameState2.equipSlots[0][0] = 4;
		GameState2.equipSlots[1][0] = 4;
		turnSlots = new IntRange[GameState2.bagCounts.length];
		
		for (i = 0; i < turnSlots.length; i++) {
			turnSlots[i] = new IntRange(this);
		}
		sortTurnSlots();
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
			stage.paint(g);
			paintTalkFrame(g);
			background.paint(g);
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(10066329);
			if (!GameState2.paused) {
				for (i = this.units.length - 1; i >= 0; i--) {
					if ((GameState2.maxLevel == i || GameState2.maxLevel == 3) && this.units[i].alive) {
						g.fillArc(this.units[i].posX - this.units[i].gauge / 2, this.units[i].posY - 5, this.units[i].gauge, 10, 0, 360);
					}
				}
			}

			g.fillArc(this.enemy.posX - 10, this.enemy.posY - 5, 20, 10, 0, 360);
			g.fillArc(this.player.posX - 10, this.player.posY - 5, 20, 10, 0, 360);
			if (this.playerActing) {
				if (!GameState2.paused) {
					paintUnits(g);
				}

				paintEffects(g);
			} else {
				paintEffects(g);
				if (!GameState2.paused) {
					paintUnits(g);
				}
			}
		}

		if (GameState2.paused || endingMode) {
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
		this.player.paint(g);
		this.enemy.paint(g);
	}

	private void paintUnits(Graphics g) {
		for (int i = this.units.length - 1; i >= 0; i--) {
			if (GameState2.maxLevel == i || GameState2.maxLevel == 3) {
				this.units[i].paint(g);
			}
		}
	}

	public final void update() {
		
		if (PlayerData.getHealth() > 0) {
			int i;
			if (!GameState2.paused) {
				for (i = units.length - 1; i >= 0; i--) {
					if (units[i].alive) {
						units[i].update4();
					}

					if (actionStates[i] == 2 && units[i].dead) {
						actionStates[i] = 1;
					} else if (actionStates[i] == 1 && !units[i].alive) {
						actionStates[i] = 0;

						for (int j = 0; j < actionStates.length; j++) {
							if (actionStates[j] != 0) {
								break;
							}
							if (j == actionStates.length - 1) {
								GameState2.paused = true;
								TextPager.reset();
								String summary = "";
								if (GameState2.savedSlot != 0) {
									summary = "$获得金钱" + GameState2.savedSlot;
								}

								if (GameState2.itemIds != null) {
									int itemIndex;
									int slotIndex;
									ItemTable itemTable = new ItemTable();
									for (itemIndex = 0; itemIndex < GameState2.itemIds.length; itemIndex++) {
										if (GameState2.itemIds[itemIndex] >= 1000) {
											for (slotIndex = 0; slotIndex < PlayerData.quests.length; slotIndex++) {
												if (PlayerData.quests[slotIndex][2] == GameState2.itemIds[itemIndex] && PlayerData.quests[slotIndex][1] == 1) {
													summary = summary + "$" + itemTable.itemName(GameState2.itemIds[itemIndex]);
													PlayerData.quests[slotIndex][3]++;
													if (PlayerData.quests[slotIndex][3] >= PlayerData.quests[slotIndex][4]) {
														PlayerData.quests[slotIndex][3] = PlayerData.quests[slotIndex][4];
														PlayerData.quests[slotIndex][1] = 2;
													}
													break;
												}
											}
										} else {
											summary = summary + "$获得" + itemTable.itemName(GameState2.itemIds[itemIndex]);
											if (GameState2.itemIds[itemIndex] >= 100) {
												if (!PlayerData.addEquipment(GameState2.itemIds[itemIndex])) {
													summary = summary + "背包已满.";
												}
											} else if (!PlayerData.addItem(GameState2.itemIds[itemIndex], 1)) {
												summary = summary + "背包已满.";
											}
										}
									}
								}

								if (PlayerData.getHealth() > 0 && PlayerData.addExperience(GameState2.kills << 1)) {
									summary = summary + "$人物升级";
								}

								if (PlayerData.getPetHealth() > 0 && PlayerData.addPetExperience(GameState2.kills << 1)) {
									summary = summary + "$宠物升级";
								}

								String[] skillNames = { "突刺", "回复", "风刃", "火球", "暗球" };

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

								PlayerData.addCoins(GameState2.savedSlot);
								resultText = "战斗胜利$获得经验+" + (GameState2.kills << 1) + summary;
							}
						}
					}
				}
			}

			i = 0;

			while (i < units.length) {
				if (!units[i].dead) {
					break;
				}
				if (i == units.length - 1) {
					allActed = true;
				}

				i++;
			}
			
			if (!allActed) {
				if (GameState2.difficulty < turnSlots.length) {
					if (turnSlots[GameState2.difficulty].index == 0 && GameState2.bagCounts[0][0] == 0) {
						GameState2.bagCounts[0][0] = 1;
						ScreenManager.pushScreen(new ActionWheelMenu(GameState2.spawnPoints[0][0], GameState2.spawnPoints[0][1] - 20, actionStates, 0, frameImage, iconImages, wordImages, yumaoImage, arrowImage));
					} else if (turnSlots[GameState2.difficulty].index == 1 && GameState2.bagCounts[1][0] == 0) {
						if (PlayerData.getPetHealth() > 0) {
							GameState2.bagCounts[1][0] = 1;
							ScreenManager.pushScreen(new ActionWheelMenu(GameState2.spawnPoints[1][0], GameState2.spawnPoints[1][1] - 10, actionStates, 1, frameImage, iconImages, wordImages, yumaoImage, arrowImage));
						} else {
							GameState2.bagCounts[1][0] = 10;
						}
					} else if (!GameState2.hasSaved && turnSlots[GameState2.difficulty].index > 1 && GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] == 0) {
						GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] = 5;
						GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1] = (byte) TextPager.randomInRange(0, 1);
					}

					if (GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] != 0) {
						if (turnSlots[GameState2.difficulty].index < 2) {
							this.playerActing = true;
							if (GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] == 8) {
								GameState2.equipSlots[turnSlots[GameState2.difficulty].index][0] = 8;
								GameState2.equipSlots[turnSlots[GameState2.difficulty].index][1] = GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1];
							} else if (GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] == 12) {
								if (GameState2.equipSlots[turnSlots[GameState2.difficulty].index][0] != 5) {
									GameState2.equipSlots[turnSlots[GameState2.difficulty].index][0] = 5;
									if (GameState2.stage > 0 && (units[GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1]].dead || !units[GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1]].alive)) {
										byte[] action = GameState2.bagCounts[turnSlots[GameState2.difficulty].index];
										byte next;

										// move on to the following unit, wrapping around
										if ((next = (byte) (GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1] + 1)) > units.length - 1) {
											next = 0;
										}

										action[1] = units[next].alive && !units[next].dead ? next : next;
									}

									GameState2.equipSlots[turnSlots[GameState2.difficulty].index][1] = GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1];
									GameState2.timer = turnSlots[GameState2.difficulty].index;
								}
							} else if (GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] == 13) {
								GameState2.equipSlots[turnSlots[GameState2.difficulty].index][0] = 7;
								GameState2.equipSlots[turnSlots[GameState2.difficulty].index][1] = GameState2.bagCounts[turnSlots[GameState2.difficulty].index][1];
								GameState2.timer = turnSlots[GameState2.difficulty].index;
							} else if (GameState2.bagCounts[turnSlots[GameState2.difficulty].index][0] == 9) {
								GameState2.equipSlots[0][0] = 9;
								if (PlayerData.getPetHealth() > 0) {
									GameState2.equipSlots[1][0] = 9;
								}
							}

							GameState2.maxLevel = 3;
							if (turnSlots[GameState2.difficulty].index == 1 && PlayerData.getPetHealth() <= 0) {
								GameState2.equipSlots[turnSlots[GameState2.difficulty].index][0] = 10;
								GameState2.difficulty++;
							}
						} else {
							this.playerActing = false;
							GameState2.maxLevel = 3;
							GameState2.phase = (byte) (turnSlots[GameState2.difficulty].index - 2);
							if (this.units[GameState2.phase].alive && !this.units[GameState2.phase].dead) {
								if (this.units[GameState2.phase].state3 != 5) {
									this.units[GameState2.phase].state3 = 5;
									GameState2.bagCounts[GameState2.phase + 2][1] = this.player.finished ? (byte) 0 : GameState2.bagCounts[GameState2.phase + 2][1];
									this.units[GameState2.phase].routeIndex = GameState2.bagCounts[GameState2.phase + 2][1];
								}
							} else {
								GameState2.difficulty++;
							}
						}
					}
				} else {
					GameState2.difficulty = 0;
					GameState2.maxLevel = 3;

					for (i = 0; i < GameState2.bagCounts.length; i++) {
						GameState2.bagCounts[i][0] = 0;
					}
				}
			}
		}

		player.update3();
		enemy.update2();
	}

	private void sortTurnSlots() {
		int i;
		int j = 0;
		
		for (j = 0; j < turnSlots.length; j++) {
			if (j < 2) {
				int hungerStat = PlayerData.getStat(2);
				if (j == 1) {
					hungerStat = PlayerData.getPetStat(2);
				}

				turnSlots[j].value = hungerStat;
			} else {
				turnSlots[j].value = units[j - 2].bodyHeight;
			}

			turnSlots[j].index = j;
		}

		for (i = 0; i < this.turnSlots.length; i++) {
			for (j = i; j < this.turnSlots.length; j++) {
				if (turnSlots[i].value < turnSlots[j].value) {
					turnSlots[i].value = turnSlots[i].value ^ turnSlots[j].value;
					turnSlots[j].value = turnSlots[i].value ^ turnSlots[j].value;
					turnSlots[i].value = turnSlots[i].value ^ turnSlots[j].value;
					turnSlots[i].index = turnSlots[i].index ^ turnSlots[j].index;
					turnSlots[j].index = turnSlots[i].index ^ turnSlots[j].index;
					turnSlots[i].index = turnSlots[i].index ^ turnSlots[j].index;
				}
			}
		}
	}
	
	private void paintTalkFrame(Graphics graphics) {
		graphics.drawImage(talkFrameImage, 0, GameCanvas.screenHeight, 36);
	}
	
	public final void pointerPressed(int x) {
		if (x < GameCanvas.screenWidth >> 1) {
			this.keyPressed(17);
		} else {
			this.keyPressed(18);
		}
	}

	public final void keyPressed(int key) {
		
		if (GameState2.paused) {
			
			if (TextPager.pageEnds != null) {
				if (key == 17 || key == 20 || key == 5) {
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
						
						GameState2.inBattle = false;
						if (this.params[0] == 0) {
							ScreenManager.setRoot(new ThanksScreen());
						} else if (this.params[0] == 4) {
							endingMode = true;
							resultText = "非常感谢你,年轻人,如果不是你我可能会继续杀人的.这段时间我自己都觉得自己非常的可怕,可是我自己却没能力阻止自己,真非常感谢你,这些是我仅能在消亡前给你的东西了.去城北废墟那看看吧,那里或许有你想要的答案.";
							TextPager.reset();
						} else {
							ScreenManager.setRoot(new CityScene(false));
							return;
						}
					} else {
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
