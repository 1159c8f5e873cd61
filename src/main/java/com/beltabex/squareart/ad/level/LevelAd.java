/*
 * Holds a level's ad unit list and show percent, and gives subclasses a 1-to-100 percent roll and
 * an index into that list.
 */
package com.beltabex.squareart.ad.level;

import java.util.Random;

/**
 * Base class for level based ad.
 */
public abstract class LevelAd {
    private int percent;
    protected String[] ads;

    protected int adIndex;

    public LevelAd(int percent, String[] ads) {
        this.percent = percent;
        this.ads = ads;
    }


    protected boolean rollPercent() {
        Random r = new Random();
        int p = r.nextInt(100) + 1;
        return p <= percent;
    }
}
