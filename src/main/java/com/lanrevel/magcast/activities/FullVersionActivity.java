/*
 * Shows an issue page by page in a ViewPager whose pages come from
 * FullVersionActivityPagerAdapter, which is given the product inherited from BasePreviewActivity.
 * The views are wired only when that product is present. The pager opens at the page index saved
 * in shared preferences under this reader's own key, and it passes each page selection to
 * setCurrentPageIndex. One button closes the reader; for issues whose display type is ALL, a
 * second button asks for the text version before closing.
 */
package com.lanrevel.magcast.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.adapters.FullVersionActivityPagerAdapter;
import com.lanrevel.magcast.constants.MCProductDisplayType;
import com.lanrevel.magcast.helpers.MCAlertDialog;

// The reader of an issue's full version: its HTML pages side by side
public class FullVersionActivity extends BasePreviewActivity {

	private FullVersionActivityPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_version_view_activity);

		// Without a product there is nothing to page through, so the layout is left with no
		// listeners and no adapter.
		if (product != null) {
			loadViewComponents();
		}
	}

	@Override
	protected void loadViewComponents() {
		super.loadViewComponents();

		Button doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button textVersionButton = (Button) findViewById(R.id.textVersionButton);
		if (product.getDisplayType() == MCProductDisplayType.ALL) {
			textVersionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enableSwitchToDisplayType(MCProductDisplayType.TEXT);
					finish();
				}
			});
		} else {
			textVersionButton.setVisibility(View.GONE);
		}

		pagerAdapter = new FullVersionActivityPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setProduct(product);

		contentView = (ViewPager) findViewById(R.id.contentView);
		// Keeps one page on each side of the visible one created, so a swipe to a neighbour shows
		// a page that is already built.
		contentView.setOffscreenPageLimit(1);
		contentView.setAdapter(pagerAdapter);
		contentView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setCurrentPageIndex(index);
			}
		});

		// The default of 0 opens the first page when nothing has been saved under this reader's
		// key yet.
		int currentPageIndex = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
				.getInt(getCurrentPageIndexFieldName(), 0);
		contentView.setCurrentItem(currentPageIndex);
	}

	@Override
	public void goToPageWithFilename(String filename) {
		int pageIndex = pagerAdapter.getPageIndexWithFilename(filename);
		// -1 is the adapter's answer for a filename that has no page in this issue.
		if (pageIndex != -1) {
			contentView.setCurrentItem(pageIndex);
		} else {
			MCAlertDialog.showErrorWithText(getString(R.string.page_not_available), this);
		}
	}

	@Override
	protected String getCurrentPageIndexFieldName() {
		// The suffix keeps this reader's saved page apart from any page stored under the base key.
		return super.getCurrentPageIndexFieldName() + "fullVersion";
	}
}
