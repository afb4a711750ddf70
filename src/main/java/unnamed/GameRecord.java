/*
 * Holds the result of one finished game: when it ended, elapsed time, score, moves and the Vegas,
 * random, challenge, win and draw-three flags. The shorter constructor sets isChallenge to false.
 * Both constructors take isRandom before isVegas, the reverse of the tbl_record column order, so
 * arguments mapped from rows must not be swapped. The field's default of true for isVegas is
 * always overwritten by the constructors.
 */
package unnamed;

public class GameRecord {
	
	private long when = 0;
	private int time = 0;
	private int score = 0;
	private int moves = 0;
	private boolean isVegas = true;
	private boolean isRandom = false;
	private boolean isChallenge = false;
	private boolean isWin = false;
	private boolean isThreeCard = false;

	public GameRecord(long when, int time, int score, int moves, boolean isRandom, boolean isVegas, boolean isWin, boolean isChallenge, boolean isThreeCard) {
		this.when = when;
		this.time = time;
		this.score = score;
		this.moves = moves;
		this.isRandom = isRandom;
		this.isVegas = isVegas;
		this.isChallenge = isChallenge;
		this.isWin = isWin;
		this.isThreeCard = isThreeCard;
	}
	
	public GameRecord(long when, int time, int score, int moves, boolean isRandom, boolean isVegas, boolean isWin, boolean isThreeCard) {
		this(when, time, score, moves, isRandom, isVegas, isWin, false, isThreeCard);
	}
	
	public boolean isWin() {
		return isWin;
	}
	
	public boolean isChallenge() {
		return isChallenge;
	}

	public boolean isVegas() {
		return isVegas;
	}

	public boolean isRandom() {
		return isRandom;
	}

	public int getMoves() {
		return moves;
	}
	
	public int getScore() {
		return score;
	}

	public int getTime() {
		return time;
	}
	
	public long getWhen() {
		return when;
	}
	
	public boolean isThreeCard() {
		return isThreeCard;
	}
}
