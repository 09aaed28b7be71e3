/*
 * Holds the game's fixed text and number tables, built once in the constructor, and answers
 * lookups on them. Most tables are keyed by a decimal id string in column 0. Each getter scans
 * rows in order, compares each key with String.valueOf of the requested id, and returns one cell,
 * a parsed integer, or the row's remaining cells as a new array. It returns null or 0 when nothing
 * matches. The event table is read by row position instead, through the column-index fields, and
 * its script and quest columns hold ids that appear in the dialogue and quest tables.
 */
package unnamed;

public final class GameTextData {
    /**
     * Column indexes into each eventTable row, passed as the column argument of getEventValue.
     * kindColumn is set here and the rest in the constructor, which leaves column 0 as the key
     * that countEntries matches.
     */
    byte kindColumn = 1;
    byte shownColumn;
    byte xColumn;
    byte yColumn;
    byte directionColumn;
    byte movingColumn;
    byte scriptColumn;
    byte questColumn;
    /**
     * Fifteen rows of ten numeric strings. For example, row 3 has x 3, y 20 and script 2. Every
     * script-column value is a dialogueScripts id, and the nonzero quest-column values 1 to 3 are
     * quest ids.
     */
    String[][] eventTable;
    /**
     * Each row is an id followed by pairs of a speaker code (-1, 0, 1 or 2 here) and a line of
     * text, so the array returned by getDialogueScript alternates code and text. Id 1002 occurs
     * twice, and lookups return the first row.
     */
    private String[][] dialogueScripts;
    String[][] missionNames;
    /**
     * Keyed by quest id, with the same speaker-code and text pairs as dialogueScripts.
     */
    private String[][] npcDialogues;
    private String[][] missionGoals;
    /**
     * Columns are id, text, an id that also appears in dialogueScripts (1000, 1001, 1002), and a
     * count. getItemInt reads the numeric columns 2 and 3.
     */
    String[][] questDescriptions;
    private String[][] questRewards;
    /**
     * Integer rows exist only for quests 1 and 2. Columns 2 and 4 equal the two amounts quoted in
     * the matching questRewards text, for example 400 and 150 for quest 1.
     */
    int[][] rewardTable;

