/*
 * Each method turns an option-list reply into a list of model objects, one per element of its
 * "data" array, in array order. The four methods differ only in the model class they build. Each
 * one parses the whole text as a JSON object, so text that is not a JSON object throws
 * JSONException to the caller.
 */
package parser;

import java.util.ArrayList;

import model2.CarClass;
import model2.Category;
import model2.Profession;
import model2.School;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the option lists of the user/get_ext_*.php replies: {"err_msg":..., "data":[{...}, ...]}.
 * A reply without a "data" array gives null.
 */
public class CompanyParser {

    /** Hospitals, companies and regions. */
    public static ArrayList<Category> parseCompanyList(String json) throws JSONException {
        // optJSONArray gives null both when "data" is missing and when it holds something other
        // than an array, so either case returns null. An empty array returns an empty list.
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null) {
            return null;
        }
        ArrayList<Category> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to the Category constructor as it is; for example, three elements give three
            // entries.
            list.add(new Category(data.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Same steps as parseCompanyList, building Profession entries.
     */
    public static ArrayList<Profession> parseProfessionList(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null) {
            return null;
        }
        ArrayList<Profession> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(new Profession(data.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Same steps, building School entries.
     */
    public static ArrayList<School> parseSchoolList(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null) {
            return null;
        }
        ArrayList<School> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(new School(data.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Same steps, building CarClass entries.
     */
    public static ArrayList<CarClass> parseCarClassList(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null) {
            return null;
        }
        ArrayList<CarClass> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(new CarClass(data.optJSONObject(i)));
        }
        return list;
    }
}
