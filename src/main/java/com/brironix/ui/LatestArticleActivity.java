package com.brironix.ui;

/**
 * The latest articles of the current journal, opened from the home screen's "show more" or, on
 * large tablets, a latest article row: the search result screen for the extras HomeLatestFragment
 * sends.
 */
public class LatestArticleActivity extends SearchResultActivity {
}
