/*
 * Inflates a layout of author and title text plus two bullet images, fills the text from an
 * Article and swaps which bullet shows to mark selection. Select and deselect need the article
 * constructor, because the context-only one inflates nothing and leaves every child field null.
 */
package com.lanrevel.magcast.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.entities.Article;

// --------------------------------------------------------------------------------
// Class: TextVersionThumbnailView
// Description: Thumbnail view for article in Text Version
// --------------------------------------------------------------------------------
public class TextVersionThumbnailView extends RelativeLayout
{
  // Private properties
  private TextView authorTextView;
  /**
   * After select or deselect, exactly one of the two bullets is visible.
   */
  private ImageView bulletImageView;
  private ImageView bulletOnImageView;
  private TextView titleTextView;

  /**
   * Constructor
   * 
   * @param context Context
   */
  public TextVersionThumbnailView( Context context )
  {
    super( context );
  }

  /**
   * Constructor
   * 
   * @param article
   *          Article
   * @param context
   *          Context
   */
  public TextVersionThumbnailView( Article article, Context context )
  {
    super( context );
    // Load layout
    LayoutInflater inflater = ( LayoutInflater ) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    // Passing this as root attaches the inflated children to this view, so the findViewById calls
    // below can find them.
    inflater.inflate( R.layout.text_version_thumbnail_view, this );
    
    // Get views
    authorTextView = ( TextView ) findViewById( R.id.authorTextView );
    bulletImageView = ( ImageView ) findViewById( R.id.bulletImageView );
    bulletOnImageView = ( ImageView ) findViewById( R.id.bulletOnImageView );
    titleTextView = ( TextView ) findViewById( R.id.titleTextView );
    
    // Set view values
    authorTextView.setText( article.getAuthor() );
    titleTextView.setText( article.getTitle() );
  }

  /**
   * Select
   */
  public void select()
  {
    // INVISIBLE rather than GONE keeps the hidden bullet's space, so swapping bullets doesn't
    // shift the text.
    bulletImageView.setVisibility( View.INVISIBLE );
    bulletOnImageView.setVisibility( View.VISIBLE );
  }

  /**
   *  Deselect
   */
  public void deselect()
  {
    bulletImageView.setVisibility( View.VISIBLE );
    bulletOnImageView.setVisibility( View.INVISIBLE );
  }

}
