/*
 * Holds one album-list row in one of two shapes: a leaf entry with id, title, type and image, or a
 * group row that pairs a type with a nested list of rows.
 */
package com.dalvatec.dalvatec.data_classes;

import java.util.ArrayList;
import java.util.List;

public class AlbomsListRow {

    public int id,type;
    public String title,image;
    public List<AlbomsListRow> list = new ArrayList<>();

    public AlbomsListRow(int type,List<AlbomsListRow> list){
        this.list = list;
        this.type = type;
    }

    public AlbomsListRow(int id,String title,int type,String image){
        this.type = type;
        this.id = id;
        this.title = title;
        this.image = image;
    }
}
