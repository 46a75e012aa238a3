package com.bririzo.tools.viewer.pdfoutline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF SDK's COutlineData (outside code, not in this tree): one outline entry.
 * The app calls its members by their short names: a() has no children, b() the children, c() the
 * level (1 = top), d() the 0-based page index, f() the title.
 */
public class COutlineData implements Parcelable {
    private final String title;
    private final int level;
    private final int pageIndex;
    private final List<COutlineData> children = new ArrayList<>();

    public COutlineData(String title, int level, int pageIndex) {
        this.title = title;
        this.level = level;
        this.pageIndex = pageIndex;
    }

    private COutlineData(Parcel in) {
        title = in.readString();
        level = in.readInt();
        pageIndex = in.readInt();
        in.readTypedList(children, CREATOR);
    }

    public static final Creator<COutlineData> CREATOR = new Creator<COutlineData>() {
        @Override
        public COutlineData createFromParcel(Parcel in) {
            return new COutlineData(in);
        }

        @Override
        public COutlineData[] newArray(int size) {
            return new COutlineData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeInt(pageIndex);
        dest.writeTypedList(children);
    }

    public boolean a() {
        return children.isEmpty();
    }

    public List<COutlineData> b() {
        return children;
    }

    public int c() {
        return level;
    }

    public int d() {
        return pageIndex;
    }

    public String f() {
        return title;
    }
}
