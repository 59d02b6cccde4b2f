/*
 * JSON holder for the invites endpoint, describing progress toward the next invite goal and the
 * capacity it unlocks. Jackson creates it with these defaults and calls setters only for fields
 * present, so omitted values keep 3, 0, 0 and 5.
 */
package io.brun.cedric.karaokemymusic.edward;

public class Invites {
    private int nextUnlockGoal = 3;
    private int progressToGoal = 0;
    private int unlockedCapacity = 0;
    private int nextGoalCapacity = 5;


    public int getNextGoalCapacity() {
        return nextGoalCapacity;
    }

    public int getNextUnlockGoal() {
        return nextUnlockGoal;
    }

    public int getProgressToGoal() {
        return progressToGoal;
    }

    public int getUnlockedCapacity() {
        return unlockedCapacity;
    }

    public void setNextGoalCapacity(int nextGoalCapacity) {
        this.nextGoalCapacity = nextGoalCapacity;
    }

    public void setNextUnlockGoal(int nextUnlockGoal) {
        this.nextUnlockGoal = nextUnlockGoal;
    }

    public void setProgressToGoal(int progressToGoal) {
        this.progressToGoal = progressToGoal;
    }

    public void setUnlockedCapacity(int unlockedCapacity) {
        this.unlockedCapacity = unlockedCapacity;
    }

    /**
     * Prints all four counters, which makes logged responses easy to compare.
     */
    @Override
    public String toString() {
        return "Invites{" +
                "nextUnlockGoal=" + nextUnlockGoal +
                ", progressToGoal=" + progressToGoal +
                ", unlockedCapacity=" + unlockedCapacity +
                ", nextGoalCapacity=" + nextGoalCapacity +
                '}';
    }
}
