/*
 * Runs a battle command menu: a ring of option icons unfolds around a centre point, turns left or
 * right to bring a choice to the top, and then opens attack targeting, a scrolling skill list with
 * mana checks, an item picker or an escape roll. isActive builds the ring slots and must run
 * before paint. paint then advances all animation each frame, so spins, unfolding, cursor sway and
 * icon flicker move only while it is being called. keyPressed walks a layered state (panelOpen,
 * inSubMenu, confirming). Once a choice is final it writes the action code and target into
 * BattleState.actions, deducts costs through PlayerData and ends with
 * ScreenManager.pushScreen(null).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActionWheelMenu extends Screen {
	private Image wheelImage;
	/**
	 * Two images per ring slot: slot i uses indices 2i and 2i+1 as its two flicker frames.
	 */
	private Image[] itemFrames;
	/**
	 * Index 0 is the base indicator layer and index k+1 highlights option k, so this array needs
	 * one more entry than menuLabels.
	 */
	private Image[] selectImages;
	private Image listCursorImage;
	private Image cursorImage;

	private String[] menuLabels;

	/**
	 * Row 0 is for the hero and row 1 for the pet, indexed by kind. Columns follow the skill name
	 * order given in the constructor, and skillCosts and skillPowers use the same layout.
	 */
	private int[][] skillEffects;

	private int[][] skillCosts;
	private int[][] skillPowers;

	/**
	 * Names of learned skills only, kept in the order of the full name list; the skill panel
	 * scrolls through this array.
	 */
	private String visibleLabels[];

	private int centerX;
	private int centerY;

	/**
	 * Created on the first isActive call with one slot per menu label, and null until then.
	 */
	private WheelSlot wheelSlots[];

	/**
	 * Set once the unfolding animation ends. Before that, wheel keys are ignored and the selection
	 * indicator is hidden.
	 */
	private boolean wheelSettled;

	/**
	 * Option currently at the top of the ring, from 0 to menuLabels.length - 1.
	 */
	private int selectedIndex;
	private static final byte IDLE = 0;
	private static final byte SPIN_RIGHT = 1;
	private static final byte SPIN_LEFT = 2;
	/**
	 * SPIN_RIGHT raises slot angles and SPIN_LEFT lowers them. Wheel keys are refused until paint
	 * sets this back to IDLE.
	 */
	private byte spinState = IDLE;
	/**
	 * True while choosing a monster target, either for a plain attack or for an offensive skill
	 * picked from the panel.
	 */
	private boolean inSubMenu = false;

	/**
	 * Horizontal cursor wobble cycling 0, 1, 2; blinkTimer makes it step once every four paints.
	 */
	private byte swayOffset;

	/**
	 * Index into monsterStates, BattleState.monsterPositions and BattleState.monsterSizes.
	 */
	private byte targetMonster;

	private boolean panelOpen;
	private AnimatedBar progressPanel;

	/**
	 * rowIndex is the highlighted row among the four visible ones (0 to 3). scrollOffset is the
	 * first label shown, so the label in use is at scrollOffset + rowIndex.
	 */
	private int rowIndex;
	private int scrollOffset;
	/**
	 * Per-monster state. nextValidIndex steps past a monster whose value is 0 or 1, and paint
	 * moves the cursor off a monster whose value is 0.
	 */
	private int[] monsterStates;
	private byte blinkTimer;
	private int kind;
	private static final int HERO = 0;
	private static final int PET = 1;
	/**
	 * True while choosing which of two allies receives the 回复 skill; targetAlly (0 or 1) indexes
	 * BattleState.allyPositions.
	 */
	private boolean confirming;
	private byte targetAlly;

	private Image[] progressImages;

	private Image arrowImage;

	/**
	 * The tables hold every skill of both kinds, but only the label list is filtered by
	 * PlayerData.skills. A pet gets just the first two wheel options.
	 */
	public ActionWheelMenu(int centerX, int centerY, int[] monsterStates, int kind, Image wheelImage, Image[] itemFrames,
			Image[] selectImages, Image listCursorImage, Image cursorImage) {

		menuLabels = new String[] { "攻击", "技能", "道具", "逃跑" };

		String[] heroSkillNames = {
				"突刺", "回复", "风刃", "火球", "暗球"
		};
		String[] petSkillNames = {
				"噬咬", "光球", "闪电", "冰锥"
		};
		skillEffects = new int[][] {
				{ 0, 7, 3, 6, 1 },
				{ 0, 5, 4, 2 } };

		skillCosts = new int[][] {
				{ 9, 45, 25, 70, 100 },
				{ 20, 10, 55, 30 },
		};

		// Base values written as products: for the hero they are 7, 10, 35, 55 and 100.
		// applyChoice adds five times a stat to them.
		skillPowers = new int[][] {
				{ 1 * 7, 2 * 5, 5 * 7, 5 * 11, 5 * 20 },
				{ 2 * 5, 4 * 5, 5 * 10, 5 * 13 }, };

		// 初始化状态参数
		selectedIndex = 0;
		spinState = IDLE;
		inSubMenu = false;

		// 保存资源引用
		this.wheelImage = wheelImage;
		this.itemFrames = itemFrames;
		this.selectImages = selectImages;
		this.listCursorImage = listCursorImage;
		this.cursorImage = cursorImage;

		// 保存参数
		this.centerX = centerX;
		this.centerY = centerY;
		this.monsterStates = monsterStates;
		this.kind = kind;

		if (this.kind == HERO) {
			menuLabels = new String[] { "攻击", "技能", "道具", "逃跑" };
			visibleLabels = filterLabels(heroSkillNames, PlayerData.skills[0]);
		} else {
			menuLabels = new String[] { "攻击", "技能" };
			visibleLabels = filterLabels(petSkillNames, PlayerData.skills[1]);
		}
	}

	/**
	 * Works in two passes: it counts the flags equal to 1 to size the result, then copies the
	 * matching names in order. For learned {1,0,1,1,0} and the hero names the result is 突刺, 风刃,
	 * 火球. Any flag other than 1 counts as not learned, and learned must not be longer than
	 * allLabels.
	 */
	private static String[] filterLabels(String[] allLabels, byte[] learned) {
		int size = 0;
		String[] selectedLabels = null;
		for (int i = 0; i < learned.length; i++) {
			if (learned[i] == 1)
				size++;
		}
		selectedLabels = new String[size];
		size = 0;
		for (int i = 0; i < learned.length; i++) {
			if (learned[i] == 1)
				selectedLabels[size++] = allLabels[i];
		}
		return selectedLabels;
	}

	/**
	 * Lazily builds one slot per option, each at the centre with radius 0 and spaced evenly; with
	 * four options the start angles are 0, 90, 180 and 270. Always returns false. paint reads
	 * wheelSlots without a null check, so this must be called first.
	 */
	public final boolean isActive() {
		if (wheelSlots == null) {
			wheelSlots = new WheelSlot[menuLabels.length];
			for (int i = 0; i < wheelSlots.length; i++) {
				wheelSlots[i] = new WheelSlot();
				wheelSlots[i].x = centerX;
				wheelSlots[i].y = centerY;
				wheelSlots[i].radius = 0;
				wheelSlots[i].speed = 0;
				wheelSlots[i].angle = (360 / menuLabels.length) * i;
			}
			return false;
		}
		return false;
	}

	public final void paint(Graphics g) {
		// While the item picker is open, nothing of this menu is drawn or animated.
		if (BattleState.pickingItem)
			return;

		// 绘制选择指示器（仅在转轮稳定且未打开子菜单/确认框时绘制）
		if (wheelSettled && !inSubMenu && !confirming) {
			g.drawImage(selectImages[0], // 轨道层
					centerX - selectImages[0].getWidth() / 2,
					centerY - 33 - wheelImage.getHeight() / 2,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(selectImages[selectedIndex + 1], // 当前选择高亮
					centerX - selectImages[selectedIndex + 1].getWidth() / 2,
					centerY - 33 - wheelImage.getHeight() / 2,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		// 绘制转轮与选项（未打开子菜单和确认框时）
		if (!inSubMenu && !confirming) {
			// Each slot's screen position uses the angle and radius left by the previous frame, so
			// the drawn position trails the angle update below by one frame.
			for (int i = 0; i < wheelSlots.length; i++) {
				wheelSlots[i].x = centerX + TrigUtil.offsetX(wheelSlots[i].angle, wheelSlots[i].radius);
				wheelSlots[i].y = centerY + TrigUtil.offsetY(wheelSlots[i].angle, wheelSlots[i].radius);

				// 转轮稳定后模拟转轮选择项
				if (wheelSettled) {
					if (spinState == SPIN_RIGHT)// 顺时针转动动画
					{
						int spinSpan = 90;

						// The angle is not wrapped while stepping, so angle - restAngle stays a
						// plain difference; wrapping happens only once the slot is clamped to its
						// new rest angle. With two options one step is half a turn, so the span is
						// 180 instead of 90.
						wheelSlots[i].angle += wheelSlots[i].spinStep;
						if (menuLabels.length == 2) {
							spinSpan = 180;
						}
						if ((wheelSlots[i].angle - wheelSlots[i].restAngle) >= spinSpan) {
							wheelSlots[i].angle = wheelSlots[i].restAngle + spinSpan;
							if (wheelSlots[i].angle >= 360) {
								wheelSlots[i].angle -= 360;
							}
							wheelSlots[i].restAngle = wheelSlots[i].angle;// 记录停止位置

							// 最后一项转完后结束旋转
							if (i == wheelSlots.length - 1) {
								spinState = IDLE;
							}
						}
					} else if (spinState == SPIN_LEFT)// 逆时针转动动画
					{
						int spinSpan = 90;

						wheelSlots[i].angle -= wheelSlots[i].spinStep;
						if (menuLabels.length == 2) {
							spinSpan = 180;
						}
						// Mirror of the clockwise case; for example, a slot resting at 0 moves to
						// -90 and is wrapped to 270.
						if ((wheelSlots[i].restAngle - wheelSlots[i].angle) >= spinSpan) {
							wheelSlots[i].angle = wheelSlots[i].restAngle - spinSpan;
							if (wheelSlots[i].angle < 0) {
								wheelSlots[i].angle += 360;
							}
							wheelSlots[i].restAngle = wheelSlots[i].angle;

							if (i == wheelSlots.length - 1) {
								spinState = IDLE;
							}
						}
					}
				} else {
					// 将当前项目复位到基础角度
					if (wheelSlots[i].angle > (360 / menuLabels.length) * i - 90) {
						wheelSlots[i].angle -= wheelSlots[i].speed * 3;

						if (wheelSlots[i].angle < (360 / menuLabels.length) * i - 90) {
							wheelSlots[i].angle = (360 / menuLabels.length) * i - 90;
						}
					}

					// 项目作为整体展开
					if (wheelSlots[i].radius < 30) {
						wheelSlots[i].radius += wheelSlots[i].speed;
						wheelSlots[i].speed++;

						if (wheelSlots[i].radius >= 30) {
							wheelSlots[i].radius = 30;
						}

						// 展开完成后标记为可操作
						if (i == wheelSlots.length - 1 && wheelSlots[i].radius == 30
								&& wheelSlots[i].angle == (360 / menuLabels.length) * i - 90) {
							for (int j = 0; j < wheelSlots.length; j++) {
								if (wheelSlots[j].angle < 0) {
									wheelSlots[j].angle += 360;
								}
								wheelSlots[j].restAngle = wheelSlots[j].angle;
							}
							wheelSettled = true;
						}
					}
				}
				g.drawImage(wheelImage, wheelSlots[i].x - wheelImage.getWidth() / 2,
						wheelSlots[i].y - wheelImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

				// Only the selected slot's flicker advances: its frame toggles between 0 and 1
				// once every four paints, while other slots keep whatever frame they last had.
				if (i == selectedIndex && wheelSettled) {
					int j = 2;
					if (wheelSlots[i].frameTimer > j) {
						wheelSlots[i].frame++;
						if (wheelSlots[i].frame > 1) {
							wheelSlots[i].frame = 0;
						}
						wheelSlots[i].frameTimer = 0;
					} else {
						wheelSlots[i].frameTimer++;
					}
				}

				g.drawImage(itemFrames[(i << 1) + wheelSlots[i].frame],
						wheelSlots[i].x - itemFrames[(i << 1) + wheelSlots[i].frame].getWidth() / 2,
						wheelSlots[i].y - itemFrames[(i << 1) + wheelSlots[i].frame].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}

		} // 转轮绘制结束

		// 绘制光标
		if (confirming) {
			// The heal cursor sits to the left of the chosen ally, shifted by swayOffset.
			RotatedImageDrawer.drawRotated(g, cursorImage,
					BattleState.allyPositions[targetAlly][0] + swayOffset - cursorImage.getWidth() * 3 - 10,
					BattleState.allyPositions[targetAlly][1] - cursorImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT, 4);
			if (blinkTimer > 2) {
				swayOffset++;
				if (swayOffset > 2)
					swayOffset = 0;
				blinkTimer = 0;
			} else {
				blinkTimer++;
			}
		} else if (inSubMenu) {
			// If the targeted monster has state 0, the cursor moves to the next slot before
			// drawing.
			if (monsterStates[targetMonster] == 0) {
				targetMonster = nextValidIndex(targetMonster);
			}
			RotatedImageDrawer.drawRotated(g, cursorImage,
					BattleState.monsterPositions[targetMonster][0] + swayOffset + BattleState.monsterSizes[targetMonster][0] / 2,
					BattleState.monsterPositions[targetMonster][1] - BattleState.monsterSizes[targetMonster][1] / 2, Graphics.BOTTOM | Graphics.LEFT, 2);

			if (blinkTimer > 2) {
				swayOffset++;
				if (swayOffset > 2)
					swayOffset = 0;
				blinkTimer = 0;
			} else {
				blinkTimer++;
			}
		}

		// 技能面板打开且未在选择目标时绘制面板
		if (panelOpen && !inSubMenu && !confirming) {
			// The panel is 80 pixels wide, with its top-left corner 40 pixels left of and above
			// the screen centre. Rows are one text line plus 2 pixels apart.
			int startX = GameCanvas.screenWidth / 2 - 40;
			int startY = GameCanvas.screenHeight / 2 - 40;
			int h = TextPager.lineHeight + 2;

			int w = 80;

			if (progressPanel == null) {
				// Created on first display and never reset in this class.
				progressPanel = new AnimatedBar(startX, startY, 80);
			}

			progressPanel.paint(g);

			if (progressPanel.finished) {
				int barX = startX + 5;
				int barY = startY + 10;
				if (progressImages == null) {
					// The scrollbar thumb and arrow images load once, after the panel's opening
					// animation has finished.
					progressImages = TextPager.loadImageSequence(1, 0, "/res/alluse/jindu", ".png");
					arrowImage = TextPager.loadImage("/res/alluse/arrow.png");
				}

				// 上下箭头各裁剪出一半
				g.setClip(barX + 1, barY - arrowImage.getHeight() / 2, arrowImage.getWidth(),
						arrowImage.getHeight() / 2);
				// The first clip window shows only the upper half of the arrow image above the
				// track.
				g.drawImage(arrowImage, barX + 1, barY + arrowImage.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);

				// The second clip sits 75 + 1 pixels lower, 75 being the track length also used
				// for the thumb, and shows the lower half of the same image.
				g.setClip(barX + 1, barY - arrowImage.getHeight() / 2 + 75 + arrowImage.getHeight() / 2 + 1,
						arrowImage.getWidth(), arrowImage.getHeight() / 2);
				g.drawImage(arrowImage, barX + 1, barY + 75 + arrowImage.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);

				// The clip is restored to the full screen so later drawing is not cut off.
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				
				// The thumb offset is scaled from the zero-based list position against the last
				// index, over a track of 75 pixels minus the thumb height.
				int jindutiaoHeight = 0;
				if (PlayerData.items.length != 0)
					jindutiaoHeight = TextPager
							.scale(currentIndex() - 1, visibleLabels.length - 1,
							 75 - progressImages[0].getHeight());
				g.drawImage(progressImages[0], barX + 2, barY + 1 + jindutiaoHeight, Graphics.TOP | Graphics.LEFT);

			}

			// 绘制子菜单
			if (progressPanel.finished) {
				// Up to four rows are drawn starting at scrollOffset; rows past the end of the
				// list are skipped.
				for (int i = 0; i < 4; i++) {
					int index = scrollOffset + i; // 滚动偏移加行号得到子项目下标

					if (visibleLabels == null || visibleLabels.length == 0)
						break;

					if (index >= visibleLabels.length || visibleLabels[index] == null)
						continue;

					// The selected row's text colour is 0x7A0202 and the others use 0.
					int z = 0;
					if (i == rowIndex)
						z = 0x7A0202;

					TextPager.drawShadowedString(g, visibleLabels[index], startX + 30,
							startY + 10 + i * h, (byte) (Graphics.TOP | Graphics.LEFT), z, 0xFFFFFF);
				}

				g.drawImage(listCursorImage, startX + w - 10, startY + 20 + rowIndex * h, Graphics.BOTTOM | Graphics.LEFT);

			}

		}
	}

	/**
	 * Returns the one-based position of the highlighted skill in visibleLabels, and callers
	 * subtract 1. With six labels, offset 1 and row 3 it gives 5, the label at index 4. Any value
	 * beyond the list length wraps to the start.
	 */
	private int currentIndex() {
		int ci = scrollOffset + rowIndex + 1;
		if (visibleLabels != null) {
			if (ci > visibleLabels.length)
				ci -= visibleLabels.length;
		}
		return ci;
	}

	/**
	 * First wraps an out-of-range index: -1 becomes the last slot and the length becomes 0. Then,
	 * if that slot's state is 0 or 1, it moves one slot forward with wrapping. It moves at most
	 * one slot per call: with states {1, 2, 3} index 0 gives 1, and with {1, 0, 3} it also gives
	 * 1.
	 */
	private byte nextValidIndex(byte currentIndex) {
		if (currentIndex < 0)
			currentIndex = (byte) (monsterStates.length - 1);

		if (currentIndex > monsterStates.length - 1)
			currentIndex = 0;

		if (monsterStates[currentIndex] <= 1) {
			return (byte) ((currentIndex + 1) % monsterStates.length);
		}
		return currentIndex;
	}

	@Override
	public final void pointerPressed(int x) {
		// The left half of the screen acts as key 17 and the right half as key 18.
		if (x < GameCanvas.screenWidth >> 1) {
			keyPressed(17);
		} else {
			keyPressed(18);
		}
	}

	@Override
	public final void keyPressed(int keyCode) {
		// Skill panel input takes precedence. Inside it, confirming (ally choice) is checked
		// first, then inSubMenu (monster choice), then the list itself.
		if (panelOpen) {
			switch (keyCode) {
			case 2:
			case 11:

				if (confirming) {// 确认框控制
					// There are only two allies, so the index cycles 0, 1, 0.
					targetAlly++;
					if (targetAlly > 1) {
						targetAlly = 0;
						return;
					}
					break;
				} else {
					if (!inSubMenu) {// 技能列表控制

						// Moving above row 0 scrolls the list up instead, stopping at offset 0.
						this.rowIndex--;

						if (rowIndex < 0) {
							rowIndex = 0;
							scrollOffset--;
							if (scrollOffset < 0) {
								scrollOffset = 0;
								return;
							}
						}

						return;
					}
				}

				// Reached only while choosing a monster for an offensive skill.
				targetMonster++;
				targetMonster = nextValidIndex(targetMonster);
				break;

			case 5:
			case 17:
			case 20:

				if (confirming) {
					// 按下确认执行技能/效果
					BattleState.actions[kind][0] = 13;

					// Action code 13 with the ally index as target marks a skill use; the effect
					// comes from the table entry at the highlighted list position.
					BattleState.actions[kind][1] = targetAlly;// 选中的目标

					BattleState.skillEffects[kind] = (byte) skillEffects[kind][currentIndex() - 1];

					// applyChoice deducts the cost and sets the power after the action has been
					// recorded.
					applyChoice();

					ScreenManager.pushScreen(null);

				} else {
					if (!inSubMenu) {
						if (visibleLabels == null || visibleLabels.length == 0)
							break;
						// An empty label cannot be chosen.
						if (visibleLabels[currentIndex() - 1].equals(""))
							break;

						// Mana must cover the cost: with 60 mana a skill costing 70 is refused and
						// the panel stays open, while one costing 45 is accepted.
						boolean canUse = false;
						switch (kind) {
						case HERO: {
							if (PlayerData.getMana() - skillCosts[kind][currentIndex() - 1] < 0)
								canUse = false;
							else
								canUse = true;
							break;
						}
						case PET: {
							if (PlayerData.getPetMana() - skillCosts[kind][currentIndex() - 1] < 0)
								canUse = false;
							else
								canUse = true;
							break;
						}
						}

						if (canUse) {
							// 回复 targets an ally, so it opens the two-ally confirmation; every
							// other skill goes to monster targeting.
							if (visibleLabels[currentIndex() - 1].equals("回复")) {
								confirming = true;
								return;
							}

							targetMonster = nextValidIndex(targetMonster);
							inSubMenu = true;
						}

						break;
					}

					// A second confirm while targeting a monster for a skill records the same
					// action code 13, with the monster index as target.
					BattleState.actions[kind][0] = 13;

					BattleState.actions[kind][1] = targetMonster;// 选中的目标

					BattleState.skillEffects[kind] = (byte) skillEffects[kind][currentIndex() - 1];

					applyChoice();

					ScreenManager.pushScreen(null);
				}
				break;

			case 8:
			case 12: {
				if (confirming) {
					targetAlly--;
					if (targetAlly < 0) {
						targetAlly = 1;
						return;
					}
					break;
				} else {
					if (!inSubMenu) {
						// rowIndex is first held within the list; past row 3 the list scrolls
						// instead. scrollOffset is capped so that the last label ends on row 3:
						// with six labels the offset stops at 2, showing labels 2 to 5.
						this.rowIndex++;

						if (rowIndex > visibleLabels.length - 1)
							rowIndex = visibleLabels.length - 1;

						if (rowIndex > 3) {
							rowIndex = 3;
							scrollOffset++;
							if (scrollOffset > visibleLabels.length - 1 - rowIndex) {
								scrollOffset = visibleLabels.length - 1 - rowIndex;
								if (visibleLabels.length == 0) {
									scrollOffset = 0;
								}
							}

						}

						if (rowIndex < 0)
							rowIndex = 0;

						return;
					}
				}
				targetMonster--;
				targetMonster = nextValidIndex(targetMonster);
				break;
			}

			// The back key unwinds one level per press: ally choice first, then monster choice,
			// then the panel itself.
			case 18: {
				if (confirming) {
					targetAlly = 0;
					confirming = false;
					return;
				}

				if (inSubMenu) {
					inSubMenu = false;
					break;
				}

				panelOpen = false;
				return;
			}
			}
			return;
		}

		// Plain attack targeting, opened from option 0.
		if (inSubMenu) {
			switch (keyCode) {
			case 2:
			case 11: {
				targetMonster++;
				targetMonster = nextValidIndex(targetMonster);
				return;
			}
			case 8:
			case 12: {
				targetMonster--;
				targetMonster = nextValidIndex(targetMonster);
				return;
			}
			case 5:
			case 20: {
				// Action code 12 marks a normal attack on targetMonster; a pet attack also costs
				// one happiness.
				BattleState.actions[kind][0] = 12;
				BattleState.actions[kind][1] = targetMonster;

				if (kind == 1) {
					PlayerData.addHappiness(-1);
				}

				ScreenManager.pushScreen(null);
				return;
			}
			case 18: {
				inSubMenu = false;
				break;
			}
			}
			return;
		}

		// Wheel input waits until unfolding and any spin have finished, and is ignored when
		// BattleState.monsterCount is 0.
		if (!wheelSettled || spinState != IDLE)
			return;

		if (BattleState.monsterCount == 0)
			return;

		switch (keyCode) {
		case 4:
		case 13: {
			// Choosing the previous option turns the ring with rising angles so that option's slot
			// arrives at the top. For example, from 0 with four options the selection wraps to 3,
			// whose slot moves from 180 to 270.
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = (byte) (menuLabels.length - 1);
			spinState = SPIN_RIGHT;// 执行顺时针转动

			return;
		}
		case 6:
		case 14: {
			selectedIndex++;
			if (selectedIndex > menuLabels.length - 1)
				selectedIndex = 0;
			spinState = SPIN_LEFT;// 执行逆时针转动

			return;
		}
		case 5:
		case 20: {
			// A pet has only two labels, so options 2 and 3 are reachable only by the hero.
			if (selectedIndex == 0) {
				targetMonster = nextValidIndex(targetMonster);
				inSubMenu = true;
				return;
			} else if (selectedIndex == 1) {
				panelOpen = true;
				return;
			} else if (selectedIndex == 2) {
				// pickingItem makes paint skip this menu while the item screen is up.
				BattleState.pickingItem = true;

				ScreenManager.pushScreen(new ItemPickScreen(
						GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 120, cursorImage,
						nextValidIndex(targetMonster), centerX, centerY, monsterStates));
				return;
			} else if (selectedIndex == 3) {
				// Escape succeeds on a roll below 50, but never on map 1 or in a boss battle. The
				// action code 9 always goes into the hero's row.
				int i = TextPager.randomInRange(0, 100);
				if ( i < 50)
					BattleState.escaped = true;
				else
					BattleState.escaped = false;
				if (GameState.mapId == 1 || BattleState.bossBattle)
					BattleState.escaped = false;

				BattleState.actions[0][0] = 9;
				ScreenManager.pushScreen(null);
			}
			break;
		}
		case 17: {
			// menuOpen keeps the menu screen from being opened twice; ExitConfirmScreen clears it
			// when returning to the main menu.
			if (!BattleState.menuOpen) {
				ScreenManager.pushScreen(new MenuScreen());
				BattleState.menuOpen = true;
			}
			break;
		}
		}
	}

	/**
	 * Deducts the highlighted skill's cost from the hero's or pet's mana and sets skillPower to
	 * its base plus five times stat 4. For the hero's fourth listed skill, with all skills learned
	 * and stat 4 at 3, the cost is 70 and the power is 55 + 15 = 70. A pet use also costs one
	 * happiness.
	 */
	private void applyChoice() {
		switch (kind) {
		case HERO: {
			PlayerData.addMana(-skillCosts[kind][currentIndex() - 1]);
			BattleState.skillPower = skillPowers[kind][currentIndex() - 1]
					+ PlayerData.getStat(4) * 5;
			break;
		}
		case PET: {
			PlayerData.addPetMana(-skillCosts[kind][currentIndex() - 1]);
			PlayerData.addHappiness(-1);
			BattleState.skillPower = skillPowers[kind][currentIndex() - 1]
					+ PlayerData.getPetStat(4) * 5;
			break;
		}
		}
		BattleState.skillAttack = true;
	}
}
