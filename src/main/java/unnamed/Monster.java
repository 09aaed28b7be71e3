/*
 * Represents one battle enemy. The constructor picks a stat and animation preset by kind. update
 * is called repeatedly to step a small state machine, and paint draws the name, the health bar,
 * the sprite, hit effects and damage numbers for the current state. actionState 4 is idle, 5 is
 * the run toward an ally with its attack and return, 6 is the hit reaction and 10 is the death
 * fade. update raises triggered when BattleState.hitSignal reaches 2 for this bar slot, and the
 * next paint turns that flag into damage, a hit effect and a damage number. Drawing stops once
 * alive turns false after every death particle has shrunk away.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The images field must hold this monster's frames before paint runs or the death setup in update
 * reaches its particles, because both index it without a check.
 */
public final class Monster extends Screen
{
    // 显示坐标（屏幕）
    public int posX;
    public int posY;
    public int agility;
    /**
     * Half of this width is added to posX to place the hit effect, and half is taken off the
     * target ally's x when aiming the approach.
     */
    public short bodyWidth;

    public short bodyHeight;

    public boolean alive = true;            // 是否活着
    /**
     * Once set, update forces actionState 10 on every call and skips the hit trigger, while alive
     * stays true until the particles are gone.
     */
    public boolean dead;                   // 是否死亡控制


    int type;                              // 怪物类型
    private int kind;

    /**
     * Also picks the row of barPositions, so only 0 and 1 are valid.
     */
    public int positionIndex = 0;   // 血条位置索引，反击时判断是否轮到自己
    public byte shadowWidth;
    private String name;

    private Effect[] projectiles;           // 伤害数字
    private Effect[] effects;      // 受击特效
    // 怪物位置信息
    int routeIndex;

    /**
     * Cycles through 0 to 10 during the death state and drives the blink in paint.
     */
    private byte rotateCount;

    private Image bulletImage;
    private Image[] effectImages;
    /**
     * Death particles: ten slots filled when hp reaches zero, each drawn as a white circle and set
     * back to null once it shrinks below diameter 2.
     */
    private Effect[] particles;

    /**
     * Starts in the idle state 4.
     */
    public byte actionState = 4;


    // 怪物基础信息
    private int hp;                   // 生命值
    private int maxHp;               //最大生命值
    private int maxShield;
    private int defense;
    private int magicDefense;
    private int attack;
    private int hpBase;

    // 属性
    private int jumpStep = 5;                  // 移动时跳跃的 步长值
    /**
     * Image indices played in order while attacking; frameDurations is indexed by the same
     * skillIndex, and every preset gives both arrays the same length.
     */
    private byte[] skillFrames;
    /**
     * Vertical draw shift added to posY in every state; the presets use -20 for kinds 3, 7 and 10.
     */
    private int yOffset;
    /**
     * Small horizontal shift that update cycles through 0 to 2 during the hit state, so the sprite
     * shakes.
     */
    private byte xOffset;
    /**
     * Extra x offset for the second sprite that type 6 draws on skill frame 12; it grows by
     * extraStep, which itself grows by 2 each tick.
     */
    private int extraX;
    private int extraStep;
    /**
     * Set by update when a hit lands on this slot and cleared by paint after it has applied the
     * damage.
     */
    private boolean triggered;
    /**
     * arrived marks the end of the outward run and returning marks the run back; both false means
     * still approaching.
     */
    private boolean arrived;
    private boolean returning;
    private int jumpProgress;    // 位移偏移计算值
    /**
     * Frames played while moving in state 5, stepped by walkFrame.
     */
    private byte[] idleFrames;
    private byte[] castFrames;
    /**
     * Frames looped in the idle state 4, stepped by attackFrame.
     */
    private byte[] walkFrames;
    private byte walkFrame;
    /**
     * Cursor into both skillFrames and frameDurations.
     */
    private byte skillIndex;
    private byte attackFrame = 0;
    /**
     * Image index values that land the monster's blow when the attack reaches them.
     */
    private byte[] triggerSkills;
    private byte[] frameDurations;
    /**
     * Tick counter shared by every animation; it is reset whenever a frame changes and on arrival.
     */
    private byte frameTick = 0;
    /**
     * Nonzero makes every draw go through RotatedImageDrawer.drawRotated instead of drawImage.
     */
    private int flashTimer = 0;
    private boolean projectilesActive;
    private  boolean effectsActive;

