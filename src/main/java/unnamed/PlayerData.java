/*
 * Holds the hero's and the pet's progress in static fields that the whole game reads and changes.
 * Health and mana are clamped against maxima of ten times a stat plus its bonus. The items and
 * equipment tables keep their rows packed and sorted by id. Gaining experience runs a recursive
 * level-up that pays each threshold and raises stats. resetGame writes new-game values, including
 * GameState's start map and tile. saveState and loadState move the same fields through
 * RecordStoreHelper at indices 1 to 23, so a field must keep the same index in both.
 */
package unnamed;

/**
 * The hero's and the pet's data.
 * 
 * - Gameplay values (health, mana, level, pet level, coins, items...)
 * - Quest table and learned skills
 * - Exposes helpers to save/load via RecordStoreHelper
 */
public final class PlayerData {

	// Core player vitals
	private static short health = 100;
	private static short mana = 100;
	private static short petHealth = 1;
	private static short petMana = 1;
	private static short happiness = 100;
	private static int coins = 100;
	private static short level = 1;
	private static int petLevel = 1;
	private static int experience = 0;
	private static int petExperience = 0;
	/**
	 * Rows are {id, second value}: addEquipment writes 0 into the second column, and saving stores
	 * 30 ints in row order.
	 */
	static int[][] equipment = new int[15][2];
	/**
	 * Rows are {item id, count}. An id of 0 marks an empty row, counts are capped at 99, and after
	 * compactItems the used rows sit first, in ascending id order.
	 */
	static int[][] items = new int[15][2];

	/**
	 * Index 0 feeds getStrength and index 1 getConstitution. Indices 3 and 4, plus their bonuses,
	 * are multiplied by 10 for maxHealth and maxMana.
	 */
	private static short[] stats = {20, 5, 30, 10, 10}; // level-based stats
	/** Bonuses applied on top of stats. */
	public static short[] bonuses = {1, 0, 0, 0, 0};
	/**
	 * Index 0 is the pet's strength and index 1 its constitution. Indices 3 and 4 times 10 give
	 * the pet's maximum health and mana; for example, 12 at index 4 gives 120 mana.
	 */
	private static short[] petStats = {1, 3, 2, 10, 12};  // the pet's level-based stats

	/** Quest table: 10 entries of [quest id, state (1 taken, 2 done), item id, count, goal]. */
	public static short[][] quests = new short[10][5];

	/**
	 * Learned skills (1): the hero's five and the pet's four.
	 */
	public static byte[][] skills = {
		{1, 1, 0, 0, 0},
		{1, 0, 0, 0}
	};
	/**
	 * resetGame sets slot 0 to 100 and the other three to 0. saveState stores all four at index
	 * 12.
	 */
	static int[] equipped = {100, 200, 300, 400};

	/** The hero's place on the screen, facing and step, and the view's offset in the map. */
	public static int posX;
	public static int posY;
	public static byte facing;
	public static int moveStep = 4;
	public static int offsetX;
	public static int offsetY;

	/** Experience thresholds for the next level and pet level. */
	private static int levelCost;
	private static int petLevelCost;

	/** The camp's NPCs that are gone, and the story's stage in the forest and in the ruins. */
	public static byte[] campFlags = new byte[3];
	public static byte[] storyFlags = new byte[2];

	public PlayerData() {

	}

	/* --------------------------------------------------------------------- */
	public static int getStat(int statIndex) {
		return stats[statIndex];
	}	
	public static int getBonus(int statIndex) {
		return bonuses[statIndex];
	}	
	public static int getPetStat(int statIndex) {
		return petStats[statIndex];
	}
	public static int getCoins() {
		return coins;
	}
	public static short getHappiness() {
		return happiness;
	}
	/**
	 * Returns the state column of the first row whose id matches, or 0 when no row matches. Asking
	 * for id 0 therefore gives 0 either way, since empty rows hold state 0.
	 */
	public static short getQuestState(int questId) {
		final int questCount = quests.length;
		for (int i = 0; i < questCount; i++) {
			if (questId == quests[i][0]) return quests[i][1];
		}
		return 0;
	}

