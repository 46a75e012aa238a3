/*
 * Serializable holder of vote1, vote2, perc1 and perc2 with no parsing logic.
 */
package cn.dorvebex.mr.model;

import java.io.Serializable;

public class MrDebateVote implements Serializable {
	public int perc1;
	public int perc2;
	public int vote1;
	public int vote2;
}