    public GameTextData() {
        this.shownColumn = 2;
        this.xColumn = 3;
        this.yColumn = 4;
        this.directionColumn = 5;
        this.movingColumn = 6;
        this.scriptColumn = 7;
        this.questColumn = 8;
        this.eventTable = new String[][]{{"0", "4", "1", "1", "29", "0", "0", "3002", "0", "0"}, {"0", "1", "1", "14", "26", "0", "0", "3000", "0", "0"}, {"0", "4", "1", "20", "26", "0", "0", "3001", "0", "0"}, {"0", "5", "1", "3", "20", "3", "0", "2", "0", "0"}, {"0", "9", "1", "30", "8", "2", "0", "3", "0", "0"}, {"0", "1", "1", "26", "17", "3", "0", "5", "2", "0"}, {"0", "4", "1", "25", "12", "2", "0", "6", "0", "0"}, {"0", "11", "1", "24", "7", "0", "0", "7", "1", "0"}, {"0", "1", "1", "6", "8", "0", "0", "12", "3", "0"}, {"1", "11", "1", "1", "17", "3", "0", "1000", "0", "0"}, {"1", "4", "1", "12", "8", "3", "0", "10", "0", "0"}, {"1", "5", "1", "7", "11", "1", "0", "11", "0", "0"}, {"2", "12", "1", "3", "21", "2", "0", "1001", "0", "0"}, {"3", "12", "1", "8", "16", "0", "0", "1002", "0", "0"}, {"1000", "100", "1", "24", "7", "0", "0", "2000", "0", "0"}};
        this.dialogueScripts = new String[][]{{"0", "-1", "你好~"}, {"3000", "0", "我们这里有上好的武器,来看看吧(左右方向键或者键4,6切换买/卖)~顺带一提,这里只收武器哦~"}, {"3001", "-1", "我们这里有出门必备良药,来看看吧(左右方向键或者键4,6切换买/卖)~顺带一提,这里只收道具哦~"}, {"3002", "-1", "休息一晚只要100,没有特殊服务,但保证安心舒适,要不要来一晚啊?"}, {"2", "-1", "我们这里可是风景秀丽啊~"}, {"3", "-1", "馆主不在,谢绝参观,什么?是来看我的?那有没有带礼物啊~"}, {"5", "-1", "请随便参观,不用付钱~"}, {"6", "-1", "为什么旅馆的灯一黑生命和法力就能回复满呢?"}, {"7", "-1", "旅馆在城西边,那边睡一觉你就会回复到最佳状态~"}, {"10", "2", "抱歉!你身上有海的味道,你刚从海上来吧!我想去海边,但迷路了,能打听个路吗?", "1", "法雷尔:当然没问题,你看哦!我身后这条路是一直通往海边的.", "2", "那真是太好了,非常的感谢你,欢迎你来到阿尔塔尼亚大陆告诉你个秘密,按左键可调出的菜单哦.", "1", "法雷尔:我还有急事,能不能…….", "2", "左软键能打开菜单,会分别出现道具,装备,魔法,宠物,任务,设置,帮助,保存,退出和返回这十个功能选项.$-道具 -$就是消耗品放置的选项,生命值过低就需要补充了.$-装备 -$是放置武器和防具的选项,记得换上最强的武器来进行冒险.$-魔法 -$魔法中记录了你所学会的魔法,告诉你他的基本原理等等.$-宠物 -$宠物是战斗时的好帮手,这里可以查看他的状态.$-任务 -$接受了的任务会记录在这里,这样冒险就有目的了,当然还有不错的回报.$-设置 -$让你对游戏音乐进行开关设置.$-帮助 -$就是像我这样,详细地为你叙述你所不明白的地方.$-保存 -$就是记录你的冒险,下次可以继续游戏.$-退出 -$要退出游戏就直接选择退出吧,冒险累了也需要休息一下啊.$-返回 -$就是离开菜单选项.$好了,有什么不懂的吗?", "1", "法雷尔:…….", "2", "呵呵,问你个路结果说的比你还多啊.再见,我知道怎么走了,祝你平安啊,希望能再碰到你.", "1", "法雷尔:……我可不想了."}, {"11", "1", "法雷尔:恩,大叔,你挡着路了。", "-1", "你叫我什么?", "1", "法雷尔:大叔~", "-1", "你才大输呢!呸呸呸呸,真是个乌鸦嘴,难怪我最近总是输,比赛输给人,工作业绩也输给人,估计就你这个乌鸦嘴在这捣乱吧!", "1", "法雷尔:……", "-1", "看什么看?再看小心我扁你~", "1", "法雷尔:那……大赢你赶快让一下。", "-1", "你刚刚叫我什么?", "1", "法雷尔:大赢,麻烦你让下路。", "-1", "看看,现在的小孩就是会说话,好了,好了,看在你让我满开心的份上,告诉你一个属于这个大陆的秘密好了!保持宠物的饥饿度哦,饥饿度为0就会死亡,如果不幸死亡,可以使用天地叶来复活宠物。", "1", "法雷尔:……", "-1", "别这样嘛!小孩子真是心急!好了,让你过去吧!"}, {"12", "-1", "我果然没看错人."}, {"1000", "-1", "战斗选单按左右或者键4,6来选择,按5或者中间键确认,在选单状态下按左软键可以调出菜单来退出游戏,战斗中每次进攻宠物的饥饿度会下降,随着等级的提升人物也会获得强力的技能,想要进城吗?出了这里可就再也不能回来了!即使这样也要去吗?", "1", "法雷尔:是的!", "-1", "那就先来打败我吧!", "1", "法雷尔:那我就不客气了~"}, {"1001", "1", "法雷尔:你就是水后吧!", "-1", "水后:你是谁?为什么会知道我是水后。", "1", "法雷尔:当然是别人告诉我的。", "-1", "水后:来找茬的?", "1", "法雷尔:只是想问你一些关于碎片的事……", "-1", "水后:呵呵……果然是来找茬的!你……", "1", "法雷尔:嗯?", "-1", "水后:快阻止我……我……我不想伤人。", "1", "法雷尔:嗯?你怎么了?", "-1", "水后:快阻止~~~呵呵,既然你是来找茬的,我自然不能就这么放你回去咯。我要~~~阻止我,快~~~阻止我~~~", "1", "法雷尔:难道你被什么控制了?", "-1", "水后:求你,阻止~~~我!!!!", "1", "法雷尔:好,我答应你!!"}, {"1002", "1", "法雷尔:喂,老兄,你有没有看到过奇怪的碎片?", "-1", "神秘男子:你在跟我说话吗?", "1", "法雷尔:不然你以为我跟谁说话?", "-1", "神秘男子:你好大的胆子敢这么跟我说话?", "1", "法雷尔:哈?为什么我不能这么跟你说话呢?", "-1", "神秘男子:很好,既然你不知死活,那么我就~~~不要乱来,非要伤人才行么?", "1", "法雷尔:嗯?", "-1", "神秘男子:对,非要伤人,你给我退下,这些年你过的什么生活?要不是我你能这么神气?", "1", "法雷尔:哈?", "-1", "神秘男子:我现在就让面前这个看不起人的家伙~~~~杀了我,快杀了我,我不想伤人的~~~~~你闭嘴!!", "1", "法雷尔:奇怪的家伙,不知道在说些什么,不过跟水后还真有些像,好,我答应你!杀了你。"}, {"1002", "-1", "发现敌情!"}, {"2000", "-1", "发现敌情!"}};
        this.missionNames = new String[][]{{"1", "清理狼怪"}, {"2", "灭贼行动"}, {"3", "帮助主教"}};
        this.npcDialogues = new String[][]{{"1", "-1", "最近城镇南面树林中,会出现很多的狼怪,商人们都不敢从那里经过,城镇快与外界隔绝了.你能帮我们处理下这个问题吗?只要去消灭南树林的野狼,取回5个狼爪,我就会给你报酬咯~."}, {"2", "-1", "呀,树林中有很多肌肉男,他们经常出没骚扰居民们,平时躲在南树林里,帮帮忙吧,看你这身打扮一定很厉害,拜托了~"}, {"3", "1", "法雷尔:你怎么了?看上去好象遇到麻烦了。", "-1", "年轻人,你不是这里的人吧!", "1", "法雷尔:看的出来吗?", "-1", "恩,因为你带着不属于这个大陆的生物龙布鲁,龙布鲁它可是只有在海的彼的岸千叶国才有的生物。而且既然你拥有龙布鲁,就证明你是拥有强大能力的人。嗯……我确实有些……不,或许你的话,可以帮我,你愿意吗?", "1", "法雷尔:嗯,那也得看我能不能帮上忙啊?最少你得先告诉我,你究竟遇到什么麻烦了?", "-1", "你虽然刚到这个大陆不久,但是这个大陆流传着一个古老的传说,你应该知道吧!", "1", "法雷尔:你是说那个关于魔子转生,魔王复活的那个?", "-1", "既然你知道,那么就好说多了。最近这个大陆好多地方都莫名其妙的发生地震,而且不少火山都因为地震变的蠢蠢欲动了。", "1", "法雷尔:你的意思是,这是魔子转生的征兆?", "-1", "你真聪明,我就是这个意思,所以我需要你的帮助,帮我寻找阻止魔子转生的碎片,然后回来告诉我。当然如果你能帮助这片大陆,我也不会让你白白帮忙的,我将拥立你为王。", "1", "法雷尔:你真厉害,竟然知道我是谁?", "-1", "那当然,因为你带着龙布鲁啊!", "1", "法雷尔:呵呵!那好,反正我也需要历练,我就帮你这个忙了。", "-1", "很好,那么这个使命就由你来完成了。对了,最近南边最深的内海那,好象有很多渔夫都无故失踪了,据说好象与水后有关,或许那是个线索,你看着办吧!"}};
        this.missionGoals = new String[][]{{"1", "-1", "请去消灭南树林的野狼,取回5个狼爪,我就会给你非常丰厚的报酬~."}, {"2", "-1", "肌肉男躲在南树林里,消灭5个,我会非常感谢你的~"}, {"3", "-1", "这个大陆的未来要靠你了~"}};
        this.questDescriptions = new String[][]{{"1", "(重复)去消灭南树林的野狼,并获得5个狼爪~.", "1000", "5"}, {"2", "(重复)肌肉男躲在南树林里,消灭5个~", "1001", "5"}, {"3", "寻找阻止魔王复活的碎片.", "1002", "2"}};
        this.questRewards = new String[][]{{"1", "-1", "很感谢你啊,商人们也说现在贸易变得安全了呢,他们执意要我代送给你这些,收下吧.$获得金钱400,经验150"}, {"2", "-1", "谢谢了,不会再有居民被骚扰了,这是你应得的.$获得金钱300,经验100"}, {"3", "-1", "太好了,你拯救了这个大陆,那么我也会履行我的诺言。"}};
        this.rewardTable = new int[][]{{1, 0, 400, 9999, 150}, {2, 0, 300, 9999, 100}};
    }

