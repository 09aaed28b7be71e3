/*
 * Runs a town map scene: it loads in stages, draws the map with its actors and the player, moves
 * roaming actors, and turns key presses into walking, talking, the menu and map changes. isActive
 * must be polled until it returns false before paint, update or keyPressed use mapView, walkGrid
 * or drawOrder. Each frame, paint draws the map, then the sprites in drawOrder by tile row, then
 * tip icons, the status panel, the name banner and the inn-night overlay, while update hands each
 * actor to framePoll. keyPressed scrolls mapView, copies its position into PlayerData, rebuilds
 * the player's map-pixel position, checks exit tiles and re-sorts drawOrder. Position, map id,
 * dialogue and story state are shared through the static GameState and PlayerData.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

/**
 * 城镇场景
 * 职责：加载地图、NPC 与界面图像，绘制地图、玩家、NPC、界面、地名横幅与过夜黑屏，
 * 处理玩家移动、与 NPC 对话、菜单及地图传送。
 * 连接：sortDrawOrder 按所在行决定前后遮挡，framePoll 逐帧推进单个 NPC。
 */
public final class CityScene extends Screen {
  /**
   * Built in the third loading stage. After every scroll its screenX/screenY and offsetX/offsetY
   * are copied into PlayerData, and paint, the hit tests and the exit check read them back from
   * there.
   */
  private TileMap mapView;
  private Image mapImage;
  /**
   * Nine player frames; animFrames picks among them by index.
   */
  private Image[] cityFrames;
  private Image uiImage;
  private Image menuImage;
  private Image numberImage;
  private Image moneyImage;
  private Image[][] npcImages;
  private Image coordImage;
  private Image tipImage;
  private Image arrowImage;
  /**
   * Each row holds an exit tile x, an exit tile y and a key that is matched against column 0 of
   * destinations.
   */
  private int[][] exitCells;
  /**
   * Each row holds that key, the target map id, and the hero's target tile x and y.
   */
  private int[][] destinations;
  private String[] cityNames;
  private Sprite[] actors;
  /**
   * One row per facing, as chosen by getFrameRow; each row is a four-step walk cycle of cityFrames
   * indices, and animFrame walks along it.
   */
  private int[][] animFrames;
  private LevelData levelData;
  private byte animFrame;
  private byte animTick;
  /**
   * Per-tile codes: 0 and 2 can be walked on, and 2 also triggers the exit lookup. Each 3 becomes
   * a roaming actor during loading and is then rewritten to 0.
   */
  private int[][] walkGrid;
  /**
   * Player position in map pixels, rebuilt after each key as screen position plus scroll offset;
   * the tile is the value divided by 16.
   */
  private int playerX;
  private int playerY;
  /**
   * Held-direction flags; only keyReleased reads them, to reset the walk animation once all four
   * are cleared.
   */
  private boolean movingRight;
  private boolean movingLeft;
  private boolean movingUp;
  private boolean movingDown;
  private boolean loaded;
  private int mapId;
  private boolean showingTitle;
  private boolean restored;
  /**
   * x holds an actor index, or actors.length for the player; y holds the tile row used for
   * sorting.
   */
  private Vec2[] drawOrder;
  private int[] monsterKinds;
  /**
   * Bobbing offset for the map-1 arrows. It cycles 0, -1, -2 and changes every fourth paint, as
   * counted by shakeTimer.
   */
  private int shakeOffset;
  private int shakeTimer;
  private int[][] arrowPoints;
  /**
   * Top-left of the map-name banner; it starts just off the right edge, at half the screen height.
   */
  private int bannerX, bannerY;
  private int bannerSpeed;
  private int bannerSettle;
  /**
   * Frames painted during the inn night, capped at 10; keyPressed waits until it passes 5.
   */
  private byte nightTimer;

  /**
   * A true restore shows the sliding map-name banner and, at load time, resets
   * GameState.actorsShown so every actor may be shown again. Only GameState.mapId is read here;
   * all other loading waits for isActive.
   */
  public CityScene(boolean restore) {
    super(3);
    cityNames = new String[]{"波波村", "训练营", "树林2", "废墟", "南树林"};
    animFrames = new int[][]{{3, 4, 3, 5}, {0, 1, 0, 2}, {6, 7, 6, 8}};
    animTick = 0;
    // Tile coordinates of the two arrows drawn on map 1; paint turns them into pixels with << 4.
    arrowPoints = new int[][]{{10, 9}, {0, 18}};
    bannerX = GameCanvas.screenWidth;
    bannerY = GameCanvas.screenHeight / 2;

    GameState.talkSwapped = false;
    restored = restore;
    if (restored) {
      showingTitle = true;
    }

    mapId = GameState.mapId;
    // Only map 1 draws arrows, so the arrow image is loaded only there.
    if (mapId == 1) {
      arrowImage = TextPager.loadImage("/res/alluse/jiantou.png");
    }
  }

