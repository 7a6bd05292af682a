/*
 * One star in a list: its id, title and image, kept as given.
 */
package com.dalvatec.dalvatec.data_classes;

public class StarsListRow {

    public int id;
    public String title,image;

    public StarsListRow(int id,String title,String image){
        this.id = id;
        this.title = title;
        this.image = image;
    }
}
