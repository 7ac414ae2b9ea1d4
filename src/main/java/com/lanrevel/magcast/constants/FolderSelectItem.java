/*
 * A spinner row that inflates folder_select_item_view into itself and lets the caller set the text
 * of its title view.
 */
package com.lanrevel.magcast.constants;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;

// A row of the home screen's folder spinner
public class FolderSelectItem extends RelativeLayout {

    private TextView titleTextView;

    public FolderSelectItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This view is the root, so the layout's views become its children and findViewById can
        // find the title next.
        inflater.inflate(R.layout.folder_select_item_view, this);
        titleTextView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
