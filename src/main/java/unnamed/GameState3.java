package unnamed;

/**
 * Central game-state container.
 * 
 * - Gameplay values (health, stamina, level, rank, coins, items...)
 * - Slot table and toggle flags
 * - Exposes helpers to save/load via RecordStoreHelper
 */
public final class GameState3 {

	// Core player vitals
	private static short health = 100;
	private static short stamina = 100;
	private static short hunger = 1;
	private static short thirst = 1;
	private static short happiness = 100;
	private static int coins = 100;
	private static short level = 1;
	private static int rank = 1;
	private static int experience = 0;
	private static int experienceB = 0;
	static int[][] ownedIds = new int[15][2];
	static int[][] itemCounts = new int[15][2];

	private static short[] stats = {20, 5, 30, 10, 10}; // level-based stats
	/** Bonuses applied on top of stats. */
	public static short[] bonuses = {1, 0, 0, 0, 0};
	private static short[] statsB = {1, 3, 2, 10, 12};  // rank-based stats

	/** Slot table: 10 entries of [id, count, item data column 2, 0, item data column 3]. */
	public static short[][] slots = new short[10][5];

	/**
	 * Toggle flags: a row of 5 and a row of 4.
	 */
	public static byte[][] toggles = {
		{1, 1, 0, 0, 0},
		{1, 0, 0, 0}
	};
	static int[] rewards = {100, 200, 300, 400};

	/** Score & kills & mode & game ticks (public where used elsewhere). */
	public static int posX;
	public static int posY;
	public static byte mode;
	public static int moveStep = 4;
	public static int offsetX;
	public static int offsetY;

	/** Experience thresholds for the next level/rank. */
	private static int levelCost;
	private static int levelCostB;

	/** Misc flags. */
	public static byte[] flagsA = new byte[3];
	public static byte[] flagsB = new byte[2];

	public GameState3() {

	}

	/* --------------------------------------------------------------------- */
	public static int getStat(int statIndex) {
		return stats[statIndex];
	}	
	public static int getBonus(int statIndex) {
		return bonuses[statIndex];
	}	
	public static int getStatB(int statIndex) {
		return statsB[statIndex];
	}
	public static int getCoins() {
		return coins;
	}
	public static short getHappiness() {
		return happiness;
	}
	public static short getSlotCount(int slot) {
		final int slotLen = slots.length;
		for (int i = 0; i < slotLen; i++) {
			if (slot == slots[i][0]) return slots[i][1];
		}
		return 0;
	}

