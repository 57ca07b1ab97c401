// Stand-in for LoadingLayout (ezy.ui.layout, czy1121), written from the app's call sites.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows its content (the children from the layout file), or a loading, empty or error view in
 * their place. It starts in the loading state once inflated; the error view's retry button calls
 * the retry listener.
 */
public class LoadingLayout extends FrameLayout {
    private View loadingView;
    private View emptyView;
    private View errorView;
    private TextView errorTextView;
    private OnClickListener retryListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showLoading();
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void setErrorText(String text) {
        errorView();
        errorTextView.setText(text);
    }

    public void showLoading() {
        if (loadingView == null) loadingView = addState(new ProgressBar(getContext()));
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) emptyView = addState(text("No data"));
        show(emptyView);
    }

    public void showError() {
        show(errorView());
    }

    public void showContent() {
        show(null);
    }

    private View errorView() {
        if (errorView == null) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            errorTextView = text("Failed to load");
            layout.addView(errorTextView);
            Button retry = new Button(getContext());
            retry.setText("Retry");
            retry.setOnClickListener(v -> {
                if (retryListener != null) retryListener.onClick(v);
            });
            layout.addView(retry);
            errorView = addState(layout);
        }
        return errorView;
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private View addState(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    /** Shows only the given state view, or with null only the content. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            child.setVisibility((state == null ? !isState : child == state) ? VISIBLE : GONE);
        }
    }
}
