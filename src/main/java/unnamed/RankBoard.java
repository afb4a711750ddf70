/*
 * Holds up to six leaderboards, each a rank number plus a list of RankRecord rows, filled by
 * putRank from a group label and read back through paired getters. Slots start empty, and the
 * getters turn an empty slot into rank 0 and an empty list, so callers need no null checks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RankBoard {
    /**
     * Each slot stays null until putRank receives its label; a later call with the same label
     * replaces the whole holder.
     */
    private RankHolder highestScore = null;
    private RankHolder firstGame = null;
    private RankHolder minimumMovement = null;
    private RankHolder highestScoreThree = null;
    private RankHolder firstGameThree = null;
    private RankHolder minimumMovementThree = null;

    public RankBoard() {
    }

    /**
     * The same reference, including both null, is a match; exactly one null is not; otherwise case
     * is ignored, so "highest score" and "HIGHEST SCORE" both match "Highest score".
     */
    private static boolean equalsIgnoreCaseNullSafe(String origStr, String targetStr) {
        return origStr == targetStr ? true : origStr == null || targetStr == null ? false : origStr.equalsIgnoreCase(targetStr);
    }

    /**
     * Labels are compared whole, not by prefix, so "Highest score three" never lands in the
     * "Highest score" slot; a label matching none of the six is dropped without error.
     */
    public void putRank(String key, int rank, List<RankRecord> list) {
        if(equalsIgnoreCaseNullSafe("Highest score", key)) {
            this.highestScore = new RankHolder(rank, list);
        } else if(equalsIgnoreCaseNullSafe("First game", key)) {
            this.firstGame = new RankHolder(rank, list);
        } else if(equalsIgnoreCaseNullSafe("Minimum movement", key)) {
            this.minimumMovement = new RankHolder(rank, list);
        } else if(equalsIgnoreCaseNullSafe("Highest score three", key)) {
            this.highestScoreThree = new RankHolder(rank, list);
        } else if(equalsIgnoreCaseNullSafe("First game three", key)) {
            this.firstGameThree = new RankHolder(rank, list);
        } else if(equalsIgnoreCaseNullSafe("Minimum movement three", key)) {
            this.minimumMovementThree = new RankHolder(rank, list);
        }

    }

    private int rankOf(RankHolder holder) {
        return null == holder?0:holder.rank;
    }

    /**
     * Returns the stored list itself when present, so a caller's changes show up in later reads;
     * an absent slot yields a new empty list on each call.
     */
    private List<RankRecord> rankListOf(RankHolder holder) {
        return null == holder?new ArrayList<>():holder.rankList;
    }

    public int getHighestScore() {
        return this.rankOf(this.highestScore);
    }

    public List<RankRecord> getHighestScoreList() {
        return this.rankListOf(this.highestScore);
    }

    public int getFirstGame() {
        return this.rankOf(this.firstGame);
    }

    public List<RankRecord> getFirstGameList() {
        return this.rankListOf(this.firstGame);
    }

    public int getMinimumMovement() {
        return this.rankOf(this.minimumMovement);
    }

    public List<RankRecord> getMinimumMovementList() {
        return this.rankListOf(this.minimumMovement);
    }

    public int getHighestScoreThree() {
        return this.rankOf(this.highestScoreThree);
    }

    public List<RankRecord> getHighestScoreThreeList() {
        return this.rankListOf(this.highestScoreThree);
    }

    public int getFirstGameThree() {
        return this.rankOf(this.firstGameThree);
    }

    public List<RankRecord> getFirstGameThreeList() {
        return this.rankListOf(this.firstGameThree);
    }

    public int getMinimumMovementThree() {
        return this.rankOf(this.minimumMovementThree);
    }

    public List<RankRecord> getMinimumMovementThreeList() {
        return this.rankListOf(this.minimumMovementThree);
    }

    /**
     * Pairs one board's rank with its rows, exactly as given to putRank.
     */
    public static class RankHolder {
        public int rank = 0;
        public List<RankRecord> rankList = null;

        public RankHolder(int rank, List<RankRecord> rankList) {
            this.rank = rank;
            this.rankList = rankList;
        }
    }
}
