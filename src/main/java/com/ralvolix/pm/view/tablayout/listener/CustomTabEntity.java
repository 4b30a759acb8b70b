/*
 * Tab data: a title, selected and unselected icon ints, and selected and unselected image URLs.
 */
package com.ralvolix.pm.view.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();

    String getTabSelectUrl() ;

    String getTabUnSelectUrl() ;
}
