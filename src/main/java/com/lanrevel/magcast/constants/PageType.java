/*
 * Integer codes that set ordinary pages (0) apart from advertisements (1).
 */
package com.lanrevel.magcast.constants;

public class PageType {

    public static final int PAGE = 0;
    public static final int ADVERTISEMENT = 1;
}
