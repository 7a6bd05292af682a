/*
 * Models a video list row either as a full entry with id, URLs, image, lyrics, credits and star
 * name, or as a group row holding a type and a nested list; star details can be set afterwards
 * through setStar.
 */
package com.dalvatec.dalvatec.data_classes;

import java.util.ArrayList;
import java.util.List;

public class VideosListRow {
    public int type,videoId,starId;
    public String title,videoEffictsUrl,videoNoEffictsUrl,lyrics,destributer,writer,director,imageUrl,starName,starImage;


    public List<VideosListRow> list = new ArrayList<>();
    public VideosListRow(){

    }

    /**
     * The parameter order differs from SoundsListRow: imageUrl comes before lyrics here. starId
     * and starImage are left unset by this constructor.
     */
    public VideosListRow(int type, int videoId, String title, String videoEffictsUrl, String videoNoEffictsUrl, String imageUrl, String lyrics,String destributer,String writer,String director,String starName){

        this.type = type;
        this.videoId = videoId;
        this.title = title;
        this.videoEffictsUrl = videoEffictsUrl;
        this.videoNoEffictsUrl = videoNoEffictsUrl;
        this.imageUrl = imageUrl;
        this.lyrics = lyrics;
        this.destributer = destributer;
        this.writer = writer;
        this.director = director;
        this.starName = starName;
    }

    public VideosListRow(int type,List<VideosListRow> list){
        this.list = list;
        this.type = type;
    }

    public void setStar(String starName,String starImage){
        this.starName = starName;
        this.starImage = starImage;
    }
}
