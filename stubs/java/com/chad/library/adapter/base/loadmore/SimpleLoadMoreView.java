// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), written from the app's call sites.
package com.chad.library.adapter.base.loadmore;

/** The stock footer: loading, failed (tap to retry) and end texts. */
public class SimpleLoadMoreView extends LoadMoreView {
}
