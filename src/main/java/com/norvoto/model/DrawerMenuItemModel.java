/*
 * Describes one group of the navigation drawer with fixed values passed to the constructor: its
 * title, icon resource, indicator resource, whether it expands and the titles of its children.
 */
package com.norvoto.model;

import java.util.List;

/**
 * One group of the navigation drawer; its child list strings are the group's children.
 */
public class DrawerMenuItemModel {
    private final String menuName;
    private final boolean hasChildren;
    private final int imageResMenu;
    private final int childIndicatorRes;
    /**
     * The list reference is stored as passed, so later changes to that list show through
     * getChildList.
     */
    private final List<String> childList;

    public DrawerMenuItemModel(String menuName, boolean hasChildren, int imageResMenu, int childIndicatorRes, List<String> childList) {
        this.menuName = menuName;
        this.hasChildren = hasChildren;
        this.imageResMenu = imageResMenu;
        this.childIndicatorRes = childIndicatorRes;
        this.childList = childList;
    }

    public String getMenuName() {
        return menuName;
    }

    /**
     * Set by the constructor on its own, not derived from childList, so it can be true with an
     * empty or null list.
     */
    public boolean isHasChildren() {
        return hasChildren;
    }

    public int getImageResMenu() {
        return imageResMenu;
    }

    public List<String> getChildList() {
        return childList;
    }
}
