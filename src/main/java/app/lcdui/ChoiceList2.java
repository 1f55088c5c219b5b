package app.lcdui;

/**
 * FIT_* are fit policies and TYPE_* are list types. Interface fields are implicitly public static
 * final.
 */
public interface ChoiceList2 {
    public int FIT_FIXED = 2;
    public int FIT_NONE = 0;
    public int FIT_SHRINK = 1;
    public int TYPE_EXCLUSIVE = 1;
    public int TYPE_IMPLICIT = 3;
    public int TYPE_MULTIPLE = 2;
    public int TYPE_POPUP = 4;

    int append3(String str, Image image);

    int getSelectedFlags2(boolean[] selectedFlags);

    void setFont2(int i, Font font);

    void insert3(int i, String str, Image image);

    void set2(int i, String str, Image image);

    void setSelectedFlags2(boolean[] selectedFlags);

    void delete(int i);

    String getString(int i);

    Image getImage4(int i);

    boolean isSelected2(int i);

    void setFitPolicy2(int i);

    Font getFont2(int i);

    void deleteAll2();

    int getSelectedIndex2();

    int getFitPolicy2();

    int size();

    void setSelectedIndex2(int i, boolean selected);
}
