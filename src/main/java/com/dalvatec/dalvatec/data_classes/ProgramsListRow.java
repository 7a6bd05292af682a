/*
 * Describes one program by id, title, image and a seasons count; the constructor leaves list as
 * the empty ArrayList it starts with.
 */
package com.dalvatec.dalvatec.data_classes;

import java.util.ArrayList;
import java.util.List;

public class ProgramsListRow {

    public String title,image;
    public int id,seasons;
    public List<AlbomsListRow> list = new ArrayList<>();

    public ProgramsListRow(int id,String title,String image,int seasons){
        this.id = id;
        this.title = title;
        this.image = image;
        this.seasons = seasons;
    }
}
