package goldcoin;

import org.json.JSONObject;

/**
 * One line of the gold-coin (maili) record: what it was for, when (epoch milliseconds) and how many coins.
 */
public class GoldCoinDetail {
	public String name;
	public long time;
	public int amount;

	public GoldCoinDetail(JSONObject json) {
		name = json.optString("note");
		time = json.optLong("time");
		amount = json.optInt("gold_coin");
	}
}
