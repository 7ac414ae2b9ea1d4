/*
 * Supplies the folder choices for a spinner and builds each row as a new FolderSelectItem titled
 * from a string resource. Both the row count and the position mapping ask the shared MCPublisher
 * at call time, so the special and subscriber-only folders appear only while the publisher reports
 * such issues. getCount and getView must agree on the order: all, optional special, optional
 * subscriber-only, downloads.
 */
package com.lanrevel.magcast.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.constants.FolderSelectItem;
import com.lanrevel.magcast.constants.FoldersTypes;
import com.lanrevel.magcast.helpers.MCPublisher;

public class FolderSelectAdapter extends BaseAdapter implements
        SpinnerAdapter {

    private Context context;

    public FolderSelectAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        // The all and downloads folders are always counted, and each optional folder adds one row.
        int count = 2;
        MCPublisher publisher = MCPublisher.sharedPublisher(context);
        if (publisher.hasSpecialIssues()) {
            count++;
        }
        if (publisher.hasSubscribersOnlyIssues()) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderSelectItem folderSelectItem = new FolderSelectItem(context);
        String title = "";
        int pos = position;
        MCPublisher publisher = MCPublisher.sharedPublisher(context);
        // Turns a visible position into a FoldersTypes value by stepping over absent folders. For
        // example, with no special issues but some subscriber-only issues, position 1 becomes 2
        // (subscriber-only) and position 2 becomes 3 (downloads).
        if (1 <= pos && !publisher.hasSpecialIssues()) {
            pos++;
        }
        if (2 <= pos && !publisher.hasSubscribersOnlyIssues()) {
            pos++;
        }
        switch (pos) {
            case FoldersTypes.ALL:
                title = context.getString(R.string.all);
                break;
            case FoldersTypes.SPECIAL:
                title = context.getString(R.string.special);
                break;
            case FoldersTypes.SUBSCRIBERS_ONLY:
                title = context.getString(R.string.private_issues);
                break;
            case FoldersTypes.DOWNLOADS:
                title = context.getString(R.string.downloads);
                break;
        }
        folderSelectItem.setTitle(title);

        return folderSelectItem;
    }

}
