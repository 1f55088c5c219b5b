/*
 * Declares the operations of a MIDP choice list: elements pairing a string with an optional image,
 * addressed by index, each with its own font and selection state, plus a fit policy.
 */
package app.lcdui;

/**
 * FIT_* are fit policies and TYPE_* are list types. Interface fields are implicitly public static
 * final.
 */
public interface Choice {
    /**
     * The fit policies run 0 to 2 and the list types 1 to 4, so FIT_SHRINK and TYPE_EXCLUSIVE
     * share the value 1; a value alone does not tell the two groups apart.
     */
    public int FIT_FIXED = 2;
    public int FIT_NONE = 0;
    public int FIT_SHRINK = 1;
    public int TYPE_EXCLUSIVE = 1;
    public int TYPE_IMPLICIT = 3;
    public int TYPE_MULTIPLE = 2;
    public int TYPE_POPUP = 4;

    int append(String stringPart, Image imagePart);

    int getSelectedFlags(boolean[] selectedFlags);

    void setFont(int elementNum, Font font);

    void insert(int elementNum, String stringPart, Image imagePart);

    void set(int elementNum, String stringPart, Image imagePart);

    void setSelectedFlags(boolean[] selectedFlags);

    void delete(int i);

    String getString(int i);

    Image getImage(int elementNum);

    boolean isSelected(int elementNum);

    void setFitPolicy(int fitPolicy);

    Font getFont(int elementNum);

    void deleteAll();

    int getSelectedIndex();

    int getFitPolicy();

    int size();

    void setSelectedIndex(int elementNum, boolean selected);
}
