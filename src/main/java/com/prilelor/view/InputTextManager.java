package com.prilelor.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本输入辅助: keeps a main view (a submit button, a get-code view) enabled only while every
 * added input holds some text, rechecking on each change.
 */
public final class InputTextManager implements TextWatcher {

    private final View mView;
    private final List<TextView> mViewSet;

    private InputTextManager(View view, List<TextView> viewSet) {
        mView = view;
        mViewSet = viewSet;
        for (TextView textView : viewSet) {
            textView.addTextChangedListener(this);
        }
        notifyChanged();
    }

    /**
     * Starts a builder; the Activity is the screen the inputs belong to.
     */
    public static Builder with(@NonNull Activity activity) {
        return new Builder();
    }

    /**
     * Recomputes the main view's enabled state from the inputs.
     */
    public void notifyChanged() {
        boolean enabled = true;
        for (TextView textView : mViewSet) {
            if (textView.getText() == null || textView.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mView.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The state is decided once the text has changed.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // afterTextChanged follows with the final text.
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private View mView;
        private final List<TextView> mViewSet = new ArrayList<>();

        private Builder() {
        }

        public Builder addView(TextView view) {
            if (view != null) {
                mViewSet.add(view);
            }
            return this;
        }

        public Builder setMain(@NonNull View view) {
            mView = view;
            return this;
        }

        public InputTextManager build() {
            if (mView == null) {
                throw new IllegalStateException("setMain must be called before build");
            }
            return new InputTextManager(mView, new ArrayList<>(mViewSet));
        }
    }
}
