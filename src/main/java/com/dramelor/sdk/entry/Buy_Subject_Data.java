package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.List;

/** A bought subject: its name and the ids of its child subjects. */
public class Buy_Subject_Data implements Serializable {
    public String subjectname;
    public List<String> chdsubject;

    public String getSubjectname() {
        return subjectname;
    }

    public List<String> getChdsubject() {
        return chdsubject;
    }
}
