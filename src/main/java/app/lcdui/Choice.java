package app.lcdui;

/**
 * FIT_* are fit policies and TYPE_* are list types. Interface fields are implicitly public static
 * final.
 */
public interface Choice {
    public int FIT_FIXED = 2;
    public int FIT_NONE = 0;
    public int FIT_SHRINK = 1;
    public int TYPE_EXCLUSIVE = 1;
    public int TYPE_IMPLICIT = 3;
    public int TYPE_MULTIPLE = 2;
    public int TYPE_POPUP = 4;

    int append(String str, Image image);

    int getSelectedFlags(boolean[] selectedFlags);

    void setFont(int i, Font font);

    void insert(int i, String str, Image image);

    void set(int i, String str, Image image);

    void setSelectedFlags(boolean[] selectedFlags);

    void delete(int i);

    String getString(int i);

    Image getImage(int i);

    boolean isSelected(int i);

    void setFitPolicy(int i);

    Font getFont(int i);

    void deleteAll();

    int getSelectedIndex();

    int getFitPolicy();

    int size();

    void setSelectedIndex(int i, boolean selected);
}
