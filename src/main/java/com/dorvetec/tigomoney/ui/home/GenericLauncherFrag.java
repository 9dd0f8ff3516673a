/*
 * Inflates a layout with a banner, a header and two captioned icons, and binds them in
 * onCreateView. Clicks on the icons go to onIconOneClick and onIconTwoClick, and hideHeader hides
 * the header.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.ui.JuvoFragment;

import hn.tigo.mfsapp.R;

public class GenericLauncherFrag
    extends JuvoFragment
{
    @BindView(R.id.home_launcher_banner)
    TextView mBannerText;
    @BindView(R.id.home_launcher_header)
    TextView mHeaderText;
    @BindView(R.id.home_launcher_icon1)
    ImageView mIconOne;
    @BindView(R.id.home_launcher_icon1_text)
    TextView mIconOneText;
    @BindView(R.id.home_launcher_icon2)
    ImageView mIconTwo;
    @BindView(R.id.home_launcher_icon2_text)
    TextView mIconTwoText;

    /**
     * GONE removes the header from the layout, so it takes no space. This must be called after
     * onCreateView, since mHeaderText is bound there.
     */
    protected void hideHeader() {
        mHeaderText.setVisibility(View.GONE);
    }

    @OnClick({R.id.home_launcher_icon1})
    public void onIconOneClick() {}

    @OnClick({R.id.home_launcher_icon2})
    public void onIconTwoClick() {}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_generic_launcher_frag, container, false);
        // Binding happens here, so every view field stays null until the view has been created.
        ButterKnife.bind(this, view);
        return view;
    }
}
