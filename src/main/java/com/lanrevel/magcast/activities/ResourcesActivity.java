/*
 * Builds the resource list once, in onCreate, with one row per resource the shared MCPublisher
 * holds, each row showing its title. A tap starts WebViewActivity with the row's url in the "url"
 * extra, the top bar shown and the bottom bar hidden.
 */
package com.lanrevel.magcast.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.models.MCResource;

// The magazine's resources; a tap opens one in a web view
public class ResourcesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resources_activity);

        LinearLayout resourcesList = (LinearLayout) findViewById(R.id.resourcesList);
        LayoutInflater inflater = getLayoutInflater();
        MCPublisher publisher = MCPublisher.sharedPublisher(this);
        // Rows follow the publisher's index order; with zero resources the list stays empty.
        for (int i = 0; i < publisher.numberOfResources(); i++) {
            // Final so that each row's listener keeps its own resource rather than a later one.
            final MCResource resource = publisher.resourceAtIndex(i);
            // Giving the list as parent with attachToRoot false lets the cell take the list's
            // layout params without being added yet; addView below adds it.
            View cell = inflater.inflate(R.layout.resource_cell_view, resourcesList, false);
            ((TextView) cell.findViewById(R.id.titleTextView)).setText(resource.getTitle());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent webViewIntent = new Intent(ResourcesActivity.this, WebViewActivity.class);
                    webViewIntent.putExtra("url", resource.getUrl());
                    webViewIntent.putExtra("displayTopBar", true);
                    webViewIntent.putExtra("displayBottomBar", false);
                    startActivity(webViewIntent);
                }
            });
            resourcesList.addView(cell);
        }
    }
}
