/*
 * Feeds a ViewPager with one TextVersionPageFragment per article, in list order, each given its
 * page file as a "url" argument. setArticlesList must run before the pager asks for a count or a
 * page, since both read the list.
 */
package com.lanrevel.magcast.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanrevel.magcast.entities.Article;
import com.lanrevel.magcast.views.TextVersionPageFragment;

import java.util.ArrayList;

public class TextVersionActivityPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Article> articlesList;

    public TextVersionActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setArticlesList(ArrayList<Article> articlesList) {
        this.articlesList = articlesList;
    }

    /**
     * Returns the first article whose page filename contains the text, else -1; for example
     * "3.html" matches both "page3.html" and "page13.html", and whichever comes first in the list
     * wins.
     */
    public int getPageIndexWithFilename(String filename) {
        for (int i = 0; i < articlesList.size(); i++) {
            if (articlesList.get(i).getPageFilename().contains(filename)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment each time; the state adapter creates and drops them as pages scroll.
        TextVersionPageFragment pageView = new TextVersionPageFragment();
        Bundle args = new Bundle();
        args.putString("url", "file:///" + articlesList.get(i).getPageFilename());
        pageView.setArguments(args);
        return pageView;
    }

    @Override
    public int getCount() {
        return articlesList.size();
    }
}
