/*
 * Carries one news item's id, title, text, image and date as public fields, all set once by the
 * constructor.
 */
package com.dalvatec.dalvatec.data_classes;

public class NewsListRow {

    public String title,text,image,date;
    public int id;

    public NewsListRow(int id,String title,String text,String image,String date){
        this.title = title;
        this.id = id;
        this.text = text;
        this.date = date;
        this.image = image;
    }
}
