/*
 * Pages through the HTML files of a downloaded product, one FullVersionPageFragment per file, with
 * a file URL passed in the "url" argument. setProduct must be called before the pager asks for a
 * count, because getCount starts the directory scan in getHtmlPages. getItem and
 * getPageIndexWithFilename read the cached list and depend on that scan having run.
 */
package com.lanrevel.magcast.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.views.FullVersionPageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FullVersionActivityPagerAdapter extends FragmentStatePagerAdapter {

    private MCProduct product;
    private ArrayList<String> htmlPages;

    public FullVersionActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ArrayList<String> getHtmlPages() {
        // The list is built once and kept, so a later setProduct call does not rebuild it.
        if (htmlPages == null) {
            htmlPages = new ArrayList<String>();
            File issueDirectory = new File(product.getDestinationPath());
            File[] files = issueDirectory.listFiles();
            // Only the first subdirectory in listing order is scanned. Sorting the paths as
            // strings puts "page10.html" before "page2.html".
            for (File directory : files) {
                if (directory.isDirectory()) {
                    for (File file : directory.listFiles()) {
                        if (file.getName().endsWith(".html")) {
                            htmlPages.add(file.getPath());
                        }
                    }
                    Collections.sort(htmlPages);
                    break;
                }
            }
        }
        return htmlPages;
    }

    public int getPageIndexWithFilename(String filename) {
        // A substring match on the full path is enough, and the first hit wins. Returns -1 when no
        // page matches.
        for (int i = 0; i < htmlPages.size(); i++) {
            String path = htmlPages.get(i);
            if (path.contains(filename)) {
                return i;
            }
        }
        return -1;
    }

    public void setProduct(MCProduct product) {
        this.product = product;
    }

    @Override
    public Fragment getItem(int i) {
        return loadPage(i);
    }

    private FullVersionPageFragment loadPage(int position) {
        String url = "file:///" + htmlPages.get(position);
        FullVersionPageFragment pageView = new FullVersionPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        pageView.setArguments(args);
        return pageView;
    }

    @Override
    public int getCount() {
        return getHtmlPages().size();
    }
}