	public static boolean addSlot(short slotNum) {
		final int slotLen = slots.length;
		GameTextData guideText = new GameTextData();
		for (int i = 0; i < slotLen; i++) {
			if (slots[i][0] == 0) {
				slots[i][0] = slotNum;
				slots[i][1] = 1;
				slots[i][2] = (short)guideText.getItemInt( slotNum, 2);
				slots[i][3] = 0;
				slots[i][4] = (short)guideText.getItemInt( slotNum, 3);
				return true;
			}
		}
		return false;
	}
	public static void clearSlot(int slot) {
		final int slotLen = slots.length;
		for (int i = 0; i < slotLen; i++) {
			if (slot == slots[i][0]) {
				for (int j = 0; j < slots[i].length; j++) {
					slots[i][j] = 0;
				}
				return;
			}
		}
	}
	public static short getHunger() {
		return hunger;
	}
	public static short getThirst() {
		return thirst;
	}
	public static short maxHunger() {
		int hp = statsB[3] * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short maxThirst() {
		int hp = statsB[4] * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short getHealth() {
		if (health > maxHealth()) health = maxHealth();
		return health;
	}
	public static short getStamina() {
		if (stamina > maxStamina()) stamina = maxStamina();
		return stamina;
	}
	public static short maxHealth() {
		int hp = (stats[3] + bonuses[3]) * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short maxStamina() {
		int hp = (stats[4] + bonuses[4]) * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short getLevel() {
		return level;
	}
	public static void addCoins(int amount) {
		coins += amount;
		if (coins > 900000000) coins = 900000000;
		if (coins < 0) coins = 0;
	}
	public static void consumeItem(int index, int consume) {
		itemCounts[index][1]--;
		if (itemCounts[index][1] <= 0){
			itemCounts[index][1] = 0;
			itemCounts[index][0] = 0;
			compactItems();
		}
	}

	public static void addHappiness(int amount) {
		happiness += amount;
		if (happiness > 100) happiness = 100;
		if (happiness < 0) happiness = 0;
	}

	public static void addHealth(int amount) {
		health += amount;
		if (health < 0) health = 0;
		if (health > maxHealth()) health = maxHealth();
	}
	public static void addStamina(int amount) {
		stamina += amount;
		if (stamina < 0) stamina = 0;
		if (stamina > maxStamina()) stamina = maxStamina();
	}
	public static void addHunger(int amount) {
		hunger += amount;
		if (hunger < 0) hunger = 0;
		if (hunger > maxHunger()) hunger = maxHunger();
	}
	public static void addThirst(int amount) {
		thirst += amount;
		if (thirst < 0) thirst = 0;
		if (thirst > maxThirst()) thirst = maxThirst();
	}
	
	public static void compactItems() {
		for (int i =0; i<itemCounts.length;i++) {
			if (itemCounts[i][0] ==0) {
				for (int j =i+1; j<itemCounts.length;j++) {
					if (itemCounts[j][0] !=0) {
						itemCounts[i][0] = itemCounts[j][0];
						itemCounts[i][1] = itemCounts[j][1];
						itemCounts[j][0] = 0;
						itemCounts[j][1] = 0;
						break;
					}
				}
			}
		}
		for (int i =0; i<itemCounts.length;i++) {
			if (itemCounts[i][0] !=0) {
				for (int j =i+1; j<itemCounts.length;j++) {
					if (itemCounts[j][0] !=0) {
						if ( itemCounts[i][0] > itemCounts[j][0]) {
							itemCounts[i][0] = itemCounts[i][0] ^ itemCounts[j][0];
							itemCounts[j][0] = itemCounts[i][0] ^ itemCounts[j][0];
							itemCounts[i][0] = itemCounts[i][0] ^ itemCounts[j][0];
							
							itemCounts[i][1] = itemCounts[i][1] ^ itemCounts[j][1];
							itemCounts[j][1] = itemCounts[i][1] ^ itemCounts[j][1];
							itemCounts[i][1] = itemCounts[i][1] ^ itemCounts[j][1];
						}
					}
				}
			}
		}
	}

	/**
	 * Reset all fields to initial-new-game state.
	 */
	public static void resetGame() {

		// Clear slots
		slots = null;
		slots = new short[10][5];

		happiness = 70;
		coins = 100;
		level = 1;
		rank = 1;
		experience = 0;
		experienceB = 0;

		// Reinitialize toggles
		toggles = new byte[][] {
			{1, 0, 0, 0, 0},
			{1, 0, 0, 0}
		};
		for (int i = 0; i < flagsB.length; i++) flagsB[i] = 0;
		for (int i = 0; i < flagsA.length; i++) flagsA[i] = 0;
		for (int i = 0; i < rewards.length; i++) if (i==0) rewards[i] = 100*(i+1); else rewards[i] = 0;
		for (int i = 0; i < bonuses.length; i++) if (i==0) bonuses[i] = 1; else bonuses[i] = 0;
		for (int i = 0; i < ownedIds.length; i++) for (int j = 0; j < ownedIds[i].length; j++) {
			ownedIds[i][j] = 0;
		}
		for (int i = 0; i < ownedIds.length; i++) for (int j = 0; j < ownedIds[i].length; j++){
			if (i==0) {itemCounts[i][0] = 1;itemCounts[i][1] = 10;}
			else itemCounts[i][j] = 0;
		}

		int[] values = new int[] {1,2,5,10,10};
		for (int i = 0; i < stats.length; i++) {stats[i] = (short)values[i];}

		int[] values2 = new int[] {1,3,2,10,12};
		for (int i = 0; i < stats.length; i++) {statsB[i] = (short)values2[i];}

		// Reset gameplay fields
		posX = 0;
		posY = 0;
		mode = 1;
		offsetX = 0;
		offsetY = 0;
		levelCost = 0;
		levelCostB = 0;
		GameState.mapCols = 15;
		GameState.mapRows = 6;
		GameState.counter = 1;

		health = maxHealth();
		stamina = maxStamina();
		hunger = maxHunger();
		thirst = maxThirst();
	}

	public static int getRank() {return rank;}

	/**
	 * Adds XP for the level-based progression and handles level-ups.
	 */
	public static boolean addExperience(int gain) {
		experience += gain;
		return levelUp();
	}

	private static boolean levelUp() {
		if (level <= 50)
			levelCost = (int)((level + 1) * (level + 1) * 10);
		else
			levelCost = (int)((level + 1) * (level + 1) * (20 + (level - 50)));

		if (experience >= levelCost) {
			if (level < 100) {
				experience -= levelCost;
				if (++level <= 30) {
					stats[0] += 2;
					stats[1] += 1;
					stats[2] += 2;
					stats[3] += 2; // health
					stats[4] += 1;
				} else if (level > 30 && level <= 60) {
					stats[0] += 4;
					stats[1] += 1;
					stats[2] += 3;
					stats[3] += 4; // health
					stats[4] += 1;
				} else {
					stats[0] += 6;
					stats[1] += 2;
					stats[2] += 4;
					stats[3] += 5; // health
					stats[4] += 1;
				}
				health = maxHealth();
				stamina = maxStamina();
				levelUp(); // cascade in case of multiple thresholds
			} else {
				experience = (int)levelCost;
			}
			return true;
		} else {
			return false;
		}
	}
	public static int getSecondStat() {return stats[1] + bonuses[1];}
	public static int getFirstStat() {return stats[0]+ bonuses[0];}
	public static int getFirstStatB() {return statsB[0];}
	public static int getSecondStatB() {return statsB[1];}

	/**
	 * Adds XP for the rank-based progression and handles rank-ups.
	 */
	public static boolean addExperienceB(int gain) {
		experienceB += gain;
		return levelUpB();
	}

	private static boolean levelUpB() {
		if (rank <= 50)
			levelCostB = (int)((rank + 1) * (rank + 1) * 10);
		else
			levelCostB = (int)((rank + 1) * (rank + 1) * (20 + (rank - 50)));

		if (experienceB >= levelCostB) {
			if (rank < 100) {
				experienceB -= levelCostB;
				if (++rank <= 30) {
					statsB[0] += 2;
					statsB[1] += 1;
					statsB[2] += 3;
					statsB[3] += 2;
					statsB[4] += 1;
				} else if (rank > 30 && rank <= 60) {
					statsB[0] += 4;
					statsB[1] += 1;
					statsB[2] += 5;
					statsB[3] += 5;
					statsB[4] += 1;
				} else {
					statsB[0] += 6;
					statsB[1] += 2;
					statsB[2] += 7;
					statsB[3] += 3;
					statsB[4] += 2;
				}
				hunger = maxHunger();
				thirst = maxThirst();
				levelUpB();

			} else {
				experienceB = levelCostB;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds an id to the next free owned-id slot.
	 * Returns false if no free slot is available.
	 */
	public static boolean addOwnedId(int id) {
		for (int i = 0; i < ownedIds.length; i++) {
			if (ownedIds[i][0] == 0) {
				ownedIds[i][0] = id;
				ownedIds[i][1] = 0;
				return true;
			}
		}
		return false;
	}
	
	public static boolean addItem(int id, int count) {
		for (int i = 0; i < itemCounts.length; i++) {
			if (itemCounts[i][0] == id) {
				itemCounts[i][1] += count;
				if (itemCounts[i][1] > 99) {
					itemCounts[i][1] = 99;
					return false;
				}
				return true;
			} else if (itemCounts[i][0] == 0) {
				itemCounts[i][0] = id;
				itemCounts[i][1] += count;
				if (itemCounts[i][1] > 99) {
					itemCounts[i][1] = 99;
					return false;
				}
				return true;
			}
				
		}
		return false;
	}

	/**
	 * Compacts owned ids so that everything is packed at the front, then sorts them by id.
	 */
	public static void compactOwned() {
		for (int i = 0; i < ownedIds.length; i++) {
			if (ownedIds[i][0] == 0) {
				for (int j = i + 1; j < ownedIds.length; j++) {
					if (ownedIds[j][0] != 0) {
						ownedIds[i][0] = ownedIds[j][0];
						ownedIds[i][1] = ownedIds[j][1];
						ownedIds[j][0] = 0;
						ownedIds[j][1] = 0;
						break;
					}
				}
			}
		}
		for (int i = 0; i < ownedIds.length; i++) {
			if (ownedIds[i][0] != 0) {
				for (int j = i + 1; j < ownedIds.length; j++) {
					if (ownedIds[j][0] != 0 ){
						if ( ownedIds[i][0] > ownedIds[j][0]) {
							ownedIds[i][0] = ownedIds[i][0] ^ ownedIds[j][0];
							ownedIds[j][0] = ownedIds[i][0] ^ ownedIds[j][0];
							ownedIds[i][0] = ownedIds[i][0] ^ ownedIds[j][0];
							
							ownedIds[i][1] = ownedIds[i][1] ^ ownedIds[j][1];
							ownedIds[j][1] = ownedIds[i][1] ^ ownedIds[j][1];
							ownedIds[i][1] = ownedIds[i][1] ^ ownedIds[j][1];
						}
					}
				}
			}
		}
	}

	/* --------------------------------------------------------------------- */
	/* Persistence helpers                                                   */
	/* --------------------------------------------------------------------- */

	/**
	 * Persists the entire game state into RecordStore using fixed field indices.
	 */
	public static void saveState() {
		final String record = "lieren";

		RecordStoreHelper.writeShortArray(record, bonuses, (byte)(1));
		RecordStoreHelper.writeShort(record, health, (byte)(2));
		RecordStoreHelper.writeShort(record, stamina, (byte)(3));
		RecordStoreHelper.writeShort(record, hunger, (byte)(4));
		RecordStoreHelper.writeShort(record, thirst, (byte)(5));
		RecordStoreHelper.writeShort(record, happiness, (byte)(6));
		RecordStoreHelper.writeInt(record, coins, (byte)(7));
		RecordStoreHelper.writeShort(record, level, (byte)(8));
		RecordStoreHelper.writeInt(record, rank, (byte)(9));
		RecordStoreHelper.writeInt(record, experienceB, (byte)(10));

		RecordStoreHelper.writeShortArray(record, stats, (byte)(11));
		RecordStoreHelper.writeIntArray(record, rewards, (byte)(12));
		RecordStoreHelper.writeShortArray(record, statsB, (byte)(13));

		RecordStoreHelper.writeInt(record, GameState.counter, (byte)(14));

		RecordStoreHelper.writeInt(record, GameState.mapCols, (byte)(15));
		RecordStoreHelper.writeInt(record, GameState.mapRows, (byte)(16));

		final int oCount = ownedIds.length << 1;
		int[] tmp = new int[oCount];
		for (int s = 0; s < tmp.length; s++) {
			tmp[s] = ownedIds[s / 2][s % 2];
		}
		RecordStoreHelper.writeIntArray(record, tmp, (byte)17);
		
		final int oCount2 = itemCounts.length << 1;
		int[] tmp2 = new int[oCount2];
		for (int s = 0; s < tmp2.length; s++) {
			tmp2[s] = itemCounts[s / 2][s % 2];
		}
		RecordStoreHelper.writeIntArray(record, tmp2, (byte)18);
		
		final int oCount3 = slots.length * 5;
		int[] tmp3 = new int[oCount3];
		for (int s = 0; s < tmp3.length; s++) {
			tmp3[s] = slots[s / 5][s % 5];
		}
		RecordStoreHelper.writeIntArray(record, tmp3, (byte)19);
		
		final int oCount4 = 9;
		int[] tmp4 = new int[oCount4];
		for (int s = 0; s < tmp4.length; s++) {
			if(s<5) tmp4[s] = toggles[0][s];
			else tmp4[s] = toggles[1][s-5];
		}
		RecordStoreHelper.writeIntArray(record, tmp4, (byte)20);
		RecordStoreHelper.writeBytes(record, flagsA, (byte)21);
		RecordStoreHelper.writeBytes(record, flagsB, (byte)22);
		RecordStoreHelper.writeInt(record, experience, (byte)23);
	}
	/**
	 * Loads the entire game state from RecordStore.
	 */
	public static void loadState() {
		final String record = "lieren";
		GameState.state = 0;

		bonuses = RecordStoreHelper.readShortArray(record, bonuses, (byte)(1));
		health = RecordStoreHelper.readShort(record, health, (byte)(2));
		stamina = RecordStoreHelper.readShort(record, stamina, (byte)(3));
		hunger = RecordStoreHelper.readShort(record, hunger, (byte)(4));
		thirst = RecordStoreHelper.readShort(record, thirst, (byte)(5));
		happiness = RecordStoreHelper.readShort(record, happiness, (byte)(6));
		coins = RecordStoreHelper.readInt(record, coins, (byte)(7));
		level = RecordStoreHelper.readShort(record, level, (byte)(8));
		rank = RecordStoreHelper.readInt(record, rank, (byte)(9));
		experienceB = RecordStoreHelper.readInt(record, experienceB, (byte)(10));

		stats = RecordStoreHelper.readShortArray(record, stats, (byte)(11));
		rewards = RecordStoreHelper.readIntArray(record, rewards, (byte)(12));
		statsB = RecordStoreHelper.readShortArray(record, statsB, (byte)(13));

		GameState.counter = (int)RecordStoreHelper.readInt(record, GameState.counter, (byte)(14));

		GameState.mapCols = RecordStoreHelper.readInt(record, GameState.mapCols, (byte)(15));
		GameState.mapRows = RecordStoreHelper.readInt(record, GameState.mapRows, (byte)(16));

		final int oCount = ownedIds.length << 1;
		int[] tmp = RecordStoreHelper.readIntArray(record, new int[oCount], (byte)17);
		for (int s = 0; s < tmp.length; s++) {
			ownedIds[s / 2][s % 2] = tmp[s];
		}
		
		final int oCount2 = itemCounts.length << 1;
		int[] tmp2 = RecordStoreHelper.readIntArray(record, new int[oCount2], (byte)18);
		for (int s = 0; s < tmp2.length; s++) {
			itemCounts[s / 2][s % 2] = tmp2[s];
		}
		
		final int oCount3 = slots.length * 5;
		int[] tmp3 = RecordStoreHelper.readIntArray(record, new int[oCount3], (byte)19);
		for (int s = 0; s < tmp3.length; s++) {
			slots[s / 5][s % 5] = (short)tmp3[s];
		}
		
		final int oCount4 = 9;
		int[] tmp4 = RecordStoreHelper.readIntArray(record, new int[oCount4], (byte)20);
		for (int s = 0; s < tmp4.length; s++) {
			if(s<5) toggles[0][s] = (byte)tmp4[s];
			else toggles[1][s-5] = (byte)tmp4[s];
		}
		
		flagsA = RecordStoreHelper.readBytes(record, flagsA, (byte)21);
		flagsB = RecordStoreHelper.readBytes(record, flagsB, (byte)22);
		experience = RecordStoreHelper.readInt(record, experience, (byte)23);
	}

}
