/*
 * Models a sound list row in two shapes: a full entry with id, title, two audio URLs, lyrics,
 * credits, image and star name, or a group row carrying only a type and a nested list of rows.
 */
package com.dalvatec.dalvatec.data_classes;

import java.util.ArrayList;
import java.util.List;

public class SoundsListRow {

    public int type,soundId;
    public String title,soundEffictsUrl,soundNoEffictsUrl,lyrics,destributer,writer,director,imageUrl,starName;

    public List<SoundsListRow> list = new ArrayList<>();
    public SoundsListRow(int type, int soundId, String title, String soundEffictsUrl, String soundNoEffictsUrl, String lyrics,String destributer,String writer,String director, String imageUrl, String starName){

        this.type = type;
        this.soundId = soundId;
        this.title = title;
        this.soundEffictsUrl = soundEffictsUrl;
        this.soundNoEffictsUrl = soundNoEffictsUrl;
        this.lyrics = lyrics;
        this.destributer = destributer;
        this.writer = writer;
        this.director = director;
        this.imageUrl = imageUrl;
        this.starName = starName;
    }

    /**
     * Replaces the default empty list with the caller's list object, so later changes made through
     * either reference are seen by both.
     */
    public SoundsListRow(int type,List<SoundsListRow> list){
        this.list = list;
        this.type = type;
    }

}
