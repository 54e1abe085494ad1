/*
 * An immutable key and value; ScoreBoards puts one holding a board's best score as decimal text.
 */
package unnamed;

/** One named setting, as Settings.put stores it. */
public final class SettingEntry {
    private final String key;
    private final String value;

    public SettingEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
