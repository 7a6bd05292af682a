package com.dalvatec.dalvatec;

import com.dalvatec.dalvatec.data_classes.SoundsListRow;

import java.util.List;

/**
 * Carries a sounds list, an index and a send type from the lists to the screen that plays them.
 * The caller fills the fields with setListPart, then calls performedActionCallback.
 */
public abstract class ActionCallback {

    public List<SoundsListRow> callbackSoundsList;
    public int position;
    /**
     * Kept as the very instance given, since receivers compare it with == against "click".
     */
    public String sendType;

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show through. Call this
     * before performedActionCallback.
     */
    public void setListPart(List<SoundsListRow> callbackSoundsList, String sendType, int position) {
        this.callbackSoundsList = callbackSoundsList;
        this.sendType = sendType;
        this.position = position;
    }

    public abstract void performedActionCallback();
}
