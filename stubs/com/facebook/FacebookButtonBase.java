// Stand-in for com.facebook.FacebookButtonBase (facebook-common): a plain android.widget.Button that
// knows the fragment it works for.
package com.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public abstract class FacebookButtonBase extends Button {

    private Fragment fragment;

    protected FacebookButtonBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
