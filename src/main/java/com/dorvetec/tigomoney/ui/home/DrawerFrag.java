/*
 * Navigation drawer fragment. onAttach takes the host activity as the NavigationView item
 * listener. onViewCreated binds the navigation view and its first header, then fills the header
 * with the session phone number, full name and initials. setUp, given an anchor view id and the
 * DrawerLayout, attaches an ActionBarDrawerToggle to the action bar. setUp must run before
 * onConfigurationChanged, which forwards to that toggle. Tapping the initials counts toward a
 * hidden-options unlock when the app config enables it, and the selected drawer position is saved
 * across recreation.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.JuvoPhone;

import androidx.legacy.app.ActionBarDrawerToggle;

import hn.tigo.mfsapp.R;

public class DrawerFrag
    extends JuvoFragment
{
    private NavigationView.OnNavigationItemSelectedListener callbacks;
    private View anchorView;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Counts taps on the user initials; it is reset to 0 only after reaching 10, and it is not
     * kept across recreation.
     */
    private int tapCount;
    private ActionBarDrawerToggle drawerToggle;
    private HeaderHolder headerHolder = new HeaderHolder();
    /**
     * Saved and restored under "selected_navigation_drawer_position".
     */
    private int selectedPosition = 0;

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void onUserInitialsClicked(View view) {
        onTitleTap();
    }

    /**
     * Builds up to two initials from the first letters of the first two whitespace-separated words
     * of the trimmed full name: "Ab Cd Ef" gives "AC" and "Ab" gives "A". A name of only spaces
     * trims to one empty part and returns without changing the text.
     */
    private void updateUserInitials() {
        if (!CharSequences.isEmpty(SessionData.getFullName())) {
            String[] nameParts = SessionData.getFullName().trim().split("\\s+");
            if (nameParts[0].isEmpty()) {
                return;
            }
            if (nameParts.length == 1) {
                headerHolder.userInitials.setText(nameParts[0].substring(0, 1));
                return;
            }
            headerHolder.userInitials.setText(nameParts[0].substring(0, 1) + nameParts[1].substring(0, 1));
        }
    }

    /**
     * Does nothing unless AppConfig.hiddenOptionsEnabled is set. The tenth tap enables the hidden
     * options, asks HomeActivity to open them and restarts the count, so every further ten taps
     * repeat this.
     */
    public void onTitleTap() {
        if (!AppConfig.hiddenOptionsEnabled) {
            return;
        }
        tapCount += 1;
        if (tapCount == 10) {
            HiddenOptionsFrag.enableHiddenOptions(getActivity());
            ((HomeActivity)getActivity()).openHiddenOptions();
            tapCount = 0;
        }
    }

    /**
     * The phone is always shown in national digits. The name and initials change only when a full
     * name is present; otherwise they keep their previous text.
     */
    public void updateHeader() {
        headerHolder.phone.setText(JuvoPhone.toNationalDigits(SessionData.getMsisdn()));
        if ((CharSequences.isEmpty(SessionData.getFullName())) ||
            (CharSequences.isEmpty(SessionData.getFullName()))) {
            return;
        }
        headerHolder.phoneTitle.setText(SessionData.getFullName());
        updateUserInitials();
    }

    public void setUp(int viewId, DrawerLayout layout) {
        anchorView = getActivity().findViewById(viewId);
        drawerLayout = layout;
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_dehaze_white_24dp);
        // The toggle uses the same dehaze icon as the action bar indicator set just above, plus
        // the open and close strings for accessibility.
        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                                          drawerLayout,
                                          R.drawable.ic_dehaze_white_24dp,
                                          R.string.home_drawer_open,
                                          R.string.home_drawer_close);
        // Posted, so drawerToggle.syncState() runs on a later pass of the message loop, after
        // setUp returns.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // The toggle also listens to drawer open and close events, so its icon follows the drawer
        // state.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NavigationView.OnNavigationItemSelectedListener; any other
        // context fails here with a ClassCastException, before the view exists.
        try {
            callbacks = (NavigationView.OnNavigationItemSelectedListener) context;
            return;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // drawerToggle is created only in setUp, so setUp has to have run before a configuration
        // change arrives here.
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start keeps the default position of 0.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_drawer_frag, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The header is child 0 of the NavigationView; the holder fields are bound to it, not to
        // the fragment's root view.
        view = navigationView.getHeaderView(0);
        // Before Lollipop, the header's parent has its padding cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((View)view.getParent()).setPadding(0, 0, 0, 0);
        }
        ButterKnife.bind(headerHolder, view);
        updateHeader();
        // Menu item selections go straight to the host activity captured in onAttach.
        navigationView.setNavigationItemSelectedListener(callbacks);
        headerHolder.userInitials.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                onUserInitialsClicked(clickedView);
            }
        });
    }

    /**
     * Plain holder for the header views, filled by ButterKnife.bind(headerHolder, view) in
     * onViewCreated.
     */
    static class HeaderHolder {
        @BindView(R.id.drawer_phone)
        TextView phone;
        @BindView(R.id.drawer_phone_title)
        TextView phoneTitle;
        @BindView(R.id.drawer_user_initials)
        TextView userInitials;
    }
}
