package com.obvizo.v2.activities;

/**
 * The "toolbar up" article detail template, shown as the classic one.
 */
public class ArticleDetailToolbarUpActivity extends ArticleDetailClassicActivity {
}