    public final String getQuestDescription(int questId) {
        int row;
        for (row = 0; row < this.questDescriptions.length; ++row) {
            // Matching uses string equality, so keys must be plain decimal text. A stored key such
            // as "01" would never match 1.
            if (this.questDescriptions[row][0].equals(String.valueOf(questId))) {
                return this.questDescriptions[row][1];
            }
        }

        // An unknown id yields null, so callers must check before using the text.
        return null;
    }

    public final int getItemInt(int questId, int col) {
        int row;
        for (row = 0; row < this.questDescriptions.length; ++row) {
            if (this.questDescriptions[row][0].equals(String.valueOf(questId))) {
                // col must point at a numeric cell, because column 1 holds text and parseInt would
                // throw NumberFormatException there. For example, getItemInt(3, 3) parses "2" and
                // returns 2.
                return Integer.parseInt(this.questDescriptions[row][col]);
            }
        }

        // An unknown quest id gives 0 rather than an error.
        return 0;
    }

    public final String getQuestName(int id) {
        int row;
        for (row = 0; row < this.missionNames.length; ++row) {
            // Same scan as getQuestDescription, but over missionNames, whose rows have only an id
            // and a name.
            if (this.missionNames[row][0].equals(String.valueOf(id))) {
                return this.missionNames[row][1];
            }
        }

        return null;
    }

