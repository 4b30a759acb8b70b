package com.ralvolix.pm.modle_chat.qunzu.bean;

/**
 * A group member, or a person picked for a group: user id and display name.
 */
public class QunZuChengYuan {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
