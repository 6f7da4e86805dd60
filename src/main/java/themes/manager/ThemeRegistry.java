/*
 * Keeps an in-memory list of ThemeDownloadTask objects that callers look up and remove by theme
 * id, through a lazily created singleton. The list is a static field assigned in the private
 * constructor, so it exists only once getInstance has run.
 */
package themes.manager;

import com.orange.phone.themes.activity.ThemeDownloadTask;

import java.util.ArrayList;

public class ThemeRegistry {
    private static ThemeRegistry instance;
    private static ArrayList themes;

    private ThemeRegistry() {
        themes = new ArrayList<ThemeDownloadTask>();
    }

    public static ThemeRegistry getInstance() {
        if (instance == null) {
            instance = new ThemeRegistry();
        }
        return instance;
    }

    /**
     * Linear scan returning the first task whose id matches, or null when none does.
     */
    public ThemeDownloadTask getTheme(int themeId) {
        int i = 0;
        while (true) {
            if (i >= themes.size()) {
                i = -1;
                break;
            } else if (((ThemeDownloadTask) themes.get(i)).getThemeId() == themeId) {
                break;
            } else {
                i++;
            }
        }
        return i != -1 ? (ThemeDownloadTask) themes.get(i) : null;
    }

    public void addTheme(ThemeDownloadTask theme) {
        // No duplicate check: the same id can be added twice, and getTheme and removeTheme then
        // act only on the first match.
        themes.add(theme);
    }

    public void removeTheme(int themeId) {
        int i = 0;
        while (true) {
            if (i >= themes.size()) {
                i = -1;
                break;
            } else if (((ThemeDownloadTask) themes.get(i)).getThemeId() == themeId) {
                break;
            } else {
                i++;
            }
        }
        // An unknown id leaves the list unchanged.
        if (i != -1) {
            themes.remove(i);
        }
    }
}
