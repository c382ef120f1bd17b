/*
 * One page of a tutorial, showing a single help image. newInstance stores a zero-based page number
 * in the arguments, and onCreateView maps it to one of ten drawables: page 0 shows aide1 and page
 * 9 shows aide10. Each image is loaded through BitmapHelper and set as the background of an
 * ImageView. Any number outside 0 to 9 leaves the page blank.
 */
package com.zalletra.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalletra.common.image.BitmapHelper;
import com.cytavex.meninvest.gl.R;

public class TutorialPageFragment extends Fragment
{

    public static final String NUM_PAGE = "page_number";
    private ImageView content;
    private View v;

    /**
     * The number goes into the arguments bundle rather than a field because the framework
     * recreates fragments with the no-argument constructor and restores only the arguments.
     */
    public static Fragment newInstance(final int pageNumber)
    {
        TutorialPageFragment tut = new TutorialPageFragment();
        // The capacity of 1 matches the single value stored.
        Bundle bdl = new Bundle(1);

        bdl.putInt(NUM_PAGE, pageNumber);
        tut.setArguments(bdl);
        return tut;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        content = (ImageView) v.findViewById(R.id.tutorialContent);
        // Converts to one-based numbering to match the drawable names, so argument 2 selects case
        // 3 and aide3.
        int numPage = getArguments().getInt(NUM_PAGE) + 1;
        // With no default branch, numbers outside 1 to 10 after the shift set no image.
        switch (numPage)
        {
            case 1:
                // The image is set as the view's background, not as its source bitmap.
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide1, this.getActivity()));
                break;
            case 2:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide2, this.getActivity()));
                break;
            case 3:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide3, this.getActivity()));
                break;
            case 4:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide4, this.getActivity()));
                break;
            case 5:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide5, this.getActivity()));
                break;
            case 6:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide6, this.getActivity()));
                break;
            case 7:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide7, this.getActivity()));
                break;
            case 8:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide8, this.getActivity()));
                break;
            case 9:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide9, this.getActivity()));
                break;
            case 10:
                content.setBackgroundDrawable(BitmapHelper.getSmallDrawable(this.getResources(), R.drawable.aide10, this.getActivity()));
                break;

        }
        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the reference to the image view and the drawable it holds; v keeps its reference.
        content = null;
    }
}
