package stubserver;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/** Term-by-term translation with the medical glossary the data ships; words it lacks stay as written. */
final class Glossary {
    private Glossary() {
    }

    private static List<String[]> pairs(Data data) {
        List<String[]> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.array("glossary")) {
            JsonArray p = e.getAsJsonArray();
            out.add(new String[]{p.get(0).getAsString(), p.get(1).getAsString()});
        }
        // longest terms first, so "type 2 diabetes" wins over "diabetes"
        out.sort((a, b) -> b[0].length() - a[0].length());
        return out;
    }

    /** English to Chinese when toChinese, else Chinese to English. */
    static String translate(Data data, String text, boolean toChinese) {
        if (text == null) return "";
        String out = text;
        List<String[]> pairs = pairs(data);
        if (!toChinese) pairs.sort((a, b) -> b[1].length() - a[1].length());
        for (String[] p : pairs) {
            if (toChinese) {
                out = out.replaceAll("(?i)\\b" + java.util.regex.Pattern.quote(p[0]) + "\\b", p[1]);
            } else {
                out = out.replace(p[1], " " + p[0] + " ");
            }
        }
        return toChinese ? out : out.replaceAll("\\s+", " ").trim();
    }

    /** True when the text is mostly Latin letters (so it is English to be put into Chinese). */
    static boolean isEnglish(String text) {
        int latin = 0;
        int other = 0;
        for (char c : text.toCharArray()) {
            if (Character.isLetter(c)) {
                if (c < 0x250) latin++; else other++;
            }
        }
        return latin >= other;
    }
}
