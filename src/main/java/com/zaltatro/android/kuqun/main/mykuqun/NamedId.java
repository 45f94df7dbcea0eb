/*
 * Plain holder that pairs a mutable display name with an integer id.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

public class NamedId {

    public String name;
    public int id;

    public NamedId(String name, int id) {
        this.name = name;
        this.id = id;
    }

}
