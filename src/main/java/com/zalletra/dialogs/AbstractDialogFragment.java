/*
 * Base for dialog fragments that each show themselves on a given fragment manager.
 */
package com.zalletra.dialogs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public abstract class AbstractDialogFragment extends DialogFragment {
    public abstract void show(FragmentManager fm);
}