  /**
   * Loads one stage per call and returns true while more remains: UI and player images, then the
   * map image, then the tile map and level tables, then the actors. The final call starts the
   * looping music and returns false, so callers must keep calling until false before paint or
   * update touch mapView or drawOrder.
   */
  public final boolean isActive() {
    if (cityFrames == null) {
      uiImage = TextPager.loadImage("/res/city/ui.png");
      numberImage = TextPager.loadImage("/res/city/number.png");
      menuImage = TextPager.loadImage("/res/city/menu.png");
      moneyImage = TextPager.loadImage("/res/city/money.png");
      cityFrames = TextPager.loadImageSequence(9, 0, "/res/city/", ".png");
      // The width and height results are discarded.
      cityFrames[0].getWidth();
      cityFrames[0].getHeight();
      coordImage = TextPager.loadImage("/res/alluse/zuobiao.png");
      return true;
    }
    if (mapImage == null) {
      // Maps 1, 2 and 4 share one image. Any other id leaves mapImage null, so this stage runs
      // again on the next call.
      switch (mapId) {
        case 0:
          mapImage = TextPager.loadImage("/res/mapimg/map0.png");
          break;
        case 1:
        case 2:
        case 4:
          mapImage = TextPager.loadImage("/res/mapimg/map3.png");
          break;
        case 3:
          mapImage = TextPager.loadImage("/res/mapimg/map2.png");
          break;
      }
      return true;
    }
    if (mapView == null) {
      levelData = new LevelData();
      // The tile map is centred on the saved hero tile, so GameState.heroTileX/Y must be set
      // before the scene loads.
      mapView = new TileMap(mapImage, levelData.loadLayers(mapId), GameState.heroTileX, GameState.heroTileY);
      exitCells = LevelData.getExitCells(mapId);
      destinations = LevelData.getDestinations(mapId);
      monsterKinds = LevelData.getMonsterKinds(mapId);
      walkGrid = levelData.getWalkGrid(mapId);

      PlayerData.posX = mapView.screenX;
      PlayerData.posY = mapView.screenY;
      PlayerData.offsetX = mapView.offsetX;
      PlayerData.offsetY = mapView.offsetY;
      // Shifting left by 4 turns tile numbers into pixels; for example, tile 5 becomes pixel 80.
      playerX = GameState.heroTileX << 4;
      playerY = GameState.heroTileY << 4;
      // Released once the tables it produced have been stored.
      levelData = null;
      return true;
    }
    if (!loaded) {
      GameTextData textData = new GameTextData();
      int mapIndex = mapId;
      // 收集属于当前地图的事件行号
      int[] matches = new int[textData.countEntries(mapIndex)];
      int matchCount = 0;
      for (int row = 0; row < textData.eventTable.length; row++) {
        if (textData.eventTable[row][0] != null && Integer.parseInt(textData.eventTable[row][0]) == mapIndex) {
          matches[matchCount] = row;
          matchCount++;
          // Stops the scan once the expected count is reached, so later rows with the same map id
          // are never stored; countEntries is called again on each match.
          if (matchCount == textData.countEntries(mapIndex)) {
            break;
          }
        }
      }

      // 统计地图中的敌人格子数量
      int enemyCount = 0;
      for (int row = 0; row < walkGrid.length; row++) {
        for (int col = 0; col < walkGrid[row].length; col++) {
          if (walkGrid[row][col] == 3) {
            enemyCount++;
          }
        }
      }

      if (enemyCount != 0 || matches.length != 0) {
        npcImages = new Image[12][];
        // Event actors fill the first matches.length slots in table order, and the roaming ones
        // follow.
        actors = new Sprite[matches.length + enemyCount];

        for (int slot = 0; slot < actors.length; slot++) {
          if (actors[slot] == null) {
            // Each roaming slot takes the first remaining 3 in row-major order and clears it, so
            // the next slot finds the next one. With 3s at row 1 col 4 and row 2 col 0, the first
            // roaming slot gets (4,1) and the second gets (0,2).
            if (slot >= matches.length) {
              int placed = 0;
              for (int row = 0; row < walkGrid.length; row++) {
                for (int col = 0; col < walkGrid[row].length; col++) {
                  if (walkGrid[row][col] == 3) {
                    // Kind 11 uses the nine-frame enemy images and script id 2000 for its
                    // dialogue.
                    actors[slot] = new Sprite(col, row, 2000);
                    walkGrid[row][col] = 0;
                    actors[slot].kind = 11;
                    actors[slot].visible = true;
                    actors[slot].moving = true;
                    actors[slot].direction = 0;
                    actors[slot].roaming = true;
                    placed = 1;
                    break;
                  }
                }
                if (placed != 0) {
                  break;
                }
              }
            } else {
              actors[slot] = new Sprite(textData.getEventValue(matches[slot], textData.xColumn),
                  textData.getEventValue(matches[slot], textData.yColumn),
                  textData.getEventValue(matches[slot], textData.scriptColumn));
              // Kind column values 1 to 11 become kinds 0 to 10; the image folder path adds the 1
              // back.
              actors[slot].kind = (byte) (textData.getEventValue(matches[slot], textData.kindColumn) - 1);
              actors[slot].questId = textData.getEventValue(matches[slot], textData.questColumn);
              // Script ids 1001 and 1002 get a tip icon even without a quest.
              if (textData.getEventValue(matches[slot], textData.scriptColumn) == 1001
                  || textData.getEventValue(matches[slot], textData.scriptColumn) == 1002) {
                actors[slot].hasTip = true;
              }

              // The tip image is loaded once, on the same condition paintNpcTip uses, so it is
              // present whenever that method draws it.
              if ((actors[slot].questId != 0 || mapId == 1 || actors[slot].hasTip) && tipImage == null) {
                tipImage = TextPager.loadImage("/res/alluse/tip.png");
              }

              if (textData.getEventValue(matches[slot], textData.movingColumn) == 1) {
                actors[slot].moving = true;
              }

              if (textData.getEventValue(matches[slot], textData.shownColumn) == 1) {
                actors[slot].visible = true;
                if (mapId == 1) {
                  // On map 1, a camp flag set for this slot index keeps the actor hidden. The loop
                  // only acts when flag equals slot, so it amounts to checking campFlags[slot].
                  for (int flag = 0; flag < PlayerData.campFlags.length; flag++) {
                    if (slot == flag && PlayerData.campFlags[flag] == 1) {
                      actors[slot].visible = false;
                      break;
                    }
                  }
                }
              }

              actors[slot].direction = (byte) textData.getEventValue(matches[slot], textData.directionColumn);
            }

            // 按种类加载 NPC 图像
            switch (actors[slot].kind) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
                if (npcImages[actors[slot].kind] == null) {
                  npcImages[actors[slot].kind] = TextPager.loadImageSequence(3, 0, new StringBuffer("/res/npc/npc").append(actors[slot].kind + 1).append("/").toString(), ".png");
                }

                actors[slot].animating = false;
                break;
              case 11:
                if (npcImages[actors[slot].kind] == null) {
                  npcImages[actors[slot].kind] = TextPager.loadImageSequence(9, 0, "/res/npc/enemy/", ".png");
                }

                actors[slot].animating = true;
            }

            // Same visibility rules as the start of framePoll: on map 2 or 3, unless the matching
            // story flag is 1, only roaming actors stay visible.
            if (mapId == 1 && actors[slot].triggered && !GameState.talking) {
              actors[slot].visible = false;
              PlayerData.campFlags[slot] = 1;
            } else if (mapId == 2 && PlayerData.storyFlags[0] != 1) {
              if (!actors[slot].roaming) {
                actors[slot].visible = false;
              }
            } else if (mapId == 3 && PlayerData.storyFlags[1] != 1 && !actors[slot].roaming) {
              actors[slot].visible = false;
            }
          }
        }

        // Creates a fresh array sized to this map's actors, all true; without restore, the array
        // already in GameState is used as it stands.
        if (restored) {
          GameState.actorsShown = new boolean[actors.length];

          for (int slot = 0; slot < GameState.actorsShown.length; slot++) {
            GameState.actorsShown[slot] = true;
          }
        }

        if (actors != null) {
          for (int slot = 0; slot < actors.length; slot++) {
            // An actor met in framePoll is marked false there, so it stays hidden when the scene
            // is rebuilt without restore.
            if (actors[slot].visible && GameState.actorsShown != null && !GameState.actorsShown[slot]) {
              actors[slot].visible = false;
            }
          }
        }
      }

      loaded = true;
      // Built here so paint has a draw order on its first frame.
      sortDrawOrder();
      return true;
    }
    // Reached only after every stage is done; returning false ends the loading calls.
    MusicPlayer.play("/res/mid/1.mid", -1);
    return false;
  }

  /**
   * Draws the map, then every actor and the player in drawOrder, so sprites on lower tile rows
   * cover those above them. Tips go in a second pass so no sprite covers them. This method also
   * advances the counters for the player walk, the arrows and the banner, so it must run once per
   * frame.
   */
  public final void paint(Graphics g) {
    mapView.paintBuffer(g);
    if (mapId == 1) {
      for (int i = 0; i < arrowPoints.length; ++i) {
        // Subtracting the scroll offset puts the arrow in screen pixels; the minus and plus
        // shakeOffset move it diagonally by up to 2 pixels.
        g.drawImage(arrowImage, (arrowPoints[i][0] << 4) - PlayerData.offsetX - shakeOffset, (arrowPoints[i][1] << 4) + shakeOffset - PlayerData.offsetY, Graphics.TOP | Graphics.LEFT);
      }
      // Every fourth call lowers the offset by one, and -3 wraps to 0, giving 0, -1, -2.
      if (shakeTimer > 2) {
        shakeOffset--;
        if (shakeOffset < -2) {
          shakeOffset = 0;
        }
        shakeTimer = 0;
      } else {
        shakeTimer++;
      }
    }

    int order;
    for (order = 0; order < drawOrder.length; ++order) {
      // The player's entry has x equal to actors.length; when actors is null, it is the only
      // entry.
      if (actors != null && drawOrder[order].x < actors.length) {
        // 绘制单个 NPC
        paintNpcSprite(g, drawOrder[order].x);
      } else {
        // 玩家绘制
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Facing 3 reuses row 2, drawn through RotatedImageDrawer with mode 1.
        if (PlayerData.facing == 3) {
          RotatedImageDrawer.drawRotated(g, cityFrames[animFrames[CityScene.getFrameRow()][this.animFrame]], PlayerData.posX + 8, PlayerData.posY + 12, Graphics.BOTTOM | Graphics.HCENTER, 1);
        } else {
          // Anchored at bottom centre on pos + (8, 12), the feet of the 16-pixel cell.
          g.drawImage(cityFrames[animFrames[CityScene.getFrameRow()][this.animFrame]], PlayerData.posX + 8, PlayerData.posY + 12, Graphics.BOTTOM | Graphics.HCENTER);
        }

        // animTick only grows in keyPressed, so the walk cycle advances one step after every third
        // move key event and stands still otherwise.
        if (animTick > 2) {
          animFrame++;
          if (animFrame > animFrames[CityScene.getFrameRow()].length - 1) {
            animFrame = 0;
          }

          animTick = 0;
        }

        // Called right after the sprite, with the tile one column to the right of the player's,
        // before later entries in drawOrder are drawn.
        mapView.paintAround(g, playerX / 16 + 1, playerY / 16);
      }
    }

    for (order = 0; order < drawOrder.length; ++order) {
      if (actors != null && drawOrder[order].x < actors.length) {
        int idx = drawOrder[order].x;
        // 绘制 NPC 头顶的提示图标
        paintNpcTip(g, idx);
      }
    }

    // 绘制界面
    if (!GameState.talking) {
      int panelX = 10;
      int panelY = 5;
      int moneyOffset = 0;
      // While the player is in the upper half and the state is 0, the panel moves to the
      // bottom-right so it does not sit over the player, and the coin box shifts 48 pixels right.
      if (PlayerData.posY < GameCanvas.screenHeight / 2 && GameState.state == 0) {
        panelX = GameCanvas.screenWidth - uiImage.getWidth() - 10;
        panelY = GameCanvas.screenHeight - uiImage.getHeight() - 35;
        moneyOffset = 48;
      }

      TextPager.resetClip(g);
      g.drawImage(uiImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(menuImage, 10, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
      // numberImage is a strip of 11 equal glyph cells, so each cell is width / 11 wide.
      TextPager.drawSpriteText(g, numberImage, panelX + 89, panelY + 19, numberImage.getWidth() / 11, numberImage.getHeight(), 0,
          new StringBuffer(String.valueOf(PlayerData.getHealth())).append("/").append(PlayerData.maxHealth()).toString());
      TextPager.drawSpriteText(g, numberImage, panelX + 89, panelY + 35, numberImage.getWidth() / 11, numberImage.getHeight(), 0,
          new StringBuffer(String.valueOf(PlayerData.getMana())).append("/").append(PlayerData.maxMana()).toString());
      // The coin box sits 5 pixels below the panel.
      int moneyY = panelY + (uiImage.getHeight() + 5);
      g.drawImage(moneyImage, panelX + moneyOffset, moneyY, Graphics.TOP | Graphics.LEFT);
      TextPager.drawSpriteText(g, numberImage, panelX + moneyOffset + 39, moneyY + 6, numberImage.getWidth() / 11, numberImage.getHeight(), 0, String.valueOf(PlayerData.getCoins()));
    }

    if (showingTitle) {
      // The banner slides left at a speed that grows by one per frame, up to 20.
      g.drawImage(coordImage, bannerX + coordImage.getWidth() / 2, bannerY, Graphics.TOP | Graphics.HCENTER);
      TextPager.drawShadowedString(g, cityNames[mapId], bannerX + coordImage.getWidth() / 2, bannerY + 5 - 3, (byte) (Graphics.TOP | Graphics.HCENTER), 16775627, 7995906);
      bannerX -= bannerSpeed;
      bannerSpeed++;
      if (bannerSpeed > 20) {
        bannerSpeed = 20;
      }

      // Once its centre reaches the screen centre, it is pinned there for 25 frames. After that it
      // keeps sliding, already at speed 20, until its centre passes the left edge, which ends the
      // title and lets input and updates run again.
      if (bannerX + coordImage.getWidth() / 2 <= GameCanvas.screenWidth / 2 && bannerSettle < 25) {
        bannerX = GameCanvas.screenWidth / 2 - coordImage.getWidth() / 2;
        bannerSettle++;
      }

      if (bannerX + coordImage.getWidth() / 2 < 0) {
        showingTitle = false;
      }
    }

    // The inn night covers the whole screen; nightTimer counts its frames for keyPressed.
    if (GameState.innNight) {
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setColor(16777215);
      g.drawString("过了一晚", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
      nightTimer++;
      if (nightTimer > 10) {
        nightTimer = 10;
      }
    }

  }

  /**
   * Draws one visible, on-screen actor with its feet at pixel + (8, 12) minus the scroll offset.
   * The image is chosen by kind, direction and, for animated kinds, the current sequence step.
   * Direction 3 reuses the images of direction 2, mirrored through RotatedImageDrawer, and kind 10
   * is drawn 4 pixels further right.
   */
  private void paintNpcSprite(Graphics g, int index) {
    if (actors != null && actors.length != 0) {
      int offset = 0;
      if (actors[index].kind == 10) {
        offset = 4;
      }

      // Culls by the foot point: x may lie up to 10 pixels past either edge, while y must be
      // within the screen.
      if (actors[index].visible && actors[index].px + 8 + offset - PlayerData.offsetX + 10 >= 0
          && actors[index].px + offset + 8 - PlayerData.offsetX - 10 <= GameCanvas.screenWidth
          && actors[index].py + 12 - PlayerData.offsetY >= 0
          && actors[index].py + 12 - PlayerData.offsetY <= GameCanvas.screenHeight) {
        // 非游走的 NPC 脚下绘制阴影
        if (!actors[index].roaming) {
          // Static actors get a 12 by 10 filled ellipse under their feet; roaming ones do not.
          g.setColor(10066329);
          g.fillArc(actors[index].px + 8 - PlayerData.offsetX - 6, actors[index].py + 12 - PlayerData.offsetY - 5 - 2, 12, 10, 0, 360);
        }

        if (!actors[index].animating) {
          if (actors[index].direction != 3) {
            g.drawImage(npcImages[actors[index].kind][actors[index].direction],
                actors[index].px + offset + 8 - PlayerData.offsetX, actors[index].py + 12 - PlayerData.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
          } else {
            RotatedImageDrawer.drawRotated(g, npcImages[actors[index].kind][2],
                actors[index].px + offset + 8 - PlayerData.offsetX, actors[index].py + 12 - PlayerData.offsetY, Graphics.BOTTOM | Graphics.HCENTER, 1);
          }
        } else if (actors[index].direction != 3) {
          // Animated images are grouped three per direction, so direction 1 at sequence value 2
          // uses image 5.
          g.drawImage(npcImages[actors[index].kind][actors[index].direction * 3 + actors[index].sequence[actors[index].sequenceStep]],
              actors[index].px + offset + 8 - PlayerData.offsetX, actors[index].py + 12 - PlayerData.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
          // Direction 3 uses the group for direction 2 (images 6 to 8), mirrored.
          RotatedImageDrawer.drawRotated(g, npcImages[actors[index].kind][6 + actors[index].sequence[actors[index].sequenceStep]],
              actors[index].px + offset + 8 - PlayerData.offsetX, actors[index].py + 12 - PlayerData.offsetY, Graphics.BOTTOM | Graphics.HCENTER, 1);
        }

        // Same paintAround pattern as for the player: the actor's tile shifted one column right.
        mapView.paintAround(g, actors[index].tileX + 1, actors[index].tileY);
      }
    }
  }

  /**
   * Draws the tip icon above a visible, on-screen actor that is on map 1, has a quest or has
   * hasTip, and makes the icon bob. The icon's bottom sits one image height of the kind's first
   * frame above the feet, plus tipOffset; for kind 10 it sits 10 pixels lower.
   */
  private void paintNpcTip(Graphics g, int index) {
    if (actors != null && actors.length != 0) {
      int offset = 0;
      if (actors[index].kind == 10) {
        offset = 10;
      }

      if (actors[index].visible && actors[index].px + 8 - PlayerData.offsetX + 10 >= 0
          && actors[index].px + 8 - PlayerData.offsetX - 10 <= GameCanvas.screenWidth
          && actors[index].py + 12 - PlayerData.offsetY >= 0
          && actors[index].py + 12 - PlayerData.offsetY <= GameCanvas.screenHeight
          && (mapId == 1 || actors[index].questId != 0 || actors[index].hasTip)) {
        g.drawImage(tipImage, actors[index].px + 8 - PlayerData.offsetX,
            actors[index].py + offset - npcImages[actors[index].kind][0].getHeight() + actors[index].tipOffset + 12 - PlayerData.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
        // Per-actor bobbing: tipOffset steps 0, -1, -2 and back, one step every fourth call.
        if (actors[index].tipTick > 2) {
          actors[index].tipOffset--;
          if (actors[index].tipOffset < -2) {
            actors[index].tipOffset = 0;
          }
          actors[index].tipTick = 0;
        } else {
          actors[index].tipTick++;
        }
      }
    }
  }

  /**
   * Moves actors only while no banner shows and GameState.state is 0, so opening the menu, which
   * sets state 1, freezes them.
   */
  public final void update() {
    int index;
    if (actors != null && !showingTitle && GameState.state == 0) {
      for (index = 0; index < actors.length; ++index) {
        // 推移NPC位置
        // 调用 framePoll 帧调度，逐帧推进角色（含对话与显示状态）
        framePoll(index);
      }

    }
  }

  /**
   * Advances one actor for this frame. It applies the map's hide rules, clears the triggered flag
   * once talking ends, and steps the animation of a visible on-screen actor. Roaming actors also
   * walk in a random direction, turn when blocked, and start a dialogue when they come within one
   * tile of the player.
   */
  private void framePoll(int index) {
    if (actors.length != 0) {
      // On map 1, an actor that was talked to is hidden and its camp flag is set once the dialogue
      // ends. This must run before triggered is cleared below, or the hide would never happen.
      if (mapId == 1 && actors[index].triggered && !GameState.talking) {
        actors[index].visible = false;
        PlayerData.campFlags[index] = 1;
      } else if (mapId == 2 && PlayerData.storyFlags[0] != 1) {
        if (!actors[index].roaming) {
          actors[index].visible = false;
        }
      } else if (mapId == 3 && PlayerData.storyFlags[1] != 1 && !actors[index].roaming) {
        actors[index].visible = false;
      }

      if (actors[index].triggered && !GameState.talking) {
        actors[index].triggered = false;
      }

      byte offset = 0;
      if (actors[index].kind == 10) {
        offset = 4;
      }

      // Off-screen actors are not animated or moved, and they cannot start an encounter.
      if (actors[index].visible && actors[index].px + 8 + offset - PlayerData.offsetX + 10 >= 0
          && actors[index].px + offset + 8 - PlayerData.offsetX - 10 <= GameCanvas.screenWidth
          && actors[index].py + 12 - PlayerData.offsetY >= 0
          && actors[index].py + 12 - PlayerData.offsetY <= GameCanvas.screenHeight) {
        actors[index].updateFrame();
        if (actors[index].roaming) {
          int left;
          // The first move picks a direction with randomInRange and records it, so later turns
          // differ from it.
          if (!actors[index].directionChosen) {
            actors[index].direction = (byte)TextPager.randomInRange(0, 3);
            actors[index].directionChosen = true;
            actors[index].lastDirection = actors[index].direction;
          }

          // Hit box in map pixels: px to px + 15 wide and py - 8 to py + 12 tall. The two leading
          // corners are tested moveSpeed pixels ahead; direction 0 moves down, 1 up, 2 left and 3
          // right.
          left = actors[index].px;
          int right = actors[index].px + 15;
          int top = actors[index].py - 8;
          int bottom = actors[index].py + 12;
          if (!GameState.talking) {
            switch (actors[index].direction) {
              case 0:
                if (isWalkable(left, bottom + actors[index].moveSpeed) && isWalkable(right, bottom + actors[index].moveSpeed)) {
                  actors[index].py += actors[index].moveSpeed;
                } else {
                  actors[index].moving = false;
                }
                break;
              case 1:
                if (isWalkable(left, top - actors[index].moveSpeed) && isWalkable(right, top - actors[index].moveSpeed)) {
                  actors[index].py -= actors[index].moveSpeed;
                } else {
                  actors[index].moving = false;
                }
                break;
              case 2:
                if (isWalkable(left - actors[index].moveSpeed, bottom) && isWalkable(left - actors[index].moveSpeed, top)) {
                  actors[index].px -= actors[index].moveSpeed;
                } else {
                  actors[index].moving = false;
                }
                break;
              case 3:
                if (isWalkable(right + actors[index].moveSpeed, bottom) && isWalkable(right + actors[index].moveSpeed, top)) {
                  actors[index].px += actors[index].moveSpeed;
                } else {
                  actors[index].moving = false;
                }
            }
          }

          // A blocked actor picks a different direction and moves again on the next frame.
          if (!actors[index].moving) {
            pickNewDirection(index);
          }

          // An encounter needs a visible roaming actor within one tile of the player in both axes.
          // For example, an actor at pixel (48, 32) and the player at (70, 20) are on tiles (3,2)
          // and (4,1), so it fires.
          if (actors != null
              && actors.length != 0
              && !GameState.talking
              && actors[index].visible
              && Math.abs(actors[index].px / 16 - playerX / 16) <= 1
              && Math.abs(actors[index].py / 16 - playerY / 16) <= 1) {
            // The player's map and tile are saved in GameState before the dialogue opens.
            GameState.mapId = mapId;
            GameState.heroTileX = playerX / 16;
            GameState.heroTileY = playerY / 16;
            GameState.talking = true;
            ScreenManager.pushScreen(new TalkDialog(new GameTextData().getDialogueScript(actors[index].scriptId), actors[index].scriptId, monsterKinds));
            // Marking the slot false keeps this actor hidden if the scene is loaded again without
            // restore.
            GameState.actorsShown[index] = false;
          }
        }
      }
    }
  }

  /**
   * Recurses until the random direction differs from lastDirection, then stores it and sets moving
   * so the actor walks again.
   */
  private void pickNewDirection(int index) {
    actors[index].direction = (byte)TextPager.randomInRange(0, 3);
    if (actors[index].direction == actors[index].lastDirection) {
      pickNewDirection(index);
    } else {
      actors[index].lastDirection = actors[index].direction;
      actors[index].moving = true;
    }
  }

  /**
   * Maps a map-pixel point to its tile and reports whether the tile can be entered. The tile must
   * lie inside walkGrid, must not hold a visible non-roaming actor, and must hold 0 or 2; roaming
   * actors never block. Example: (40, 70) is tile (2, 4).
   */
  private boolean isWalkable(int screenX, int screenY) {
    // Integer division truncates toward zero, so pixel values from -15 to -1 give tile 0 and pass
    // the check below.
    int tileX = screenX / 16;
    int tileY = screenY / 16;
    if (tileX >= 0 && tileY >= 0) {
      if (tileY > walkGrid.length - 1) {
        return false;
      } else if (tileX > walkGrid[tileY].length - 1) {
        return false;
      } else {
        if (actors != null && actors.length != 0) {
          for (int i = 0; i < actors.length; ++i) {
            if (!actors[i].roaming && actors[i].tileX == tileX && actors[i].tileY == tileY && actors[i].visible) {
              return false;
            }
          }
        }

        if (walkGrid == null) {
          return true;
        } else {
          int passable = 0;
          if (walkGrid[tileY][tileX] == 2) {
            passable = 1;
          } else if (walkGrid[tileY][tileX] == 0) {
            passable = 1;
          }

          return passable != 0;
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Maps PlayerData.facing to a row of animFrames: 0 and 1 keep their own rows, 2 and 3 share row
   * 2 (3 is mirrored when drawn), and any other value uses row 0.
   */
  private static int getFrameRow() {
    switch (PlayerData.facing) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * A tap on the left half acts as key 17, which opens the menu; the right half sends key 18.
   */
  public final void pointerPressed(int x) {
    if (x < GameCanvas.screenWidth >> 1) {
      keyPressed(17);
    } else {
      keyPressed(18);
    }

  }

  /**
   * During the inn night, a key only dismisses it, once more than five night frames have been
   * painted, and shows a thank-you dialogue. Otherwise, when no dialogue or banner is up, it
   * handles one key: moving by scrolling mapView, talking to a nearby actor or opening the menu.
   * It then checks whether the player stands on an exit tile and re-sorts the draw order.
   */
  public final void keyPressed(int key) {
    if (GameState.innNight) {
      if (nightTimer > 5) {
        nightTimer = 0;
        GameState.innNight = false;
        String[] text = new String[]{"-1", "谢谢你的惠顾~"};
        ScreenManager.pushScreen(new TalkDialog(text));
      }

    } else {
      if (!GameState.talking && !showingTitle) {
        // Player hit box in map pixels: 12 pixels wide around the cell centre (pos + 8), and from
        // pos + 1 to pos + 8 vertically.
        int left = PlayerData.posX + PlayerData.offsetX + 8 - 6;
        int right = PlayerData.posX + PlayerData.offsetX + 8 + 6;
        int top = PlayerData.posY + PlayerData.offsetY + 6 - 5;
        int bottom = PlayerData.posY + PlayerData.offsetY + 8;
        switch (key) {
          // Keys 2 and 11 test the top corners moveStep pixels ahead and scroll mapView in
          // direction 0. Each move key copies the new screen position and offset back into
          // PlayerData, and the facing is set even when the step is blocked.
          case 2:
          case 11:
            GameCanvas.addPendingKeys(key);
            PlayerData.facing = 0;
            if (isWalkable(left, top - PlayerData.moveStep) && isWalkable(right, top - PlayerData.moveStep)) {
              mapView.scroll((byte)0, PlayerData.moveStep);
              PlayerData.posY = mapView.screenY;
              PlayerData.offsetY = mapView.offsetY;
            }

            ++animTick;
            movingDown = true;
            break;
          case 4:
          case 13:
            GameCanvas.addPendingKeys(key);
            PlayerData.facing = 2;
            if (isWalkable(left - PlayerData.moveStep, bottom) && isWalkable(left - PlayerData.moveStep, top)) {
              mapView.scroll((byte)2, PlayerData.moveStep);
              PlayerData.posX = mapView.screenX;
              PlayerData.offsetX = mapView.offsetX;
            }

            movingLeft = true;
            ++animTick;
            break;
          case 5:
          case 20:
            // Talks to the first visible, non-roaming, untriggered actor within one tile. Setting
            // triggered stops it from being picked again until framePoll clears the flag after the
            // dialogue.
            if (!GameState.talking && actors != null && actors.length != 0) {
              for (int i = 0; i < actors.length; ++i) {
                if (!actors[i].roaming && actors[i].visible && !actors[i].triggered
                    && Math.abs(actors[i].tileX - playerX / 16) <= 1 && Math.abs(actors[i].tileY - playerY / 16) <= 1) {
                  GameState.heroTileX = (PlayerData.posX + PlayerData.offsetX) / 16;
                  GameState.heroTileY = (PlayerData.posY + PlayerData.offsetY) / 16;
                  GameState.talking = true;
                  actors[i].triggered = true;
                  short stage;
                  // Without a quest, the script dialogue is shown; otherwise quest states 0, 1 and
                  // 2 give the offer, goals and rewards texts.
                  if (actors[i].questId == 0) {
                    ScreenManager.pushScreen(new TalkDialog(new GameTextData().getDialogueScript(actors[i].scriptId), actors[i].scriptId, monsterKinds));
                  } else if ((stage = PlayerData.getQuestState(actors[i].questId)) == 0) {
                    ScreenManager.pushScreen(new TalkDialog(new GameTextData().getNpcDialogue(actors[i].questId), actors[i].questId));
                  } else if (stage == 1) {
                    ScreenManager.pushScreen(new TalkDialog(new GameTextData().getMissionGoals(actors[i].questId), actors[i].questId));
                  } else if (stage == 2) {
                    ScreenManager.pushScreen(new TalkDialog(new GameTextData().getRewards(actors[i].questId), actors[i].questId));
                  }
                  break;
                }
              }
            }
            break;
          case 6:
          case 14:
            GameCanvas.addPendingKeys(key);
            PlayerData.facing = 3;
            if (isWalkable(right + PlayerData.moveStep, bottom) && isWalkable(right + PlayerData.moveStep, top)) {
              mapView.scroll((byte)3, PlayerData.moveStep);
              PlayerData.posX = mapView.screenX;
              PlayerData.offsetX = mapView.offsetX;
            }

            movingRight = true;
            ++animTick;
            break;
          default:
            break;
          case 8:
          case 12:
            GameCanvas.addPendingKeys(key);
            PlayerData.facing = 1;
            if (isWalkable(left, bottom + PlayerData.moveStep) && isWalkable(right, bottom + PlayerData.moveStep)) {
              mapView.scroll((byte)1, PlayerData.moveStep);
              PlayerData.posY = mapView.screenY;
              PlayerData.offsetY = mapView.offsetY;
            }

            movingUp = true;
            ++animTick;
            break;
          case 17:
            // State 1 stops update and keeps the status panel in its top-left place.
            if (GameState.state == 0) {
              ScreenManager.pushScreen(new CityMenuScreen());
              GameState.heroTileX = (PlayerData.posX + PlayerData.offsetX) / 16;
              GameState.heroTileY = (PlayerData.posY + PlayerData.offsetY) / 16;
              GameState.state = 1;
            }
        }

        // Recomputed after every key, including keys that did not move the player.
        playerX = PlayerData.posX + PlayerData.offsetX;
        playerY = PlayerData.posY + PlayerData.offsetY;
        // 站在传送格上时查找目标地图
        if (walkGrid[playerY / 16][playerX / 16] == 2) {
          int tileX = playerX / 16;
          int tileY = playerY / 16;
          if (exitCells != null) {
            for (int entry = 0; entry < exitCells.length; ++entry) {
              if (tileX == exitCells[entry][0] && tileY == exitCells[entry][1]) {
                for (int target = 0; target < destinations.length; ++target) {
                  if (destinations[target][0] == exitCells[entry][2]) {
                    // Map 3 needs level 20 and map 2 needs level 15. A refused player is scrolled
                    // one step back (direction 1 here, 0 below) and shown the message through
                    // MainMIDlet.switchScreen, with talkSwapped set.
                    if (destinations[target][1] == 3 && PlayerData.getLevel() < 20) {
                      String[] text = new String[]{"-1", "等级不足20级,不能进入"};
                      GameState.talkSwapped = true;
                      mapView.scroll((byte)1, PlayerData.moveStep);
                      PlayerData.posY = mapView.screenY;
                      PlayerData.offsetY = mapView.offsetY;
                      MainMIDlet.switchScreen(new TalkDialog(text));
                    } else if (destinations[target][1] != 2 || PlayerData.getLevel() >= 15) {
                      GameState.mapId = destinations[target][1];
                      GameState.heroTileX = destinations[target][2];
                      GameState.heroTileY = destinations[target][3];
                      // A new restored scene replaces the root, so the banner shows and
                      // actorsShown is reset for the target map.
                      ScreenManager.setRoot(new CityScene(true));
                      break;
                    } else {
                      String[] text = new String[]{"-1", "等级不足15级,不能进入"};
                      GameState.talkSwapped = true;
                      mapView.scroll((byte)0, PlayerData.moveStep);
                      PlayerData.posY = mapView.screenY;
                      PlayerData.offsetY = mapView.offsetY;
                      MainMIDlet.switchScreen(new TalkDialog(text));
                    }
                  }
                }
                // Only the first exit cell matching this tile is used.
                break;
              }
            }
          }
        }

        // Re-sorted after every handled key, since the player's row may have changed.
        sortDrawOrder();
      }

    }
  }

  /**
   * Clears the held flag of the released direction. Once all four are clear, animFrame returns to
   * 0 so the player stands in the first frame of its row, and animTick restarts.
   */
  public final void keyReleased(int key) {
    switch (key) {
      case 2:
      case 11:
        movingDown = false;
        break;
      case 4:
      case 13:
        movingLeft = false;
        break;
      case 6:
      case 14:
        movingRight = false;
        break;
      case 8:
      case 12:
        movingUp = false;
    }

    if (!movingDown && !movingUp && !movingLeft && !movingRight) {
      animFrame = 0;
      animTick = 0;
    }

  }

  /**
   * Allocates drawOrder once, with one entry per actor plus one for the player, then on every call
   * refills it and sorts by tile row. Example: actors on rows 5 and 2 with the player on row 3
   * give the order actor 1, player, actor 0.
   */
  private void sortDrawOrder() {
    int i;
    if (drawOrder == null) {
      int count = 0;
      if (actors != null) {
        count = actors.length;
      }

      // Sized on the first call. actors is not replaced after loading, so the size keeps matching.
      drawOrder = new Vec2[count + 1];

      for (i = 0; i < drawOrder.length; ++i) {
        drawOrder[i] = new Vec2();
      }
    }

    for (i = 0; i < drawOrder.length; ++i) {
      if (actors != null && i < actors.length) {
        drawOrder[i].y = actors[i].tileY;
      } else {
        drawOrder[i].y = playerY / 16;
      }

      drawOrder[i].x = i;
    }

    // 按所在行升序排列，行靠下的后绘制
    for (i = 0; i < drawOrder.length; ++i) {
      for (int j = i + 1; j < drawOrder.length; ++j) {
        if (drawOrder[i].y > drawOrder[j].y) {
          drawOrder[i].y = drawOrder[i].y ^ drawOrder[j].y;
          drawOrder[j].y = drawOrder[i].y ^ drawOrder[j].y;
          drawOrder[i].y = drawOrder[i].y ^ drawOrder[j].y;
          drawOrder[i].x = drawOrder[i].x ^ drawOrder[j].x;
          drawOrder[j].x = drawOrder[i].x ^ drawOrder[j].x;
          drawOrder[i].x = drawOrder[i].x ^ drawOrder[j].x;
        }
      }
    }

  }

}
