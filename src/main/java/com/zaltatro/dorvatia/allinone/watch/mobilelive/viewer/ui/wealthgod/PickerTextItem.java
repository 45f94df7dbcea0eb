package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

/**
 * A text row of a digit picker. Two items with the same text are equal, so a row can be looked up
 * by its text.
 */
public class PickerTextItem extends PickerItemBase {
    private final String value;

    public PickerTextItem(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PickerTextItem)) {
            return false;
        }
        String other = ((PickerTextItem) o).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
