/*
 * Shows an issue's text version as swipeable article pages beside a scrollable list of thumbnails.
 * When the base class has found a product, onCreate builds the views. articles.xml is parsed into
 * Article objects and thumbnail views, the articles feed the pager adapter, and the pager opens at
 * the page index saved for this issue. Each page change saves the index and moves the thumbnail
 * highlight. Font size is stored per issue, stepped between 100 and 200, and every change is
 * announced with a local broadcast.
 */
package com.lanrevel.magcast.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.adapters.TextVersionActivityPagerAdapter;
import com.lanrevel.magcast.constants.MCProductDisplayType;
import com.lanrevel.magcast.entities.Article;
import com.lanrevel.magcast.helpers.MCAlertDialog;
import com.lanrevel.magcast.helpers.MCXmlParser;
import com.lanrevel.magcast.views.TextVersionThumbnailView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextVersionActivity extends BasePreviewActivity {

	/**
	 * Action of the local broadcast sent after each font size change.
	 */
	public static final String FONT_SIZE_CHANGED = "TextVersionFontSizeChanged";

	private LinearLayout thumbnailsView;

	private ArrayList<Article> articlesList;

	private TextVersionActivityPagerAdapter pagerAdapter;

	private ArrayList<TextVersionThumbnailView> thumbnailsViewsList;

	private Button increaseFontButton;

	private Button decreaseFontButton;

	private LocalBroadcastManager broadCastManager;

	protected ScrollView thumbnailsContainerViewScrollView;

	/**
	 * Stepping by 20 from the default 100 gives 100, 120, and so on up to 200, so the bounds are
	 * hit exactly and the equality tests in updateFontsControls hold.
	 */
	private final int MIN_FONT_SIZE = 100;
	private final int MAX_FONT_SIZE = 200;
	private final int FONT_SIZE_CHANGE_STEP = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.text_version_view_activity);

		broadCastManager = LocalBroadcastManager.getInstance(this);
		// Views are built only when a product was found; otherwise the base class has already
		// called finish.
		if (product != null) {
			loadViewComponents();
		}
	}

	@Override
	public void goToPageWithFilename(String filename) {
		// -1 means no article uses that file name, and the user is shown an error dialog.
		int pageIndex = pagerAdapter.getPageIndexWithFilename(filename);
		if (pageIndex != -1) {
			goToPageWithIndex(pageIndex);
		} else {
			MCAlertDialog.showErrorWithText(getString(R.string.page_not_available), this);
		}
	}

	private void goToPageWithIndex(final int pageIndex) {
		contentView.setCurrentItem(pageIndex);
	}

	@Override
	protected void loadViewComponents() {
		super.loadViewComponents();

		// These containers must be found before prepareContentView runs, because getArticles adds
		// thumbnails to thumbnailsView while it parses.
		thumbnailsView = (LinearLayout) findViewById(R.id.thumbnailsView);
		thumbnailsContainerViewScrollView = (ScrollView) findViewById(R.id.thumbnailsContainerViewScrollView);

		prepareTopBarButtons();

		prepareContentView();
	}

	private void prepareTopBarButtons() {
		Button doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		Button printButton = (Button) findViewById(R.id.printButton);
		printButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button shareButton = (Button) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		Button textVersionButton = (Button) findViewById(R.id.textVersionButton);
		// A product whose own display type is text has no other view to switch to, so the button
		// is hidden; otherwise pressing it finishes with a request for the full display type.
		if (product.getDisplayType() == MCProductDisplayType.TEXT) {
			textVersionButton.setVisibility(View.GONE);
		} else {
			textVersionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enableSwitchToDisplayType(MCProductDisplayType.FULL);
					finish();
				}
			});
		}

		increaseFontButton = (Button) findViewById(R.id.increaseFontButton);
		increaseFontButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increases only below the maximum: at 180 a press stores 200, and
				// updateFontsControls then disables this button.
				int fontSize = getCurrentFontSize();
				if (fontSize < MAX_FONT_SIZE) {
					fontSize += FONT_SIZE_CHANGE_STEP;
					setCurrentFontSize(fontSize);
					updateFontsControls();
				}
			}
		});

		decreaseFontButton = (Button) findViewById(R.id.decreaseFontButton);
		decreaseFontButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int fontSize = getCurrentFontSize();
				// Decreases only above the minimum: at 120 a press stores 100, which disables the
				// decrease button.
				if (fontSize > MIN_FONT_SIZE) {
					fontSize -= FONT_SIZE_CHANGE_STEP;
					setCurrentFontSize(fontSize);
					updateFontsControls();
				}

			}
		});
		updateFontsControls();
	}

	private void updateFontsControls() {
		int fontSize = getCurrentFontSize();
		increaseFontButton.setEnabled(fontSize != MAX_FONT_SIZE);
		decreaseFontButton.setEnabled(fontSize != MIN_FONT_SIZE);
	}

	private void prepareContentView() {
		preparePagerAdapter();

		contentView = (ViewPager) findViewById(R.id.contentView);

		// Keeps up to three pages on each side of the current one alive.
		contentView.setOffscreenPageLimit(3);
		contentView.setAdapter(pagerAdapter);
		contentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Each page change is saved, so reopening the issue returns to the same article.
				setCurrentPageIndex(index);
				displayThumbnailSelected(index);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		SharedPreferences preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// Restores the saved position for this issue's text version and defaults to the first
		// article.
		int currentPageIndex = preferences.getInt(getCurrentPageIndexFieldName(), 0);
		goToPageWithIndex(currentPageIndex);
		displayThumbnailSelected(currentPageIndex);
	}

	private void displayThumbnailSelected(int index) {
		// An index that has no thumbnail is ignored, for example when parsing failed and the list
		// is empty.
		if (index >= thumbnailsViewsList.size()) {
			return;
		}
		for (TextVersionThumbnailView itemView : thumbnailsViewsList) {
			itemView.deselect();
		}

		TextVersionThumbnailView viewToSelect = thumbnailsViewsList.get(index);
		viewToSelect.select();

		// Scrolls the list so the thumbnail before the selected one sits at the top, leaving one
		// entry above it; the first article needs no scroll.
		if (index > 0) {
			TextVersionThumbnailView previousItem = thumbnailsViewsList.get(index - 1);
			int up = previousItem.getTop();

			thumbnailsContainerViewScrollView.setScrollY(up);
		}
	}

	private void preparePagerAdapter() {
		getArticles();
		pagerAdapter = new TextVersionActivityPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setArticlesList(articlesList);
	}

	private void getArticles() {
		// Both lists are created before parsing, so a parse failure leaves them empty rather than
		// null.
		articlesList = new ArrayList<Article>();
		thumbnailsViewsList = new ArrayList<TextVersionThumbnailView>();
		FileInputStream is;
		try {
			String path = getContentDirectoryPath() + "/articles.xml";
			File file = new File(path);
			is = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
			parser.nextTag();
			// The root element must be "articles"; any other root throws XmlPullParserException,
			// which is caught below.
			parser.require(XmlPullParser.START_TAG, null, "articles");

			MCXmlParser helper = new MCXmlParser();
			int pageIndex = 1;
			// The loop stops at the next END_TAG that next returns here; other start tags that are
			// not "article" are skipped whole by helper.skip.
			while (parser.next() != XmlPullParser.END_TAG) {
				int eventType = parser.getEventType();
				
				if(eventType != XmlPullParser.START_TAG){
					continue;
				}
				
				if (parser.getName().equals("article") == false) {
					helper.skip(parser);
					continue;
				}

				// Articles are matched to page files by their 1-based order, zero-padded to three
				// digits, so the third article gets page003.html.
				String pageFilename = getContentDirectoryPath() + String.format("/page%03d.html", pageIndex);
				Article article = new Article(parser, pageFilename);

				articlesList.add(article);

				TextVersionThumbnailView thumbnail = new TextVersionThumbnailView(article, this);
				thumbnailsView.addView(thumbnail);

				// A 0-based copy captured per thumbnail, so each click opens its own article.
				final int currentArticleIndex = pageIndex - 1;
				thumbnail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToPageWithIndex(currentArticleIndex);
						hideBars();
					}
				});

				thumbnailsViewsList.add(thumbnail);

				pageIndex++;
			}
			is.close();
			// Thumbnails count as available only when the whole file parsed without an exception.
			hasThumbnailsView = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	private String getContentDirectoryPath() {
		// Takes the textVersion folder inside a subdirectory of the product's destination; if
		// there are several subdirectories the last one listed is used, and with none the result
		// is null.
		File destinationDirectory = new File(product.getDestinationPath());
		File[] files = destinationDirectory.listFiles();
		String contentDirectory = null;
		for (File file : files) {
			if (file.isDirectory()) {
				contentDirectory = file.getAbsolutePath() + "/textVersion";
			}
		}

		return contentDirectory;
	}

	@Override
	protected String getCurrentPageIndexFieldName() {
		// Appending "textVersion" keeps this reader's page position apart from the base per-issue
		// key.
		return super.getCurrentPageIndexFieldName() + "textVersion";
	}

	private Handler scrollHandler = new Handler();

	@Override
	public void onLongClick() {
		super.onLongClick();

		// Re-highlights and scrolls to the current thumbnail one second after the bars toggle, so
		// the scroll offset is read from thumbnail positions after the toggle.
		scrollHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				displayThumbnailSelected(getCurrentPageIndex());
			}
		}, 1000);

	}

	public int getCurrentFontSize() {
		SharedPreferences preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// The font size key is built on the page-index key, so each issue keeps its own size, with
		// 100 as the default.
		int fontSize = preferences.getInt(getCurrentPageIndexFieldName() + "textVersionFontSize", 100);
		return fontSize;
	}

	private void setCurrentFontSize(int fontSize) {
		SharedPreferences preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putInt(getCurrentPageIndexFieldName() + "textVersionFontSize", fontSize);
		e.commit();

		Intent intent = new Intent(FONT_SIZE_CHANGED);
		// Sent after commit, so anyone reading preferences on receipt sees the new size.
		broadCastManager.sendBroadcast(intent);
	}
}
