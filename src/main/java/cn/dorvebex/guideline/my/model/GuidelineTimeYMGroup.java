package cn.dorvebex.guideline.my.model;

import java.util.ArrayList;

import cn.dorvebex.guideline.model.GuidelineOffline;

/**
 * Offline guidelines of one month: time_ym is "yyyy-MM".
 */
public class GuidelineTimeYMGroup {
    public String time_ym;
    public ArrayList<GuidelineOffline> guideline_offline_list;
}
