/*
 * Reports a change to a room's name, its image or both, with type as a bit set: bit 1 marks the
 * image, bit 2 the name. The constructor is private, so events come only from ofImage (type 1),
 * ofName (type 2) and ofNameAndImage (type 3), and each fills just its own fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class LiveRoomNameChangedEvent {
    private int type = 0;
    private String imageUrl;
    private String name;

    private LiveRoomNameChangedEvent() {
    }

    @Override
    public String toString() {
        // Prints the type and both fields, and an unset field appears as null.
        return "LiveRoomNameOrImgChangedEvent{"
            + "type=" + type
            + ", img='" + imageUrl + '\''
            + ", name='" + name + '\''
            + '}';
    }

    public boolean isImageChanged() {
        // Tests bit 1, so events from ofImage and ofNameAndImage both give true, while an ofName
        // event has a null image url.
        return (type & 1) != 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isNameChanged() {
        // True for type 2 and type 3, false for image-only events.
        return (type & 2) != 0;
    }

    public String getName() {
        return name;
    }

    public static LiveRoomNameChangedEvent ofImage(String imageUrlValue) {
        final LiveRoomNameChangedEvent event = new LiveRoomNameChangedEvent();
        event.imageUrl = imageUrlValue;
        event.type = 1;
        return event;
    }

    public static LiveRoomNameChangedEvent ofName(String nameValue) {
        final LiveRoomNameChangedEvent event = new LiveRoomNameChangedEvent();
        event.name = nameValue;
        event.type = 2;
        return event;
    }

    public static LiveRoomNameChangedEvent ofNameAndImage(String nameValue, String imageUrlValue) {
        final LiveRoomNameChangedEvent event = new LiveRoomNameChangedEvent();
        event.name = nameValue;
        event.imageUrl = imageUrlValue;
        event.type = 3;
        return event;
    }

}
