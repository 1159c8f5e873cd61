/*
 * Holds one group from the config's data array, with its id, name, icon, description, sort number
 * and PIP items; parseGroups fills it and getAllResources flattens the groups in order.
 */
package com.beltabex.squareart.material.pip;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class PipGroup
extends ResourceItem {
    String desc = "";
    String icon = "";
    String id = "";
    String name = "";
    /**
     * Starts empty, so a group whose config has no conf array still returns a non-null list.
     */
    List<PipResource> resources = new ArrayList<>();
    int sortNum = 0;

    public void setSortNum(int n) {
        this.sortNum = n;
    }

    /**
     * The list is stored by reference, so later changes to it show through getPipResources.
     */
    public void setResources(List<PipResource> list) {
        this.resources = list;
    }

    public List<PipResource> getPipResources() {
        return this.resources;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
