/*
 * Runs a dialogue box that pages through message text revealed by TextPager, then acts on the
 * conversation's event id when the last message ends. messages holds pairs, and only the odd slot
 * of each pair is displayed. paint and keyPressed share pending: paint sets it once a page is
 * fully revealed, and a confirm press needs it set before moving on, so a page completed by the
 * press itself takes a second press. After the final message, the dialog may switch to the
 * quest-accept prompt or the rest-at-inn prompt, pay quest rewards, start a battle, open a shop or
 * close, clearing GameState.talking along the way.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class TalkDialog extends Screen {
   private Image talkFrame;
   private boolean active;
   /**
    * Chooses what happens after the last message. It is a quest id when questTalk is set;
    * 1000–2999 start battles; 3000–3002 open shops or the inn; any other value just closes.
    */
   private int eventId;
   private String[] messages;
   private boolean pending;
   private int messageIndex;
   /**
    * Pool from which the battle draws its enemy kinds.
    */
   private int[] monsterKinds;
   private boolean questMode;
   private boolean questTalk;
   private boolean answered;
   private boolean questAdded;
   private boolean restPrompt;
   private boolean noMoney;

   /**
    * Builds an inactive dialog that only loads the frame image. The other constructors do not load
    * it.
    */
   public TalkDialog() {
      this.isActive();
   }

   public TalkDialog(String[] message, int id) {
      // Marks the talk as quest-related, so the end of the text consults the quest state for id.
      this.questTalk = true;
      this.messages = message;
      TextPager.reset();
      this.active = true;
      this.eventId = id;
   }

   public TalkDialog(String[] message) {
      this.messages = message;
      TextPager.reset();
      this.active = true;
   }

   public TalkDialog(String[] message, int id, int[] monsterKinds) {
      this.messages = message;
      TextPager.reset();
      this.active = true;
      this.eventId = id;
      this.monsterKinds = monsterKinds;
   }

   public final boolean isActive() {
      if(this.talkFrame == null) {
         this.talkFrame = TextPager.loadImage("/res/talkmap/talkframe.png");
      }

      return false;
   }

   public final void paint(Graphics g) {
      // The frame is drawn even when the dialog is inactive.
      g.drawImage(this.talkFrame, 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
      if(this.active) {
         TextPager.resetClip(g);
         int x;
         // The rest prompt replaces the message text entirely. With noMoney only the warning
         // shows, and any key then closes.
         if(this.restPrompt) {
            if(this.noMoney) {
               x = GameCanvas.screenWidth / 2;
               int y = GameCanvas.screenHeight - 50;
               TextPager.drawShadowedString(g, "金钱不足哦!", x, y, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
               return;
            } else {
               x = GameCanvas.screenWidth / 2;
               int y = GameCanvas.screenHeight - 50;
               TextPager.drawShadowedString(g, "是否休息?", x, y, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
               x = 10;
               y = GameCanvas.screenHeight - 5;
               TextPager.drawShadowedString(g, "是", x, y, (byte) (Graphics.BOTTOM | Graphics.LEFT), 9907216, 16777215);
               x = GameCanvas.screenWidth - 10;
               y = GameCanvas.screenHeight - 5;
               TextPager.drawShadowedString(g, "否", x, y, (byte) (Graphics.BOTTOM | Graphics.RIGHT), 9907216, 16777215);
               return;
            }
         }

         if(!this.questMode) {
            x = 20;
            int y = GameCanvas.screenHeight - 50;
            int maxWidth = GameCanvas.screenWidth - 10 - 20;
            int lineCap = 40;
            int shadowColor = 9907216;
            int shadower = 16777215;
            // Message messageIndex occupies slots 2*messageIndex and 2*messageIndex+1. Only the
            // second is drawn, and a missing one is skipped. Example: with 4 entries, messageIndex
            // 1 draws entry 3.
            if((this.messageIndex << 1) + 1 <= this.messages.length - 1) {
               String contentText = this.messages[(this.messageIndex << 1) + 1];
               TextPager.drawRevealedText(g, x, y, maxWidth, lineCap, shadowColor, shadower, contentText);
            }

            // Once the reveal reaches the current page end, it is clamped there and pending is
            // set, so the next confirm press advances instead of only revealing.
            if(TextPager.pageEnds != null && TextPager.revealedCount >= TextPager.pageEnds[TextPager.pageIndex]) {
               TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
               if(!this.pending) {
                  this.pending = true;
                  return;
               }
            }
         } else if(this.questMode) {
            if(!this.answered) {
               x = GameCanvas.screenWidth / 2;
               int y = GameCanvas.screenHeight - 50;
               TextPager.drawShadowedString(g, "接受任务?", x, y, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
               x = 10;
               y = GameCanvas.screenHeight - 5;
               TextPager.drawShadowedString(g, "是", x, y, (byte) (Graphics.BOTTOM | Graphics.LEFT), 9907216, 16777215);
               x = GameCanvas.screenWidth - 10;
               y = GameCanvas.screenHeight - 5;
               TextPager.drawShadowedString(g, "否", x, y, (byte) (Graphics.BOTTOM | Graphics.RIGHT), 9907216, 16777215);
               return;
            }

            // After the answer, questAdded shows the acceptance line; otherwise the two-line
            // quest-full notice is shown.
            if(this.questAdded) {
               x = GameCanvas.screenWidth / 2;
               int y = GameCanvas.screenHeight - 50;
               TextPager.drawShadowedString(g, "接受了任务.", x, y, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
               return;
            }

            x = GameCanvas.screenWidth / 2;
            int y = GameCanvas.screenHeight - 50;
            TextPager.drawShadowedString(g, "任务已满", x, y, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
            x = GameCanvas.screenWidth / 2;
            y = GameCanvas.screenHeight - 30;
            TextPager.drawShadowedString(g, "不能接受", x, y, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
            return;
         }
      }

   }

   public final void pointerPressed(int x) {
      if(x < GameCanvas.screenWidth >> 1) {
         this.keyPressed(17);
      } else {
         this.keyPressed(18);
      }

   }

   public final void keyPressed(int key) {
      if(this.restPrompt) {
         if(this.noMoney) {
            closeDialog();
            return;
         }

         // innNight is cleared on every key here and set again only after a paid rest.
         GameState.innNight = false;
         if(key == 17 || key == 20 || key == 5) {
            // Resting costs 100 coins and adds each maximum to the matching current value, for
            // both the hero and the pet.
            if(PlayerData.getCoins() >= 100) {
               PlayerData.addCoins(-100);
               PlayerData.addHealth(PlayerData.maxHealth());
               PlayerData.addMana(PlayerData.maxMana());
               PlayerData.addPetHealth(PlayerData.maxPetHealth());
               PlayerData.addPetMana(PlayerData.maxPetMana());
               GameState.innNight = true;
               closeDialog();
            } else {
               this.noMoney = true;
            }
         }

         if(key == 18) {
            closeDialog();
         }
      } else if(this.answered) {
         // Once the quest prompt is answered, any key closes through ScreenManager directly rather
         // than closeDialog, so talkSwapped is not consulted.
         this.answered = false;
         GameState.talking = false;
         ScreenManager.pushScreen(null);
      } else if(this.questMode) {
         if(key == 17 || key == 20 || key == 5) {
            // If addQuest returns false, paint shows the quest-full notice. Accepting quest 3 also
            // moves storyFlags[0] from 0 to 1.
            if(PlayerData.addQuest((short)this.eventId)) {
               this.questAdded = true;
               if(this.eventId == 3 && PlayerData.storyFlags[0] == 0) {
                  PlayerData.storyFlags[0] = 1;
               }
            } else {
               this.questAdded = false;
            }

            this.answered = true;
         } else if(key == 18) {
            GameState.talking = false;
            closeDialog();
         }
      } else if((key == 17 || key == 20 || key == 5) && this.active && TextPager.pageEnds != null) {
         // On a fully shown last page, the first press arms pending if paint has not done so yet,
         // and the next press moves to the following message.
         if(TextPager.revealedCount == TextPager.pageEnds[TextPager.pageIndex] && TextPager.pageIndex == TextPager.pageCount - 1) {
            if(!this.pending) {
               this.pending = true;
               return;
            }

            this.pending = false;
            ++this.messageIndex;
            // messageIndex*2 past the last slot means every pair has been shown. Example: 4
            // entries end when messageIndex becomes 2, since 4 > 3.
            if(this.messageIndex << 1 > this.messages.length - 1) {
               int questState;
               if(this.questTalk) {
                  // Quest state 0 opens the accept prompt, 1 closes the talk, and 2 pays the
                  // reward and removes the quest. Any other state leaves the dialog as it is.
                  if((questState = PlayerData.getQuestState(this.eventId)) == 0) {
                     this.questMode = true;
                  } else if(questState == 1) {
                     GameState.talking = false;
                     ScreenManager.pushScreen(null);
                  } else if(questState == 2) {
                     GameTextData textData = new GameTextData();
                     int[] rewards;
                     int row = 0;

                     // Searches rewardTable in order for the row whose first column is eventId,
                     // and copies the rest of that row out as the reward list.
                     while(true) {
                        if(row >= textData.rewardTable.length) {
                           rewards = null;
                           break;
                        }

                        if(textData.rewardTable[row][0] == this.eventId) {
                           int[] rowRewards = new int[textData.rewardTable[row].length - 1];

                           for(int col = 0; col < rowRewards.length; ++col) {
                              rowRewards[col] = textData.rewardTable[row][col + 1];
                           }

                           rewards = rowRewards;
                           break;
                        }

                        ++row;
                     }

                     // reward entries come in (type, amount) pairs
                     for(int idx = 0; idx < rewards.length; idx += 2) {
                        // Type 0 pays coins, and type 9999 gives the amount as experience to both
                        // hero and pet. Other types are ignored.
                        if(rewards[idx] == 0) {
                           PlayerData.addCoins(rewards[idx + 1]);
                        } else if(rewards[idx] == 9999) {
                           PlayerData.addExperience(rewards[idx + 1]);
                           PlayerData.addPetExperience(rewards[idx + 1]);
                        }
                     }

                     PlayerData.removeQuest(this.eventId);
                     GameState.talking = false;
                     closeDialog();
                  }
               } else if(this.eventId >= 1000 && this.eventId < 3000) {
                  // Ids 1000–2999 start a battle. The enemy count is fixed at 1 for 1000–1002 and
                  // comes from randomInRange(1, 1) otherwise. Ids 1001 and 1002 also advance story
                  // flags and replace monsterKinds with a single kind.
                  int[] monsters;
                  int i;
                  if(this.eventId == 1000) {
                     if(GameState.mapId == 1) {
                        PlayerData.campFlags[0] = 1;
                     }

                     monsters = new int[1];
                  } else if(this.eventId == 1001) {
                     PlayerData.storyFlags[0] = 2;
                     PlayerData.storyFlags[1] = 1;
                     monsters = new int[1];
                     this.monsterKinds = new int[1];
                     this.monsterKinds[0] = 4;
                  } else if(this.eventId == 1002) {
                     PlayerData.storyFlags[1] = 2;
                     monsters = new int[1];
                     this.monsterKinds = new int[1];
                     this.monsterKinds[0] = 0;
                  } else {
                     monsters = new int[TextPager.randomInRange(1, 1)];
                  }

                  for(i = 0; i < monsters.length; ++i) {
                     // Each slot gets a kind picked from monsterKinds by an index that
                     // randomInRange draws from 0 to length - 1.
                     monsters[i] = this.monsterKinds[TextPager.randomInRange(0, this.monsterKinds.length - 1)];
                  }

                  // BattleState fields are static, so every per-battle field and the whole
                  // chosenItems grid are reset before the new BattleScreen becomes the root.
                  BattleState.expWon = 0;
                  BattleState.pickingItem = false;
                  BattleState.bossBattle = false;
                  BattleState.itemHealth = 0;
                  BattleState.itemMana = 0;
                  BattleState.skillAttack = false;
                  BattleState.skillPower = 0;
                  BattleState.goldWon = 0;
                  BattleState.battleOver = false;
                  BattleState.turn = 0;
                  BattleState.allyStates[0][0] = 4;
                  BattleState.allyStates[1][0] = 4;
                  BattleState.hitSignal = 3;
                  BattleState.drops = null;

                  for(int row = 0; row < BattleState.chosenItems.length; ++row) {
                     for(i = 0; i < BattleState.chosenItems[row].length; ++i) {
                        BattleState.chosenItems[row][i] = 0;
                     }
                  }

                  BattleState.heroDead = false;
                  ScreenManager.setRoot(new BattleScreen(monsters));
               } else if(this.eventId == 3000) {
                  closeDialog();
                  ScreenManager.pushScreen(new ShopScreen(true));
               } else if(this.eventId == 3001) {
                  closeDialog();
                  ScreenManager.pushScreen(new ShopScreen(false));
               } else if(this.eventId == 3002) {
                  // Id 3002 keeps the dialog open and switches to the rest prompt, so later keys
                  // go to the restPrompt branch.
                  this.restPrompt = true;
               } else {
                  closeDialog();
               }

               // Quest talks manage talking in their own branches. All other talks clear it here,
               // including the shop, battle and rest cases.
               if(!this.questTalk) {
                  GameState.talking = false;
               }

               TextPager.reset();
               return;
            }

            // Another message follows, so TextPager is reset before the next message is drawn.
            this.pending = false;
            TextPager.reset();
            return;
         }

         // In the middle of a page, the first press completes the reveal. A press on a complete,
         // non-final page turns to the next page, clamped to the last.
         if(TextPager.revealedCount < TextPager.pageEnds[TextPager.pageIndex]) {
            TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
            if(!this.pending) {
               this.pending = true;
               return;
            }
         } else if(++TextPager.pageIndex > TextPager.pageCount - 1) {
            TextPager.pageIndex = TextPager.pageCount - 1;
            TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
         }
      }

   }

   /**
    * Dismisses the dialog through MainMIDlet when GameState.talkSwapped is set, clearing that
    * flag; otherwise it goes through ScreenManager.
    */
   private static void closeDialog() {
      if(GameState.talkSwapped) {
         MainMIDlet.switchScreen(null);
         GameState.talkSwapped = false;
      } else {
         ScreenManager.pushScreen(null);
      }

   }
}
