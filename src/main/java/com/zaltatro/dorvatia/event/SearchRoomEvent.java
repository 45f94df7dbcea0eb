package com.zaltatro.dorvatia.event;

/**
 * Posted by the search banner in dorvatia mode to switch the home page to the classify tab whose
 * id is given; the text names the target when there is no id.
 */
public class SearchRoomEvent {
    public int id;
    public String text;

    public SearchRoomEvent(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
