package com.obvizo.v2.activities;

/**
 * The "toolbar swipe" article detail template, shown as the classic one.
 */
public class ArticleDetailToolbarSwipeActivity extends ArticleDetailClassicActivity {
}
