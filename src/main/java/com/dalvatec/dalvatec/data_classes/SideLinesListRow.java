/*
 * One side-link row: its title, image and url, all strings, kept as given.
 */
package com.dalvatec.dalvatec.data_classes;

public class SideLinesListRow {

    public String title,image,url;

    public SideLinesListRow(String title,String image,String url){
        this.title = title;
        this.image = image;
        this.url = url;
    }
}