	/**
	 * Fills the first row whose id is 0, reading the item id from GameTextData column 2 and the
	 * goal from column 3, with a count of 0. Returns false when all 10 rows are in use.
	 */
	public static boolean addQuest(short questId) {
		final int questCount = quests.length;
		GameTextData textData = new GameTextData();
		for (int i = 0; i < questCount; i++) {
			if (quests[i][0] == 0) {
				quests[i][0] = questId;
				quests[i][1] = 1;
				quests[i][2] = (short)textData.getItemInt( questId, 2);
				quests[i][3] = 0;
				quests[i][4] = (short)textData.getItemInt( questId, 3);
				return true;
			}
		}
		return false;
	}
	/**
	 * Zeroes the five columns of the first matching row and shifts nothing. Later quests keep
	 * their rows, leaving a gap that addQuest reuses.
	 */
	public static void removeQuest(int questId) {
		final int questCount = quests.length;
		for (int i = 0; i < questCount; i++) {
			if (questId == quests[i][0]) {
				for (int j = 0; j < quests[i].length; j++) {
					quests[i][j] = 0;
				}
				return;
			}
		}
	}
	public static short getPetHealth() {
		return petHealth;
	}
	public static short getPetMana() {
		return petMana;
	}
	public static short maxPetHealth() {
		// Ten times the pet's stat 3; the starting 10 gives 100.
		int hp = petStats[3] * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short maxPetMana() {
		int hp = petStats[4] * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short getHealth() {
		// bonuses is public and can shrink, which lowers the maximum. Stored health is therefore
		// cut down to the current maximum before it is returned.
		if (health > maxHealth()) health = maxHealth();
		return health;
	}
	public static short getMana() {
		if (mana > maxMana()) mana = maxMana();
		return mana;
	}
	public static short maxHealth() {
		// After resetGame, (10 + 0) * 10 gives 100; each bonus point at index 3 adds 10 more.
		int hp = (stats[3] + bonuses[3]) * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short maxMana() {
		int hp = (stats[4] + bonuses[4]) * 10;
		if (hp > 65535) hp = 65535;
		return (short)hp;
	}
	public static short getLevel() {
		return level;
	}
	public static void addCoins(int amount) {
		// A negative amount spends coins. The total is held between 0 and 900,000,000.
		coins += amount;
		if (coins > 900000000) coins = 900000000;
		if (coins < 0) coins = 0;
	}
	public static void consumeItem(int index, int consume) {
		// Takes exactly one from the count whatever consume holds. Reaching zero clears the row
		// and reorders the table, so row indexes held by a caller can point elsewhere afterwards.
		items[index][1]--;
		if (items[index][1] <= 0){
			items[index][1] = 0;
			items[index][0] = 0;
			compactItems();
		}
	}

	public static void addHappiness(int amount) {
		// Held between 0 and 100.
		happiness += amount;
		if (happiness > 100) happiness = 100;
		if (happiness < 0) happiness = 0;
	}

	public static void addHealth(int amount) {
		// A negative amount deals damage, floored at 0. Healing stops at maxHealth.
		health += amount;
		if (health < 0) health = 0;
		if (health > maxHealth()) health = maxHealth();
	}
	public static void addMana(int amount) {
		mana += amount;
		if (mana < 0) mana = 0;
		if (mana > maxMana()) mana = maxMana();
	}
	public static void addPetHealth(int amount) {
		petHealth += amount;
		if (petHealth < 0) petHealth = 0;
		if (petHealth > maxPetHealth()) petHealth = maxPetHealth();
	}
	public static void addPetMana(int amount) {
		petMana += amount;
		if (petMana < 0) petMana = 0;
		if (petMana > maxPetMana()) petMana = maxPetMana();
	}
	
	/**
	 * The first pass fills each empty row with the nearest used row below it, which packs every id
	 * at the front. For example, ids [3, 0, 1] become [3, 1, 0].
	 */
	public static void compactItems() {
		for (int i =0; i<items.length;i++) {
			if (items[i][0] ==0) {
				for (int j =i+1; j<items.length;j++) {
					if (items[j][0] !=0) {
						items[i][0] = items[j][0];
						items[i][1] = items[j][1];
						items[j][0] = 0;
						items[j][1] = 0;
						break;
					}
				}
			}
		}
		// The second pass is an exchange sort by ascending id that moves each count with its id,
		// so [3, 1, 0] becomes [1, 3, 0]. The XOR swaps work because j always lies past i, so the
		// two rows differ.
		for (int i =0; i<items.length;i++) {
			if (items[i][0] !=0) {
				for (int j =i+1; j<items.length;j++) {
					if (items[j][0] !=0) {
						if ( items[i][0] > items[j][0]) {
							items[i][0] = items[i][0] ^ items[j][0];
							items[j][0] = items[i][0] ^ items[j][0];
							items[i][0] = items[i][0] ^ items[j][0];
							
							items[i][1] = items[i][1] ^ items[j][1];
							items[j][1] = items[i][1] ^ items[j][1];
							items[i][1] = items[i][1] ^ items[j][1];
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

		// Clear quests
		quests = null;
		// A fresh array drops every taken quest.
		quests = new short[10][5];

		happiness = 70;
		coins = 100;
		level = 1;
		petLevel = 1;
		experience = 0;
		petExperience = 0;

		// Reinitialize learned skills
		skills = new byte[][] {
			{1, 0, 0, 0, 0},
			{1, 0, 0, 0}
		};
		for (int i = 0; i < storyFlags.length; i++) storyFlags[i] = 0;
		for (int i = 0; i < campFlags.length; i++) campFlags[i] = 0;
		// Only slot 0 gets a value, 100 * (0 + 1) = 100; every other slot becomes 0.
		for (int i = 0; i < equipped.length; i++) if (i==0) equipped[i] = 100*(i+1); else equipped[i] = 0;
		// Bonus 0 starts at 1, matching the 1 that getBonus(0) reports before anything is
		// equipped.
		for (int i = 0; i < bonuses.length; i++) if (i==0) bonuses[i] = 1; else bonuses[i] = 0;
		for (int i = 0; i < equipment.length; i++) for (int j = 0; j < equipment[i].length; j++) {
			equipment[i][j] = 0;
		}
		// The bounds come from equipment, whose 15 by 2 shape matches items. Row 0 becomes item 1
		// with a count of 10, and every other item row is cleared.
		for (int i = 0; i < equipment.length; i++) for (int j = 0; j < equipment[i].length; j++){
			if (i==0) {items[i][0] = 1;items[i][1] = 10;}
			else items[i][j] = 0;
		}

		int[] values = new int[] {1,2,5,10,10};
		for (int i = 0; i < stats.length; i++) {stats[i] = (short)values[i];}

		int[] values2 = new int[] {1,3,2,10,12};
		// The bound is stats.length, which is 5 like petStats.
		for (int i = 0; i < stats.length; i++) {petStats[i] = (short)values2[i];}

		// Reset gameplay fields
		posX = 0;
		posY = 0;
		facing = 1;
		offsetX = 0;
		offsetY = 0;
		levelCost = 0;
		petLevelCost = 0;
		// A new game starts on map 1 at tile (15, 6).
		GameState.heroTileX = 15;
		GameState.heroTileY = 6;
		GameState.mapId = 1;

		// Vitals are filled last because the maxima depend on the stats and bonuses just reset:
		// health becomes (10 + 0) * 10 = 100, and the pet's mana 12 * 10 = 120.
		health = maxHealth();
		mana = maxMana();
		petHealth = maxPetHealth();
		petMana = maxPetMana();
	}

	public static int getPetLevel() {return petLevel;}

	/**
	 * Adds XP for the level-based progression and handles level-ups.
	 */
	public static boolean addExperience(int gain) {
		// Returns true when at least one level was gained, or when level 100 is already reached
		// and the threshold is met.
		experience += gain;
		return levelUp();
	}

	private static boolean levelUp() {
		// Up to level 50 the cost is (level + 1)^2 * 10, so level 1 needs 40 and level 2 needs 90.
		// Above 50 the factor grows by 1 per level: level 51 needs 52^2 * 21 = 56784.
		if (level <= 50)
			levelCost = (level + 1) * (level + 1) * 10;
		else
			levelCost = (level + 1) * (level + 1) * (20 + (level - 50));

		if (experience >= levelCost) {
			if (level < 100) {
				experience -= levelCost;
				// The stat gains follow the new level's band: 2 to 30, 31 to 60, then higher.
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
				// Each level-up refills health and mana to the new maxima.
				health = maxHealth();
				mana = maxMana();
				// The recursion takes every further level the remaining experience pays for. Its
				// result is ignored because this call already returns true. For example, 1000
				// experience at level 1 pays 40, 90, 160, 250 and 360 and stops at level 6 with
				// 100 left.
				levelUp(); // cascade in case of multiple thresholds
			} else {
				// At level 100 no more levels are gained, and experience is held at the threshold.
				experience = levelCost;
			}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The stat plus its bonus; the pet getters below use only the pet's own stats, without
	 * bonuses.
	 */
	public static int getConstitution() {return stats[1] + bonuses[1];}
	public static int getStrength() {return stats[0]+ bonuses[0];}
	public static int getPetStrength() {return petStats[0];}
	public static int getPetConstitution() {return petStats[1];}

	/**
	 * Adds XP for the pet's progression and handles its level-ups.
	 */
	public static boolean addPetExperience(int gain) {
		petExperience += gain;
		return petLevelUp();
	}

	private static boolean petLevelUp() {
		if (petLevel <= 50)
			petLevelCost = (petLevel + 1) * (petLevel + 1) * 10;
		else
			petLevelCost = (petLevel + 1) * (petLevel + 1) * (20 + (petLevel - 50));

		if (petExperience >= petLevelCost) {
			if (petLevel < 100) {
				petExperience -= petLevelCost;
				if (++petLevel <= 30) {
					petStats[0] += 2;
					petStats[1] += 1;
					petStats[2] += 3;
					petStats[3] += 2;
					petStats[4] += 1;
				} else if (petLevel > 30 && petLevel <= 60) {
					petStats[0] += 4;
					petStats[1] += 1;
					petStats[2] += 5;
					petStats[3] += 5;
					petStats[4] += 1;
				} else {
					petStats[0] += 6;
					petStats[1] += 2;
					petStats[2] += 7;
					petStats[3] += 3;
					petStats[4] += 2;
				}
				// Like the hero, the pet is fully restored on each level-up.
				petHealth = maxPetHealth();
				petMana = maxPetMana();
				petLevelUp();

			} else {
				petExperience = petLevelCost;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds an equipment id to the next free slot.
	 * Returns false if no free slot is available.
	 */
	public static boolean addEquipment(int id) {
		// Takes the first row whose id is 0 and resets its second column. Returns false when all
		// 15 rows hold equipment.
		for (int i = 0; i < equipment.length; i++) {
			if (equipment[i][0] == 0) {
				equipment[i][0] = id;
				equipment[i][1] = 0;
				return true;
			}
		}
		return false;
	}
	
	public static boolean addItem(int id, int count) {
		// Stops at the first row that either holds this id or is empty. After resetGame, item 2
		// therefore lands in row 1 behind item 1.
		for (int i = 0; i < items.length; i++) {
			if (items[i][0] == id) {
				items[i][1] += count;
				// An overflowing stack still keeps the items at 99. The false return only reports
				// that some of the count was cut off.
				if (items[i][1] > 99) {
					items[i][1] = 99;
					return false;
				}
				return true;
			} else if (items[i][0] == 0) {
				items[i][0] = id;
				items[i][1] += count;
				if (items[i][1] > 99) {
					items[i][1] = 99;
					return false;
				}
				return true;
			}
				
		}
		// Reached only when every row holds a different, non-zero id.
		return false;
	}

	/**
	 * Compacts the equipment so that everything is packed at the front, then sorts them by id.
	 */
	public static void compactEquipment() {
		for (int i = 0; i < equipment.length; i++) {
			if (equipment[i][0] == 0) {
				for (int j = i + 1; j < equipment.length; j++) {
					if (equipment[j][0] != 0) {
						equipment[i][0] = equipment[j][0];
						equipment[i][1] = equipment[j][1];
						equipment[j][0] = 0;
						equipment[j][1] = 0;
						break;
					}
				}
			}
		}
		for (int i = 0; i < equipment.length; i++) {
			if (equipment[i][0] != 0) {
				for (int j = i + 1; j < equipment.length; j++) {
					if (equipment[j][0] != 0 ){
						if ( equipment[i][0] > equipment[j][0]) {
							equipment[i][0] = equipment[i][0] ^ equipment[j][0];
							equipment[j][0] = equipment[i][0] ^ equipment[j][0];
							equipment[i][0] = equipment[i][0] ^ equipment[j][0];
							
							equipment[i][1] = equipment[i][1] ^ equipment[j][1];
							equipment[j][1] = equipment[i][1] ^ equipment[j][1];
							equipment[i][1] = equipment[i][1] ^ equipment[j][1];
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

		RecordStoreHelper.writeShortArray(record, bonuses, 1);
		RecordStoreHelper.writeShort(record, health, 2);
		RecordStoreHelper.writeShort(record, mana, 3);
		RecordStoreHelper.writeShort(record, petHealth, 4);
		RecordStoreHelper.writeShort(record, petMana, 5);
		RecordStoreHelper.writeShort(record, happiness, 6);
		RecordStoreHelper.writeInt(record, coins, 7);
		RecordStoreHelper.writeShort(record, level, 8);
		RecordStoreHelper.writeInt(record, petLevel, 9);
		RecordStoreHelper.writeInt(record, petExperience, 10);

		RecordStoreHelper.writeShortArray(record, stats, 11);
		RecordStoreHelper.writeIntArray(record, equipped, 12);
		RecordStoreHelper.writeShortArray(record, petStats, 13);

		RecordStoreHelper.writeInt(record, GameState.mapId, 14);

		RecordStoreHelper.writeInt(record, GameState.heroTileX, 15);
		RecordStoreHelper.writeInt(record, GameState.heroTileY, 16);

		// Each row flattens into two ints, id then second value, so int s comes from row s / 2,
		// column s % 2.
		final int equipmentLength = equipment.length << 1;
		int[] equipmentValues = new int[equipmentLength];
		for (int s = 0; s < equipmentValues.length; s++) {
			equipmentValues[s] = equipment[s / 2][s % 2];
		}
		RecordStoreHelper.writeIntArray(record, equipmentValues, 17);
		
		final int itemLength = items.length << 1;
		int[] itemValues = new int[itemLength];
		for (int s = 0; s < itemValues.length; s++) {
			itemValues[s] = items[s / 2][s % 2];
		}
		RecordStoreHelper.writeIntArray(record, itemValues, 18);
		
		// Quest rows flatten five at a time: int s comes from row s / 5, column s % 5.
		final int questLength = quests.length * 5;
		int[] questValues = new int[questLength];
		for (int s = 0; s < questValues.length; s++) {
			questValues[s] = quests[s / 5][s % 5];
		}
		RecordStoreHelper.writeIntArray(record, questValues, 19);
		
		// Nine values: the hero's five skill flags, then the pet's four at positions 5 to 8.
		final int skillLength = 9;
		int[] skillValues = new int[skillLength];
		for (int s = 0; s < skillValues.length; s++) {
			if(s<5) skillValues[s] = skills[0][s];
			else skillValues[s] = skills[1][s-5];
		}
		RecordStoreHelper.writeIntArray(record, skillValues, 20);
		RecordStoreHelper.writeBytes(record, campFlags, 21);
		RecordStoreHelper.writeBytes(record, storyFlags, 22);
		RecordStoreHelper.writeInt(record, experience, 23);
	}
	/**
	 * Loads the entire game state from RecordStore.
	 */
	public static void loadState() {
		final String record = "lieren";
		// GameState.state is set to 0 before any field is read.
		GameState.state = 0;

		// Plain arrays such as bonuses, stats and the flags are replaced by the arrays returned
		// from the reads. The tables below are copied into their existing rows instead.
		bonuses = RecordStoreHelper.readShortArray(record, bonuses, 1);
		health = RecordStoreHelper.readShort(record, health, 2);
		mana = RecordStoreHelper.readShort(record, mana, 3);
		petHealth = RecordStoreHelper.readShort(record, petHealth, 4);
		petMana = RecordStoreHelper.readShort(record, petMana, 5);
		happiness = RecordStoreHelper.readShort(record, happiness, 6);
		coins = RecordStoreHelper.readInt(record, coins, 7);
		level = RecordStoreHelper.readShort(record, level, 8);
		petLevel = RecordStoreHelper.readInt(record, petLevel, 9);
		petExperience = RecordStoreHelper.readInt(record, petExperience, 10);

		stats = RecordStoreHelper.readShortArray(record, stats, 11);
		equipped = RecordStoreHelper.readIntArray(record, equipped, 12);
		petStats = RecordStoreHelper.readShortArray(record, petStats, 13);

		GameState.mapId = RecordStoreHelper.readInt(record, GameState.mapId, 14);

		GameState.heroTileX = RecordStoreHelper.readInt(record, GameState.heroTileX, 15);
		GameState.heroTileY = RecordStoreHelper.readInt(record, GameState.heroTileY, 16);

		final int equipmentLength = equipment.length << 1;
		// Reads into a fresh array of the expected length, then copies the values back by the same
		// s / 2 and s % 2 mapping that saveState used.
		int[] equipmentValues = RecordStoreHelper.readIntArray(record, new int[equipmentLength], 17);
		for (int s = 0; s < equipmentValues.length; s++) {
			equipment[s / 2][s % 2] = equipmentValues[s];
		}
		
		final int itemLength = items.length << 1;
		int[] itemValues = RecordStoreHelper.readIntArray(record, new int[itemLength], 18);
		for (int s = 0; s < itemValues.length; s++) {
			items[s / 2][s % 2] = itemValues[s];
		}
		
		final int questLength = quests.length * 5;
		int[] questValues = RecordStoreHelper.readIntArray(record, new int[questLength], 19);
		for (int s = 0; s < questValues.length; s++) {
			// Quest and skill values were saved as ints and are narrowed back to short and byte.
			quests[s / 5][s % 5] = (short)questValues[s];
		}
		
		final int skillLength = 9;
		int[] skillValues = RecordStoreHelper.readIntArray(record, new int[skillLength], 20);
		for (int s = 0; s < skillValues.length; s++) {
			if(s<5) skills[0][s] = (byte)skillValues[s];
			else skills[1][s-5] = (byte)skillValues[s];
		}
		
		campFlags = RecordStoreHelper.readBytes(record, campFlags, 21);
		storyFlags = RecordStoreHelper.readBytes(record, storyFlags, 22);
		experience = RecordStoreHelper.readInt(record, experience, 23);
	}

}