    /**
     * Frame images indexed by the byte values in the frame arrays; the constructor does not set
     * this.
     */
    Image[] images;
    private int goldReward;
    private int expReward;
    private byte startState = 0;
    /**
     * Copied into flashTimer when the attack sequence ends, so the run back is drawn through the
     * rotated path.
     */
    private byte endState = 1;
    /**
     * Counts three-call blocks of the hit shake; the third block ends the hit state.
     */
    private byte hitTick = 0;

    /**
     * Pairs of (value, chance): update passes the first to BattleState.addDrop when a roll is at
     * or below the second.
     */
    private short[] drops;

    /**
     * Gates the health bar; the constructor sets it true.
     */
    private boolean active = false;

    /**
     * Bottom-left anchors for the name and health bar, one per positionIndex.
     */
    private short[][] barPositions= { {14, 294}, {165, 294}};

    /**
     * Lazily builds the two five-slot pools, hit effects over effectImages and damage numbers over
     * bulletImage, and returns false on both paths; the constructor calls it so paint can index
     * both pools without null checks.
     */
    public final boolean isActive(){
        if (this.effects==null) {
            effects=new Effect[5];
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] == null) {
                    effects[i] = new Effect(effectImages);
                }
            }


        }
        if(projectiles==null){
            projectiles=new Effect[5];
           for(int i=0;i<projectiles.length;i++){
               if(projectiles[i]==null){
                   projectiles[i] = new Effect(bulletImage);
               }
           }
            return false;

        }
        return false;

}
    /**
     * Takes the screen position and a kind from 0 to 10 that selects stats, frame tables, rewards
     * and drops; monsterType and flipped are not read.
     */
    public Monster(int x, int y, int kind, byte monsterType, boolean flipped, Image bulletImage, Image[] effectImages){
        this.posX=x;
        this.posY=y;
        this.kind=kind;

        flashTimer=0;
        active=true;
        this.bulletImage=bulletImage;
        this.effectImages=effectImages;

        particles= new Effect[10];




        // Each case gives skillFrames and frameDurations equal lengths, and names at least one
        // skill frame in triggerSkills so the attack deals damage.
        switch (this.kind){
            case 0:
                attack = 30;
                defense = 17;
                hpBase = 90;
                magicDefense = 45;
                agility = 35;


                yOffset = 20;
                shadowWidth = 50;
                bodyHeight = 90;
                bodyWidth = 60;
                expReward = 700;
                type=0;
                goldReward = 1500;
                jumpStep = 10;

                name = "双子恶魔";

                // 动画
                frameDurations = new byte[]{15, 5};  // 每帧持续时间
                // For kind 0 the blow lands on image 4, the second entry of skillFrames, so damage
                // is computed when skillIndex moves from 0 to 1.
                triggerSkills = new byte[1];  // 出手判定帧
                triggerSkills[0]= 4;
                walkFrames = new byte[]{0, 1, 2};
                idleFrames = new byte[]{0, 1, 2};//移动
                skillFrames = new byte[]{3, 4};//攻击
                castFrames = new byte[]{5}; //死亡

                // Kind 0 offers value 1 against a chance of 50 and value 1002 against 100.
                drops = new short[] {1, 50, 1002, 100};
                break;
            case 1:
                type= 1;
                attack = 4;
                defense  = 1;
                hpBase = 10;
                magicDefense = 2;
                agility = 10;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 15;
                bodyWidth = 60;
                expReward = 15;
                goldReward = 40;
                jumpStep = 9;
                name = "野狼";

                frameDurations= new byte[]{5, 5};
                triggerSkills = new byte[1];
                triggerSkills[0]= 5;
                walkFrames = new byte[]{0, 8};
                skillFrames = new byte[]{4, 5};
                idleFrames = new byte[]{1,2,3,2,1};
                castFrames = new byte[]{7};
                drops = new short[] {1, 40, 201, 10, 1000, 100};
                break;
            case 2:
                type= 2;
                attack = 5;
                defense = 2;
                hpBase = 20;
                magicDefense = 1;
                agility = 15;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 52;
                bodyWidth = 60;
                expReward = 45;
                goldReward = 30;
                jumpStep = 10;
                name = "肌肉男";

                frameDurations= new byte[]{8, 2, 2};
                triggerSkills = new byte[1];
                triggerSkills[0]= 6;
                walkFrames = new byte[]{0, 8};
                idleFrames = new byte[]{1,2,3,2,1};
                skillFrames = new byte[]{4, 5, 6};
                castFrames = new byte[]{7};
                drops = new short[] {1, 55, 1001, 100};
                break;
            case 3:
                type= 3;
                attack = 25;
                defense = 18;
                hpBase = 35;
                magicDefense = 20;
                agility = 25;
                yOffset = -20;
                shadowWidth = 50;
                bodyHeight = 60;
                bodyWidth = 60;
                expReward = 150;
                goldReward = 5;
                jumpStep = 10;
                name = "怪鹰";

                frameDurations= new byte[]{2,2, 5, 2,2};
                triggerSkills = new byte[1];
                triggerSkills[0]= 6;
                idleFrames = new byte[]{0, 1, 2,3,4};
                walkFrames = new byte[]{0, 1, 2,3,4};
                skillFrames = new byte[]{4, 5, 6,7,8};
                castFrames = new byte[]{10};
                drops = new short[] {1, 50};
                break;

            case 4:
                type=4;
                attack = 10;
                attack = 22;
                defense = 10;
                hpBase = 75;
                magicDefense = 40;
                agility = 25;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 22;
                bodyWidth = 60;
                expReward = 1000;
                goldReward = 1000;
                jumpStep = 10;
                name = "水后";

                frameDurations= new byte[]{2, 5, 2, 2,2 };
                triggerSkills = new byte[1];
                triggerSkills[0]= 7;


                walkFrames = new byte[]{0, 1, 2, 3};
                skillFrames = new byte[]{6, 7, 8, 9,10};
                idleFrames = new byte[]{4,5,6};
                castFrames = new byte[]{12};
                drops = new short[] {1, 50};
                break;
            case 5://虾形态
                type= 5;

                attack = 10;
                defense = 5;
                hpBase = 25;
                magicDefense = 10;
                agility = 20;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 22;
                bodyWidth = 60;
                expReward = 100;
                goldReward = 55;
                jumpStep = 10;
                name = "小小虾";

                frameDurations= new byte[]{2, 5,  2,2,2,2};
                triggerSkills = new byte[1];
                triggerSkills[0]= 8;

                walkFrames = new byte[]{3, 4, 5};

                idleFrames = new byte[]{0,1,2};
                skillFrames = new byte[]{6,7,8,9,10,11};
                castFrames = new byte[]{13};
                drops = new short[] {1, 10, 302, 9, 303, 5};
                break;
            case 6:
                type=6;
                attack = 35;
                defense = 20;
                hpBase = 40;
                magicDefense = 25;
                agility = 25;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 22;
                bodyWidth = 80;
                expReward = 20;
                goldReward = 150;
                jumpStep = 10;
                name = "人面狮";

                frameDurations= new byte[]{2, 2, 8 };
                triggerSkills = new byte[1];
                triggerSkills[0]= 12;

                walkFrames = new byte[]{0, 1, 2, 3,4};
                idleFrames = new byte[]{4,5,6,7,8,9};
                skillFrames = new byte[]{10,11,12};
                castFrames = new byte[]{12};  //死亡
                drops = new short[] {1, 50, 104, 3, 103, 3};

                break;
            case 7: //灵
                type= 7;
                attack = 20;
                defense = 15;
                hpBase = 30;
                magicDefense = 15;
                agility = 20;
                yOffset = -20;
                shadowWidth = 25;
                bodyHeight = 22;
                bodyWidth = 60;
                expReward = 120;
                goldReward = 100;
                jumpStep = 10;
                name = "幽灵";

                frameDurations= new byte[]{2, 5,  2};
                triggerSkills = new byte[1];
                triggerSkills[0]= 8;

                walkFrames = new byte[]{0, 1, 2, 3};
                idleFrames = new byte[]{4,5,6};
                skillFrames = new byte[]{7,8,9};
                castFrames = new byte[]{11};

                drops = new short[] {1, 50, 402, 7, 203, 1};
                break;
            case 8:
                type= 8;

                attack = 3;
                defense = 1;
                hpBase = 5;
                magicDefense = 1;
                agility =3;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 15;
                bodyWidth = 60;
                expReward = 15;
                goldReward = 20;
                jumpStep = 10;
                name = "小虫虫";

                frameDurations= new byte[]{2, 2, 5, 2,2,2,2 };
                triggerSkills = new byte[1];
                triggerSkills[0]= 7;
                walkFrames = new byte[]{0,13};
                idleFrames = new byte[]{0, 1, 2,3,4};
                skillFrames = new byte[]{4, 5, 6, 7, 8,9,10};
                castFrames = new byte[]{12};

                drops = new short[] {1, 10, 102, 15};
                break;
            case 9:
                type= 9;
                attack = 40;
                defense = 30;
                hpBase = 70;
                magicDefense = 75;
                agility = 55;
                yOffset = 0;
                shadowWidth = 50;
                bodyHeight = 22;
                bodyWidth = 60;
                expReward = 1200;
                goldReward = 2000;
                jumpStep = 10;
                name = "主教";

                frameDurations= new byte[]{2, 2, 2 ,2,2,2};
                triggerSkills = new byte[1];
                triggerSkills[0] = 10;

                walkFrames = new byte[]{0,1, 2, 3};
                idleFrames = new byte[]{2,3,4,3,2};
                skillFrames = new byte[]{5,6,7,8,9,10};
                castFrames = new byte[]{12};

                drops = new short[] {1, 50};

                break;
            case 10:
                type=10;
                attack = 35;
                defense = 25;
                hpBase = 65;
                magicDefense = 60;
                agility = 45;
                yOffset = -20;
                shadowWidth = 50;
                bodyHeight = 22;
                bodyWidth = 60;
                expReward = 1000;
                goldReward = 1000;
                jumpStep = 10;
                name = "波洛克";

                frameDurations= new byte[]{2, 2, 2 ,2,2,2};
                triggerSkills = new byte[1];
                triggerSkills[0] = 8;

                walkFrames = new byte[]{0,1, 2, 3};
                idleFrames = new byte[]{0,1,2,3};
                skillFrames = new byte[]{4,5,6,7,8,9};
                castFrames = new byte[]{11};
                drops = new short[] {1, 50, 1002, 100};
                break;
        }
        // Health is derived from hpBase: kind 1 with hpBase 10 starts at 100 + 100 = 200 hp.
        hp = 100 + hpBase*10;
        maxHp = hp;
        // Kind 1 with magicDefense 2 gets 100 + 20 = 120.
        maxShield = 100 +magicDefense*10;

        // Builds the effect and damage-number pools now, after bulletImage and effectImages are
        // stored.
        isActive();

    }

    // 受击时使用的帧
    private int getSkillFrame()
    {

        // Only state 6 picks a per-type hit image, for example 5 for types 0 and 1 and 14 for type
        // 6; any other state or type yields image 0.
        switch(actionState)
        {
            case 6:
                switch(type)
                {
                    case 0:
                    case 1:
                        return 5;
                    case 2:
                        return 2;
                    case 3:
                        return 9;
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        return 11;
                    case 5:
                        return 12;
                    case 6:
                        return 14;
                    default:
                        return 0;
                }
        }
        return 0;
    }


    /**
     * Draws nothing once alive is false; the hit is applied here rather than in update, so damage
     * lands on the first paint after update sets triggered.
     */
    public final void paint(Graphics g) {

        if (alive) {
            // The name sits just above the bar, since both use the same anchor and the name is
            // bottom-aligned.
            TextPager.drawShadowedString(g,name,barPositions[positionIndex][0],barPositions[positionIndex][1],(byte)(Graphics.BOTTOM|Graphics.LEFT), 0xFFFFFF,0);

            if(active){
                drawHpFrame(g,barPositions[positionIndex][0],barPositions[positionIndex][1],48,9);
            if(hp!=0){
                // The fill width comes from TextPager.scale(hp, maxHp, 47) and sits at offset (1,
                // 2) inside the 48 by 9 frame; an hp of zero skips the fill entirely.
                int shieldByte=TextPager.scale(hp,maxHp,47);

                fillHpBar(g,barPositions[positionIndex][0]+1,barPositions[positionIndex][1]+2,shieldByte,5);
            }
            }

            // Type 0 is centred on posY minus half the height of images[0], while every other type
            // is anchored at its bottom centre on posY.
            switch (actionState) {
                case 4:
                    switch (this.type){
                        case 0:
                        if (flashTimer == 0) {
                            g.drawImage(images[walkFrames[attackFrame]], posX, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            RotatedImageDrawer.drawRotated(g,images[walkFrames[attackFrame]], posX, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER, 1);
                        }
                        break;
                        default:
                            if (flashTimer == 0) {
                                g.drawImage(images[walkFrames[attackFrame]], posX, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER);
                            } else {
                                RotatedImageDrawer.drawRotated(g,images[walkFrames[attackFrame]], posX, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER, 1);
                            }
                            break;
                    }
                    break;
                case 5:

                        // During the attack the current skill frame is shown; on the way out and
                        // back the moving frames are shown instead.
                        if(arrived&&!returning)
                        {  switch (this.type){
                            case 0:
                            if (flashTimer == 0)
                            {
                                g.drawImage(images[skillFrames[skillIndex]], posX + xOffset, posY-(images[0].getHeight()) + yOffset, Graphics.TOP | Graphics.HCENTER);
                            } else {
                                RotatedImageDrawer.drawRotated(g,images[skillFrames[skillIndex]], posX + xOffset, posY-(images[0].getHeight()) + yOffset, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                                break;

                            default:
                                if (flashTimer == 0) {
                                    g.drawImage(images[skillFrames[skillIndex]], posX, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER);
                                } else {
                                    RotatedImageDrawer.drawRotated(g,images[skillFrames[skillIndex]], posX, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER, 1);
                                }
                                // While frame 12 plays, type 6 also draws image 13 at 70 plus
                                // extraX to the right and 23 above, so it slides further out each
                                // tick.
                                if (this.type == 6)
                                {
                                    int fixX = 70;
                                    int fixY = -23;
                                    if (this.skillFrames[this.skillIndex]==12){
                                        g.drawImage(images[13], posX +fixX+ extraX, posY+yOffset+fixY, Graphics.BOTTOM | Graphics.HCENTER  );
                                    }
                                }
                                break;

                        }
                        } else {
                        switch (this.type){
                            case 0:
                                if (flashTimer == 0) {
                                    g.drawImage(images[idleFrames[walkFrame]], posX, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    RotatedImageDrawer.drawRotated(g,images[idleFrames[walkFrame]], posX, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER, 1);

                                }
                                break;
                            default:
                                if (flashTimer == 0) {
                                    g.drawImage(images[idleFrames[walkFrame]], posX, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER);
                                } else {
                                    RotatedImageDrawer.drawRotated(g,images[idleFrames[walkFrame]], posX, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER, 1);

                                }
                                break;
                        }


                    }
                    break;

                case 6:
                    switch (this.type){
                        case 0:
                            if (flashTimer == 0) {
                                g.drawImage(images[getSkillFrame()], posX+xOffset, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER);
                            } else {
                                RotatedImageDrawer.drawRotated(g,images[getSkillFrame()], posX+xOffset, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER, 1);
                            }
                            break;
                        default:
                            if (flashTimer == 0) {
                                g.drawImage(images[getSkillFrame()], posX + xOffset, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER);
                            } else {
                                RotatedImageDrawer.drawRotated(g,images[getSkillFrame()], posX + xOffset, posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER, 1);
                            }
                            break;
                    }
                    break;

                case 10:
                    // rotateCount runs 0 to 10, and only 0, 1, 5, 6 and 10 pass this test, so the
                    // dying sprite and its particles show on 5 of every 11 calls.
                    if (rotateCount % 5 < 2) {
                        switch (this.type){
                            case 0:
                                if (flashTimer == 0) {
                                    g.drawImage(images[castFrames[0]], posX + xOffset, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    RotatedImageDrawer.drawRotated(g,images[castFrames[0]], posX + xOffset, posY - (images[0].getHeight()) / 2 + yOffset, Graphics.HCENTER | Graphics.VCENTER, 1);
                                }
                                break;
                            default:
                                if (flashTimer == 0) {
                                    g.drawImage(images[castFrames[0]], posX , posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER);
                                } else {
                                    RotatedImageDrawer.drawRotated(g,images[castFrames[0]], posX , posY + yOffset, Graphics.BOTTOM | Graphics.HCENTER, 1);
                                }
                                break;
                        }
                        for (int i = 0; i < this.particles.length; i++) {
                            if (this.particles[i] != null) {
                                g.setColor(0xFFFFFF);
                                // Each particle is a circle of diameter frameIndex centred on its
                                // point, moved by TrigUtil along direction frameDelay (270) by
                                // distance frameLimit, which update grows by gravity.
                                g.fillArc(this.particles[i].posX - this.particles[i].frameIndex / 2 + TrigUtil.offsetX(this.particles[i].frameDelay, this.particles[i].frameLimit), this.particles[i].posY + TrigUtil.offsetY(this.particles[i].frameDelay, this.particles[i].frameLimit)- this.particles[i].frameIndex / 2, this.particles[i].frameIndex, this.particles[i].frameIndex, 0, 360);
                            }
                        }
                    }
                    break;
            }

            // 受击特效的绘制
            if (effectsActive) {
                for (int i = 0; i < this.effects.length; i++) {
                    if (this.effects[i].active) {
                        this.effects[i].paint(g);
                    }
                }
                for (int i = 0; i < this.effects.length; i++) {
                    if (this.effects[i].active) {
                        break;
                    }
                    if (i == (this.effects.length - 1)) {
                        this.effectsActive = false;
                    }
                }
            }
            // hp above zero keeps a killing blow from being applied twice; taking the first free
            // damage-number slot lets up to five numbers show at once.
            if (triggered && alive && hp > 0) {

                for (int i = 0; i < projectiles.length; i++) {
                    if (!projectiles[i].active) {
                        projectiles[i].active = true;
                        int damage = 0;

                        // A skill hit uses BattleState.skillPower minus twice magicDefense; a
                        // normal hit uses five times the acting ally's strength minus twice
                        // defense. With strength 10 against kind 1 (defense 1) that is 50 + roll -
                        // 2.
                        if (BattleState.skillAttack)
                        {
                            damage = BattleState.skillPower + TextPager.randomInRange(0, 20) - (magicDefense << 1);
                        }
                        else
                        {
                            if (BattleState.actingAlly == 0) {
                                damage = (PlayerData.getStrength() *5) + TextPager.randomInRange(0, 20) - (defense << 1);
                            } else {
                                damage = (PlayerData.getPetStrength()*5) + TextPager.randomInRange(0, 20) - (defense << 1);
                            }

                        }
                        // A hit never does less than 1: a result of zero or below is replaced by 1
                        // plus a roll from 0 to 10.
                        if (damage <= 0) {
                            damage =1 + TextPager.randomInRange(0, 10);
                        }
                        hp -= damage;
                        if (hp <= 0) {
                            hp = 0;
                        }
                        projectiles[i].launch(posX, posY, damage, 0);
                        break;
                    }
                }

                for (int i = 0; i < this.effects.length; i++) {
                    if (!this.effects[i].active) {
                        this.effects[i].active = true;
                        // Centres the effect on the body: with bodyWidth 60 it starts at posX and
                        // 30 pixels above posY.
                        this.effects[i].reset(this.posX +  bodyWidth / 2 -30, this.posY -30, 0);

                        break;
                    }
                }

                // Switching to state 6 starts the shake in update, and clearing triggered stops
                // this block from running again for the same hit.
                this.effectsActive = true;
                this.projectilesActive = true;
                this.hitTick = 0;
                this.xOffset++;
                this.actionState = 6;
                this.triggered = false;

            }

            // As with the effects, projectilesActive is cleared only when a full scan finds no
            // active damage number.
            if (projectilesActive) {
                for (int i = 0; i < projectiles.length; i++) {
                    if (projectiles[i].active) {
                        projectiles[i].drawDamage(g);
                    }
                }
//如果所有伤害数字都未激活，则关闭伤害数字状态
                for (int i = 0; i < projectiles.length; i++) {
                    if (projectiles[i].active) {
                        break;
                    }

                    if (i == (projectiles.length - 1)) {
                        projectilesActive = false;
                    }
                }
            }
        }
    }
    /**
     * The trigger check runs before the state switch, so a hit on this slot takes effect in the
     * same call, and dead overrides whatever state was set.
     */
    public final void update() {
        // Reacts only when hitSignal is 2 and the acting ally's target column matches this bar
        // slot; setting hitSignal to 3 keeps the signal from firing twice.
        if(!this.triggered && !this.dead &&
                (BattleState.hitSignal == 2) && this.positionIndex == BattleState.actions[BattleState.actingAlly][1]) {
            this.triggered = true;
            BattleState.hitSignal = 3;
            this.actionState = 6;
        }
        if (this.dead)
        {
            // 死亡
            this.actionState = 10;
        }
        switch (actionState) {
            // The idle animation moves on when frameTick passes 3, so each frame lasts 5 calls
            // before wrapping to frame 0.
            case 4:
                flashTimer = 0;
                if (frameTick>3){
                    attackFrame++;
                    if (attackFrame > walkFrames.length - 1) {
                        attackFrame = 0;
                    }
                    frameTick= 0;
                }else{
                    frameTick++;
                }
                break;


            case 5:

                if (!arrived || returning)
                {
                    // The position is rebuilt each call from the acting monster's home point,
                    // along the angle to the target ally, at distance jumpProgress; the step is
                    // added afterwards, so the drawn position trails the distance by one step.
                    int alpha = TrigUtil.angleBetween(BattleState.monsterPositions[BattleState.actingMonster][0], BattleState.monsterPositions[BattleState.actingMonster][1], BattleState.allyPositions[routeIndex][0]-this.bodyWidth/2, BattleState.allyPositions[routeIndex][1]);
                    posX= BattleState.monsterPositions[BattleState.actingMonster][0] + TrigUtil.offsetX(alpha, jumpProgress);
                    posY = BattleState.monsterPositions[BattleState.actingMonster][1] + TrigUtil.offsetY(alpha, jumpProgress);

                    if(!returning)
                    {
                        jumpProgress += jumpStep;
                        // The run ends when posX is within half the acting monster's width plus 5
                        // pixels of the ally's x.
                        if (Math.abs(posX - BattleState.allyPositions[routeIndex][0]) <= (BattleState.monsterSizes[BattleState.actingMonster][0]) / 2 + 5)
                        {
                            arrived = true;
                            frameTick = 0;
                        }
                    }
                    else if(returning)
                    {
                        // The run back retraces the same line; once the distance drops below zero
                        // the monster is home, idles again and BattleState.turn moves on.
                        jumpProgress -= jumpStep;
                        if (jumpProgress < 0)
                        {
                            jumpProgress = 0;
                            returning = false;
                            arrived = false;
                            this.actionState =4;
                            BattleState.turn++;

                        }
                    }
                    // Moving frames advance when frameTick passes 2, so each one lasts 4 calls.
                    if (frameTick > 2) {
                        this.walkFrame++;
                        if (this.walkFrame > idleFrames.length - 1) {
                            this.walkFrame = 0;
                        }
                        frameTick= 0;
                    } else {
                        frameTick++;
                    }


                }


                if(arrived && !returning){

                    // With extraStep starting at 0, extraX goes 0, 2, 6, 12 over successive calls.
                    if (this.skillFrames[skillIndex] == 12) {
                            this.extraX += this.extraStep;
                            this.extraStep += 2;
                }

                    // A frame with duration d lasts d + 2 calls, because frameTick counts from 0
                    // and must exceed d; kind 0's first attack frame (15) lasts 17 calls.
                    if (this.frameTick > frameDurations[skillIndex])
                    {
                        skillIndex++;
                        if(skillIndex<=skillFrames.length-1)
                        {
                            for(int i=0;i<triggerSkills.length;i++){
                                if(skillFrames[skillIndex]==triggerSkills[i]){
                                    // The monster's row in BattleState.actions sits two past
                                    // actingMonster; its second column names the target, and that
                                    // value is passed on through hitSignal.
                                    BattleState.hitSignal = BattleState.actions[BattleState.actingMonster + 2][1];
                                    int damage = 0;
                                    if (BattleState.actions[BattleState.actingMonster + 2][1] == 0)
                                    {
                                        {
                                            // Target 0 uses the player's constitution and any
                                            // other target the pet's: with attack 4 and
                                            // constitution 5 that is 20 + roll - 10, and results
                                            // below 1 become 1 plus a roll.
                                            damage = (attack *5) + TextPager.randomInRange(0, 10) - (PlayerData.getConstitution() << 1);
                                        }
                                    }
                                    else
                                    {

                                            damage = (attack *5 )+ TextPager.randomInRange(0, 10) - (PlayerData.getPetConstitution()<< 1);
                                    }
                                    if (damage < 1) {
                                        damage =1 + TextPager.randomInRange(0, 10);
                                    }
                                    BattleState.monsterDamage = damage;
                                    break;
                                }

                            }
                        }
                        else
                        {

                            // After the last skill frame the run back begins, drawn through the
                            // rotated path, and the type 6 slide is reset for the next attack.
                            skillIndex = 0;
                            this.returning = true;
                            this.flashTimer = endState;
                            this.extraStep = 0;
                            this.extraX = 0;
                        }
                        frameTick= 0;
                    } else {
                        frameTick++;
                    }

                    }

            break;


            case 6:
                // xOffset steps 0 to 2 and each wrap bumps hitTick, so about nine calls pass
                // before the hit ends.
                this.xOffset++;
                if (this.xOffset > 2) {
                    this.xOffset = 0;
                    this.hitTick++;
                    if (this.hitTick > 2) {
                        this.hitTick = 0;

                        if (hp > 0) {
                            this.actionState = 4;
                        } else {
                            // A killing blow waits in state 6 while BattleState.menuOpen is set,
                            // repeating the shake until the menu closes.
                            if (!BattleState.menuOpen) {
                                if (hp <= 0 && !dead) {
                                    hp = 0;

                                    // Only null slots are filled, so a fresh death seeds all ten:
                                    // each starts at posY with diameter 2 to 4, distance 0 to 5
                                    // and growth 1 to 2 per call.
                                    for (int j = 0; j < particles.length; j++) {
                                        if (particles[j] == null) {
                                            this.particles[j] = new Effect();
                                            particles[j].posX = TextPager.randomInRange(this.posX-this.images[this.castFrames[0]].getWidth()/2, this.images[this.castFrames[0]].getWidth());
                                            particles[j].posY = this.posY;
                                            particles[j].frameDelay = 270;
                                            particles[j].frameLimit = TextPager.randomInRange(0, 5);
                                            particles[j].frameIndex = (byte) TextPager.randomInRange(2, 4);
                                            particles[j].gravity = (short) TextPager.randomInRange(1, 2);
                                            particles[j].tick = 0;
                                            particles[j].tickLimit = 5;
                                        }
                                    }
                                    this.dead = true;
                                    // Experience and gold are added once, because dead is set
                                    // first and the !dead guard blocks a second pass.
                                    BattleState.expWon+=this.expReward;
                                    BattleState.goldWon+=this.goldReward;
                                    // 掉落物品
                                    if (this.drops != null)
                                    {
                                        int roll=0;

                                        // Entries are read in pairs, so drops must have even
                                        // length; kind 1 rolls separately against 40, 10 and 100.
                                        for (int i = 0; i < this.drops.length; i+= 2) {
                                            if  ((roll = TextPager.randomInRange(0, 100)) <= this.drops[i + 1]) {
                                                BattleState.addDrop(this.drops[i]);
                                            }
                                        }
                                    }


                                }
                                // Set outside the kill block, so the death state is entered even
                                // if dead was already true.
                                this.actionState = 10;
                            }

                        }

                    }
                }
                break;



            case 10:

                // Each call pushes every particle further along its direction, and every seventh
                // call shrinks it by one; a diameter-4 particle is removed after three shrinks,
                // about 21 calls.
                for (int i = 0; i < particles.length; i++) {
                    if (this.particles[i] != null) {
                        this.particles[i].frameLimit += this.particles[i].gravity;
                        if (this.particles[i].tick > this.particles[i].tickLimit) {
                            this.particles[i].frameIndex--;
                            this.particles[i].tick = 0;
                            if (this.particles[i].frameIndex < 2)
                            {
                                particles[i] = null;
                            }
                        } else {
                            this.particles[i].tick++;
                        }
                    }
                }
                // alive turns false only when the scan reaches the last slot with every particle
                // gone, which ends all drawing.
                for (int i = 0; i < particles.length; i++) {
                    if (particles[i] != null) {
                        break;
                    }
                    if (i == (particles.length-1)) {
                                            this.alive = false;
                    }
                }

                // Wraps to 0 after passing 10, giving the 11-value cycle that paint's blink test
                // uses.
                this.rotateCount++;
                if (this.rotateCount > 10) {
                    this.rotateCount = 0;
                }
                break;
        }
    }

    // 血条外框
    private static void drawHpFrame(Graphics g, int x, int y, int width, int height) {
        // The white outline leaves out the four corner pixels and adds one pixel just inside each
        // corner, then black fills the inside; at 48 by 9 the black spans columns 1 to 46 and rows
        // 1 to 7.
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 2; i++) {
            g.drawLine(x + 2, y + i * (height - 1), x + width - 3, y + i * (height - 1));
        }
        for (int i = 0; i < 2; i++) {
            g.drawLine(x + i * (width - 1), y + 2, x + i * (width - 1), y + height - 3);
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                g.drawLine(x + i * (width - 3) + 1, y + 1 + j * (height - 3), x + i * (width - 3) + 1,
                        y + 1 + j * (height - 3));
            }
        }
        g.setColor(0);
        g.fillRect(x + 1, y + 2, width - 2, height - 4);
        for (int i = 0; i < 2; i++) {
            g.drawLine(x + 2, y + 1 + (height - 3) * i, x + width - 3, y + 1 + (height - 3) * i);
        }
    }

    // 血条填充：上边线、下边线、中间色块
    private static void fillHpBar(Graphics g, int x, int y, int width, int height) {
        // The bar covers width - 1 columns with a light top row, a dark bottom row and a middle
        // block; a full 47 fills columns 1 to 46 of the 48-wide frame.
        g.setColor(0xFA867B);
        g.drawLine(x, y, x + width - 2, y);
        g.setColor(0xA40401);
        g.drawLine(x, y + height - 1, x + width - 2, y + height - 1);
        g.setColor(0xE81F17);
        g.fillRect(x, y + 1, width - 1, height - 2);
    }

}
