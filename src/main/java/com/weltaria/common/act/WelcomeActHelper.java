package com.weltaria.common.act;

/**
 * The welcome screen's time limit (ms) and its animation counter.
 */
public class WelcomeActHelper {
    private int showMaxTime = 3000;
    private int totalAniCounter;

    public int getShowMaxTime() {
        return showMaxTime;
    }

    public void setShowMaxTime(int showMaxTime) {
        this.showMaxTime = showMaxTime;
    }

    public int getTotalAniCounter() {
        return totalAniCounter;
    }

    /**
     * Package-private, so only classes in com.weltaria.common.act can advance the counter.
     */
    void countAni() {
        totalAniCounter++;
    }
}
