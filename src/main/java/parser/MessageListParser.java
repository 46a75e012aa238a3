package parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import model.MrRecord;

/** Reads the lists the MR server sends. */
public class MessageListParser {

    /** The Q&A sessions in "datalist". */
    public static ArrayList<MrRecord> parseSessionList(String response) throws Exception {
        JSONArray array = new JSONObject(response).optJSONArray("datalist");
        ArrayList<MrRecord> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new MrRecord(array.getJSONObject(i)));
            }
        }
        return list;
    }
}