    public final String[] getMissionGoals(int missionId) {
        String[] lines;
        int row;
        for (row = 0; row < this.missionGoals.length; ++row) {
            if (this.missionGoals[row][0].equals(String.valueOf(missionId))) {
                // Copies every cell after the id into a fresh array, so the caller gets the row
                // without its key. Mission 1 has three cells, so the result holds two: "-1" and
                // the goal text.
                lines = new String[this.missionGoals[row].length - 1];
                int index;
                for (index = 0; index < lines.length; ++index) {
                    lines[index] = this.missionGoals[row][index + 1];
                }

                return lines;
            }
        }

        return null;
    }

    public final String[] getNpcDialogue(int missionId) {
        String[] lines;
        int row;
        for (row = 0; row < this.npcDialogues.length; ++row) {
            if (this.npcDialogues[row][0].equals(String.valueOf(missionId))) {
                // The array is one shorter than the row because the key is dropped. Quest 3's
                // conversation therefore comes back as alternating speaker codes and lines,
                // starting with code "1".
                lines = new String[this.npcDialogues[row].length - 1];
                int index;
                for (index = 0; index < lines.length; ++index) {
                    lines[index] = this.npcDialogues[row][index + 1];
                }

                return lines;
            }
        }

        return null;
    }

    public final String[] getRewards(int missionId) {
        String[] lines;
        int row;
        for (row = 0; row < this.questRewards.length; ++row) {
            if (this.questRewards[row][0].equals(String.valueOf(missionId))) {
                // Quest 3 has no rewardTable row, so this text may be the only reward data for it.
                lines = new String[this.questRewards[row].length - 1];
                int index;
                for (index = 0; index < lines.length; ++index) {
                    lines[index] = this.questRewards[row][index + 1];
                }

                return lines;
            }
        }

        return null;
    }

    public final String[] getDialogueScript(int scriptId) {
        String[] lines;
        int row;
        for (row = 0; row < this.dialogueScripts.length; ++row) {
            if (this.dialogueScripts[row][0].equals(String.valueOf(scriptId))) {
                // Script 10's row has 17 cells, so the result holds 16, which is eight code and
                // text pairs. A repeated id such as 1002 always resolves to its first row.
                lines = new String[this.dialogueScripts[row].length - 1];
                int index;
                for (index = 0; index < lines.length; ++index) {
                    lines[index] = this.dialogueScripts[row][index + 1];
                }

                return lines;
            }
        }

        return null;
    }

    // Counts the event rows whose first column equals the given value.
    public final int countEntries(int key) {
        int count = 0;
        int row;
        for (row = 0; row < this.eventTable.length; ++row) {
            // The null check skips rows without a key before parseInt, and a non-numeric key would
            // throw. Key 0 counts 9 rows, key 1 counts 3, and keys 2, 3 and 1000 count 1 each.
            if (this.eventTable[row][0] != null && Integer.parseInt(this.eventTable[row][0]) == key) {
                ++count;
            }
        }

        return count;
    }

    // Returns the given column of the event row at the given index, or 0 if there is no such row.
    public final int getEventValue(int rowIndex, int column) {
        int row;
        for (row = 0; row < this.eventTable.length; ++row) {
            // Only the row whose position equals rowIndex can match, so a negative or too-large
            // index returns 0. For example, getEventValue(14, scriptColumn) parses "2000" and
            // returns 2000.
            if (this.eventTable[row][0] != null && row == rowIndex) {
                return Integer.parseInt(this.eventTable[row][column]);
            }
        }

        return 0;
    }
}
