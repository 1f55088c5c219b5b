/*
 * Holds a command's label, type and priority, all fixed at construction, with integer constants 1
 * to 8 for the command types.
 */
package app.lcdui;

public class Command {

    private int type;
    private String label;
    private int priority;
    public static final int SCREEN = 1;
    public static final int BACK = 2;
    public static final int CANCEL = 3;
    public static final int OK = 4;
    public static final int HELP = 5;
    public static final int STOP = 6;
    public static final int EXIT = 7;
    public static final int ITEM = 8;
    public int state = 0;

    public Command(String label, int type, int priority) {
        this.label = label;
        this.type = type;
        this.priority = priority;
    }

    /**
     * The long label is discarded; only the short label is stored, and both getLabel and getName
     * return it.
     */
    public Command(String shortLabel, String longLabel, int type, int priority)
    {
        this(shortLabel, type, priority);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o != null && o instanceof Command)
        {
            Command other = (Command)o;
            // The labels must be the same non-null String object, not just equal text, so a
            // command with a null label is not equal even to itself.
            if (other.type == type  && other.priority == priority  && other.label != null && other.label == label )
            {
                return true;
            }
        }
        return false;
    }
    public int getPriority()
    {
        return priority;
    }

    public String getLabel()
    {
        return label;
    }

    public String getName() {
        return label;
    }

    public int getType()
    {
        return type;
    }
}
