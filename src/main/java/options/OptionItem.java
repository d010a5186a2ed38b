package options;

/**
 * One choice of a questionnaire list: the text shown and the value stored when it is picked.
 */
public class OptionItem {
    public String title;
    public String description;
    public String value;

    public OptionItem(String title, String description, String value) {
        this.title = title;
        this.description = description;
        this.value = value;
    }

    public OptionItem(String title, String description, int value) {
        this(title, description, "" + value);
    }
}
