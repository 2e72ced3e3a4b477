package com.obvizo.v2.activities;

/**
 * The "toolbar android" article detail template, shown as the classic one.
 */
public class ArticleDetailToolbarAndroidActivity extends ArticleDetailClassicActivity {
}
