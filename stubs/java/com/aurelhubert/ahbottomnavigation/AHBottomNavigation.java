// Stand-in for AHBottomNavigation 2.x (com.aurelhubert.ahbottomnavigation), written from the app's call sites.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of equal tabs, each an icon over its title. A tap selects the tab through the tab
 * listener, which accepts the selection by returning true. The selected tab takes the theme's
 * primary colour; the title state decides which titles show.
 */
public class AHBottomNavigation extends LinearLayout {
    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private boolean behaviorTranslationEnabled = true;
    private int currentItem = 0;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        items.addAll(newItems);
        refresh();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects a tab as a tap on it does. */
    public void setCurrentItem(int position) {
        if (tabSelectedListener == null
                || tabSelectedListener.onTabSelected(position, position == currentItem)) {
            currentItem = position;
            refresh();
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    public TitleState getTitleState() {
        return titleState;
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    /** Shows or hides every tab's title (a title state of ALWAYS_SHOW or ALWAYS_HIDE). */
    public void setTitleVisible(boolean visible) {
        setTitleState(visible ? TitleState.ALWAYS_SHOW : TitleState.ALWAYS_HIDE);
    }

    public boolean isBehaviorTranslationEnabled() {
        return behaviorTranslationEnabled;
    }

    /** Kept only: this bar does not hide itself on scroll. */
    public void setBehaviorTranslationEnabled(boolean enabled) {
        behaviorTranslationEnabled = enabled;
    }

    private void refresh() {
        removeAllViews();
        TypedValue primary = new TypedValue();
        int activeColor = getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)
                ? primary.data : Color.BLACK;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            boolean selected = i == currentItem;
            int color = selected ? activeColor : Color.GRAY;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setMinimumHeight((int) (56 * density));
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(items.get(i).drawable);
            icon.setColorFilter(color);
            tab.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(items.get(i).title);
            title.setTextColor(color);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            boolean titleShown = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected);
            title.setVisibility(titleShown ? VISIBLE : GONE);
            tab.addView(title);
            tab.setOnClickListener(v -> setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
