/*
 * Folder identifiers 0 to 3, in the order FolderSelectAdapter shows its rows.
 */
package com.lanrevel.magcast.constants;

public class FoldersTypes {

    public static final int ALL = 0;
    public static final int SPECIAL = 1;
    public static final int SUBSCRIBERS_ONLY = 2;
    public static final int DOWNLOADS = 3;
}
