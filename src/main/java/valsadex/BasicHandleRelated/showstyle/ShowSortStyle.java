package valsadex.BasicHandleRelated.showstyle;

/**
 * Current show style and sort style of the file lists.
 * <p>
 * Show styles: 101 list, 102 grid, 112 DLNA picture grid. Sort styles: 201 time descending,
 * 202 time ascending, 203 name descending, 204 name ascending, 205 type ascending, 206 type
 * descending.
 */
public class ShowSortStyle {

    /**
     * The sort style in use; the file list data source sets it from the stored setting.
     */
    public static int SHOW_SORT_TYPE = 201;

    /**
     * The show style in use; the file list data source sets it from the stored setting.
     */
    public static int SHOW_Style = 101;

    /**
     * @param dlnaFileType the file type that the list shows
     * @return the sort style for a list of that type. Every type is sorted by the sort style
     * that the user chose, as no type keeps one of its own.
     */
    public static int getShowStyleSort(int dlnaFileType) {
        return SHOW_SORT_TYPE;
    }
}
