/*
 * Holds one daily-challenge result: its task date, timing, score, move count, win and draw-three
 * flags, winning id and upload state. The constructor takes winningId and taskDate first, in an
 * order that differs from the field order. Only moves, time and the uploaded flag can change after
 * construction. The task date can be turned into text through ChallengeManager's formatter.
 */
package unnamed;

import com.brinedor.solitaire.datastore.ChallengeManager;

import java.util.Date;

public class ChallengeRecord {
	
	private long when = 0;
	private int time = 0;
	private int score = 0;
	private int moves = 0;
	private boolean isWin = false;
	private boolean isThreeCard = false;
	private int winningId = 0;
	private Date taskDate = null;
	/**
	 * Set after construction through setUploaded, so one record object can track whether its
	 * result has been sent.
	 */
	private boolean isUploaded = false;

	public ChallengeRecord(int winningId, Date taskDate, long when, int time, int score, int moves, boolean isWin, boolean isThreeCard, boolean isUploaded) {
		this.when = when;
		this.time = time;
		this.score = score;
		this.moves = moves;
		this.isWin = isWin;
		this.isThreeCard = isThreeCard;
		this.winningId = winningId;
		this.taskDate = taskDate;
		this.isUploaded = isUploaded;
	}
	
	public boolean isThreeCard() {
		return isThreeCard;
	}
	
	public boolean isWin() {
		return isWin;
	}
	
	public int getMoves() {
		return moves;
	}
	
	public void setMoves(int moves) {
		this.moves = moves;
	}
	
	public int getScore() {
		return score;
	}

	public int getTime() {
		return time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}

	public long getWhen() {
		return when;
	}
	
	public int getWinningId() {
		return winningId;
	}
	
	public Date getTaskDate() {
		return taskDate;
	}
	
	public String getTaskDateText() {
		// A null taskDate is passed to formatDate as is, so the output then depends on that
		// method.
		return ChallengeManager.formatDate(getTaskDate());
	}
	
	public boolean isUploaded() {
		return isUploaded;
	}
	
	public void setUploaded(boolean uploaded) {
		this.isUploaded = uploaded;
	}
}
