package unnamed;

public class RankRecord {
    public String uid;
    public String name;
    public String score;
    public String time;
    public String move;

    public RankRecord(String _uid, String _name, String _score, String _move, String _time) {
        this.uid = _uid;
        this.name = _name;
        this.score = _score;
        this.move = _move;
        this.time = _time;
    }

    /**
     * Arguments run time before score here, unlike the five-argument form, and move stays null.
     */
    public RankRecord(String _uid, String _name, String _time, String _score) {
        this.uid = _uid;
        this.name = _name;
        this.score = _score;
        this.time = _time;
    }
}
