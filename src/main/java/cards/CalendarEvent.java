package cards;

/**
 * An entry of the calendar tab's card list; getType tells which section made it.
 */
public abstract class CalendarEvent {
    private final int type;

    protected CalendarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
