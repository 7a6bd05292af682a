/*
 * Describes one season by id, title and image, linked to its parent program through programId.
 */
package com.dalvatec.dalvatec.data_classes;

public class ProgramSeasonsListRow {

    public String title,image;
    public int id,programId;

    public ProgramSeasonsListRow(int id,String title,int programId,String image){
        this.programId = programId;
        this.id = id;
        this.title = title;
        this.image = image;
    }
}
