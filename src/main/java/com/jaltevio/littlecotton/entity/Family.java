/*
 * Plain data holder for a family: id, display name and two lists, the children and the parent-side
 * members.
 */
package com.jaltevio.littlecotton.entity;

import java.util.List;

/**
 * A family with its children and parents.
 */
public class Family {

    private String id;
    private String name;
    /**
     * Both lists are stored as given and are null until set.
     */
    private List<Child> children;
    private List<FamilyMember> parents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Child> getChildren() {
        return children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }

    public List<FamilyMember> getParents() {
        return parents;
    }

    public void setParents(List<FamilyMember> parents) {
        this.parents = parents;
    }
}
