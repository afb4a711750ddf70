/*
 * Carries one leaderboard row, with every field kept as text as read from the JSON reply.
 */
package unnamed;

public class RankRecord {
    public String uid;
    public String name;
    public String score;
    public String time;
    public String move;

    public RankRecord(String uid, String name, String score, String move, String time) {
        this.uid = uid;
        this.name = name;
        this.score = score;
        this.move = move;
        this.time = time;
    }

    /**
     * Parameters come in uid, name, time, score order, and move stays null.
     */
    public RankRecord(String uid, String name, String time, String score) {
        this.uid = uid;
        this.name = name;
        this.score = score;
        this.time = time;
    }
}
