package com.lanrevel.magcast.views;

import android.annotation.SuppressLint;

// Fragment for a page of the Full Version screen
@SuppressLint("ValidFragment")
public class FullVersionPageFragment extends BasePageFragment {
}
