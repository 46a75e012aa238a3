package parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.MessageListAdapter;
import adapter.MrGroupAdapter;
import cn.dorvebex.mr.model.MrMessage;
import model.AccountInfo;
import model.FeedMessage;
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

    /** The groups of MR accounts in "datalist": each with its "type", "title" and accounts in "list". */
    public static ArrayList<MrGroupAdapter.MrGroup> parseGroupList(String response) throws Exception {
        JSONArray array = new JSONObject(response).getJSONArray("datalist");
        ArrayList<MrGroupAdapter.MrGroup> groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject groupJson = array.getJSONObject(i);
            MrGroupAdapter.MrGroup group = new MrGroupAdapter.MrGroup();
            group.groupType = groupJson.optString("type");
            group.title = groupJson.optString("title");
            JSONArray accounts = groupJson.optJSONArray("list");
            if (accounts != null) {
                for (int j = 0; j < accounts.length(); j++) {
                    group.accounts.add(new AccountInfo(accounts.getJSONObject(j)));
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** The messages of an MR account: the articles in "datalist"'s "list", as rows of the given type. */
    public static ArrayList<MessageListAdapter.MessageItem> parseMessageList(String response, int type) throws Exception {
        ArrayList<MessageListAdapter.MessageItem> items = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONObject("datalist").optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(new MessageListAdapter.MessageItem(type, new MrMessage(array.getJSONObject(i))));
            }
        }
        return items;
    }

    /** The debates of an MR account, in the same shape as its messages. */
    public static ArrayList<MessageListAdapter.MessageItem> parseDebateList(String response, int type) throws Exception {
        return parseMessageList(response, type);
    }

    /** The user's feed: the articles in "datalist". */
    public static ArrayList<FeedMessage> parseList(String response) throws Exception {
        JSONArray array = new JSONObject(response).getJSONArray("datalist");
        ArrayList<FeedMessage> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new FeedMessage(array.getJSONObject(i)));
        }
        return list;
    }
}
