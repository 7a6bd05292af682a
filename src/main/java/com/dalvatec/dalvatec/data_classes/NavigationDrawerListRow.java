/*
 * Pairs a drawer entry's title with an icon int; the constructor leaves position at zero.
 */
package com.dalvatec.dalvatec.data_classes;

public class NavigationDrawerListRow {

    public String title;
    public int position;
    public int icon;
    public NavigationDrawerListRow(String title,int icon){
        this.title = title;
        this.icon = icon;
    }
}
