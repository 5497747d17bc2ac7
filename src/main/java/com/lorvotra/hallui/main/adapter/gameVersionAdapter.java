/*
 * Shows each VersionBean as a heading plus an expandable body, with text size and line count set
 * once when the holder is built. onCreateViewHolder ignores viewType and builds the same holder
 * for every row.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilelor.base.AppAdapter;
import com.lorvotra.hallui.main.been.VersionBean;
import com.lorvotra.utils.ExpandTextView;
import com.lorvotra.xbhy.R;

public class gameVersionAdapter extends AppAdapter<VersionBean>  {

    public gameVersionAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public gameVersionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new gameVersionAdapter.ViewHolder();
    }
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        /**
         * These initialisers run after super() has inflated the version item layout, so the
         * lookups find views inside that row.
         */
        private final TextView lorvotra_version_tv = (TextView) findViewById(R.id.lorvotra_version_tv);
        private final ExpandTextView lorvotra_version_content_tv = (ExpandTextView) findViewById(R.id.lorvotra_version_content_tv);
        private ViewHolder() {
            super(R.layout.lorvotra_gamedetail_version_item);
            // These settings are made in the constructor, so they apply once per holder and carry
            // over when the holder is reused for other rows.
            lorvotra_version_content_tv.setTextSize(14);
            lorvotra_version_content_tv.setTextLines(8);
        }

        @Override
        public void onBindView(int position) {
            // For example, version "1.2" and title "Fixes" give "(1.2)Fixes" with no space; a null
            // version is printed as "(null)".
            lorvotra_version_tv.setText("("+getItem(position).version+")" +getItem(position).title);
            lorvotra_version_content_tv.setText(getItem(position).content);

        }
    }
}
