/*
 * Shows one app as a horizontal row of icon and name that opens its store page when tapped. Both
 * constructors call init, which inflates the row layout and binds the views; setData then fills
 * them from an AppModel and sets the click handler.
 */
package com.dorvavo.projecttemplate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvavo.model.AppModel;
import com.dorvavo.utils.GooglePlay;
import com.squareup.picasso.Picasso;

public class AppView extends LinearLayout {

    @BindView(R.id.ivIcon)
    ImageView ivIcon;

    @BindView(R.id.tvName)
    TextView tvName;

    public AppView(Context context) {
        super(context);
        init();
    }

    public AppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this layout, so the bind call can find
        // ivIcon and tvName.
        View view = inflater.inflate(R.layout.app_items, this, true);
        ButterKnife.bind(view, this);
    }

    public void setData(final AppModel app) {
        // A null app leaves the row unchanged.
        if (app != null) {
            // An empty or null URL skips loading, keeping any previous image.
            if (!TextUtils.isEmpty(app.getIconUrl())) {
                Picasso.with(getContext()).load(app.getIconUrl()).into(ivIcon);
            }
            tvName.setText(app.getName());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be an Activity, or this cast throws on click.
                    GooglePlay.open((Activity) getContext(), app.getStoreId());
                }
            });
        }
    }
}
