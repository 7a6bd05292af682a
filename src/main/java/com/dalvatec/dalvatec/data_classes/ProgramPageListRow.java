/*
 * Describes one program page entry: its own id and title, the program and season ids it belongs
 * to, and a url and image.
 */
package com.dalvatec.dalvatec.data_classes;

public class ProgramPageListRow {

    public String title,image,url;
    public int id,seasonId,programId;

    public ProgramPageListRow(int id,String title,int programId,int seasonId,String url,String image){
        this.programId = programId;
        this.id = id;
        this.title = title;
        this.url = url;
        this.seasonId = seasonId;
        this.image = image;
    }
}
