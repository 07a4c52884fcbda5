/** Stand-in for FlycoTabLayout's tab data: a title with the icons for the selected and unselected states. */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
