/*
 * Holds one image string for a row of an image list.
 */
package com.dalvatec.dalvatec.data_classes;

public class ImagesListRow {

    public String image;

    public ImagesListRow(String image){
        this.image = image;
    }
}
