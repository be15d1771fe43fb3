package dalvario.world;

/** This handles the stomach of a player */
class Stomach {

    /** in what time in ms does the stomach consume it's content */
    private static final long consumeTime = 5l*60l*1000l;

    private Being being;

    /** the max volume */
    private int maxVol = 100;

    /** current volume */
    private int vol = 0;

    /** current nutrition value */
    private int value = 0;

    /** last time of consuming for the being */
    private long lastConsume = 0l;

    /** eat a portion of food with a volume and a value */
    protected boolean eat(int eatVol, int value) {
        if (vol >= maxVol) return false; //you are already full
        int wholeVol = eatVol;
        if (eatVol + vol > maxVol) {
            being.noticeServerSaying("You are quite full already.");
            eatVol = maxVol - vol;
        }
        vol += eatVol;
        // The nutrition value is scaled by the share of the food that fit, so only part of a
        // meal's value is gained when the stomach fills up.
        this.value += (value*eatVol/wholeVol);
        return true;
    }

    /** consumes a part and gives the being hitpoints */
    void consume() {
        if (vol < 1) return;
        long now = System.currentTimeMillis();
        if (lastConsume == 0l) {lastConsume = now; return;}
        long since = now - lastConsume;

        // The amount consumed is proportional to the time passed: the whole max volume takes
        // consumeTime. For example, 30 s with maxVol 100 gives 10.
        int usedVol = (int)(maxVol * since / consumeTime);
        //consume at least 10% of the max volume at once, unless that empties the stomach
        if (usedVol < maxVol/10 && vol - usedVol > 0) return;
        if (usedVol > vol) usedVol = vol;

        // The +1 makes every portion yield some value. The last portion takes whatever value
        // remains, so rounding never leaves value stranded.
        int usedValue = value * usedVol / vol + 1;
        if (usedVol == vol) usedValue = value;
        if (usedValue > value) usedValue = value;

        vol -= usedVol;
        value -= usedValue;
        if (usedValue > 0) being.gainHitPoints(usedValue);
        lastConsume = now;
    }

    Stomach(Being being) {
        this.being = being;
    }
}
