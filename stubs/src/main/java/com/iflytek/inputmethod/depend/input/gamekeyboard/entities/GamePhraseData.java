package com.iflytek.inputmethod.depend.input.gamekeyboard.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host's game phrase: its text, group (type and name), the game packages it is
 * for (kept as a list; the string form joins them with ','), its preset id and update time.
 * checked is a screen's selection and is not stored.
 */
public class GamePhraseData implements Parcelable {
    private long presetId = -1;
    private String name;
    private int type;
    private List<String> packages;
    private long updateTime;
    private String content;
    private transient boolean checked;

    public GamePhraseData() {
    }

    public long getPresetId() {
        return presetId;
    }

    public void setPresetId(long presetId) {
        this.presetId = presetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    /**
     * Splits a ','-separated list; an empty string leaves no packages.
     */
    public void setPackages(String packages) {
        this.packages = TextUtils.isEmpty(packages) ? null : new ArrayList<>(Arrays.asList(packages.split(",")));
    }

    public String getStringPackages() {
        return packages == null ? "" : TextUtils.join(",", packages);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(presetId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeStringList(packages);
        dest.writeLong(updateTime);
        dest.writeString(content);
    }

    public static final Creator<GamePhraseData> CREATOR = new Creator<GamePhraseData>() {
        @Override
        public GamePhraseData createFromParcel(Parcel source) {
            GamePhraseData data = new GamePhraseData();
            data.presetId = source.readLong();
            data.name = source.readString();
            data.type = source.readInt();
            data.packages = source.createStringArrayList();
            data.updateTime = source.readLong();
            data.content = source.readString();
            return data;
        }

        @Override
        public GamePhraseData[] newArray(int size) {
            return new GamePhraseData[size];
        }
    };
}
