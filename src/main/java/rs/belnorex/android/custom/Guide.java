/*
 * Shows a paged coach-mark dialog for one screen, chosen by a key string such as dashScr or
 * snapScr. showHelp builds the dialog and hides the page-indicator dots the key does not need. It
 * then attaches GuideAdapter for the page images and PageSelector for the dots, and records the
 * key through StatMethod. GuideAdapter maps the key to a page count and to each page's image, and
 * tapping any page image dismisses the dialog. PageSelector shares ivArray and pagePosition with
 * showHelp to move the highlighted dot.
 */
package rs.belnorex.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;

/**
 * Coach marks shown in a dialog over the current screen
 */

public class Guide
{
    private Activity activity;
    private Dialog helpDialog;
    /**
     * These keys pick the pages and dots, and showHelp also uses them as the preference key.
     */
    public static final String dashScr = "dash";
    public static final String searchScr = "search";
    public static final String marketGuest = "marketGuest";
    public static final String snapScr = "snapquote";
    public static final String marketScr = "chart";
    private String which = dashScr;
    /**
     * Index of the dot last highlighted. PageSelector reads it to grey that dot and then updates
     * it.
     */
    private int pagePosition = 0;
    /**
     * The three indicator dots filled in by showHelp. PageSelector indexes them by page position,
     * so a page count above three would go past the array.
     */
    private ImageView[] ivArray;


    public Guide(Activity activity, String which)
    {
        this.activity = activity;
        this.which = which;
    }

    /**
     * Builds a new dialog on every call.
     */
    public void showHelp()
    {
        helpDialog = new Dialog(activity);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        helpDialog.setContentView(R.layout.dialog_help_guide);
        helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.setCancelable(true);

        ViewPager viewPager = (ViewPager)helpDialog.findViewById(R.id.vpDHG);

        ivArray = new ImageView[3];
        ivArray[0] = (ImageView)helpDialog.findViewById(R.id.ivPage1DHP);
        ivArray[1] = (ImageView)helpDialog.findViewById(R.id.ivPage2DHP);
        ivArray[2] = (ImageView)helpDialog.findViewById(R.id.ivPage3DHP);

        // dashboard keeps all three page indicators
        int pageSize=-1;
        // The dash key and any unknown key leave -1, which matches no case below, so all three
        // dots stay visible.
        switch (which)
        {
            case searchScr:
                pageSize = 0;
                break;
            case snapScr:
                pageSize = 1;
                break;
            case marketScr:
                pageSize = 2;
                break;
            case marketGuest:
                pageSize = 3;
                break;

        }

        // Search and snapquote hide the third dot, which fits their two pages. Chart and
        // marketGuest hide the second and third, which fits their single page.
        switch (pageSize)
        {
            case 0 :
                ivArray[2].setVisibility(View.GONE);
                break;
            case 1 :
                ivArray[2].setVisibility(View.GONE);
                break;
            case 2 :
                ivArray[1].setVisibility(View.GONE);
                ivArray[2].setVisibility(View.GONE);
                break;
            case 3 :
                ivArray[1].setVisibility(View.GONE);
                ivArray[2].setVisibility(View.GONE);
                break;
        }

        GuideAdapter adapter = new GuideAdapter(activity);

        PageSelector selector = new PageSelector();

        // PageSelector is added before the adapter, so it sees page changes from the start.
        viewPager.addOnPageChangeListener(selector);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Applies the indicator update for the first page directly, without waiting for a swipe.
        selector.onPageSelected(0);

        helpDialog.show();

        // Writes 1 under this screen's key through StatMethod each time the guide is shown.
        StatMethod.saveIntPrefs(activity, "rs.belnorex.android", which, 1);
    }

    /**
     * Builds pages on demand and reads the outer which field to choose how many pages there are
     * and what each one shows.
     */
    private class GuideAdapter extends PagerAdapter
    {
        LayoutInflater inflater;
        Context context;


        public GuideAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // First turns the key into a code and then the code into a count. For example,
            // "snapquote" gives code 2 and two pages, and "dash" gives code 1 and three pages.
            int size=-1;
            switch (which)
            {
                case searchScr:
                    size = 0;
                    break;
                case dashScr:
                    size = 1;
                    break;
                case snapScr:
                    size = 2;
                    break;
                case marketScr:
                    size = 3;
                    break;
                case marketGuest:
                    size = 4;
                    break;

            }

            switch (size)
            {
                case 0 : return 2;
                case 1 : return 3;
                case 2 : return 2;
                // Chart, marketGuest and any unknown key (-1) all get one page.
                default: return 1;
            }

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Inflated without attaching, so the page is added to the container only once, below.
            View view = inflater.inflate(R.layout.dialog_help_page, container, false);
            ImageView ivHelp = (ImageView)view.findViewById(R.id.ivDHP);

            int size=-1;
            switch (which)
            {
                case searchScr:
                    size = 0;
                    break;
                case dashScr:
                    size = 1;
                    break;
                case snapScr:
                    size = 2;
                    break;
                case marketScr:
                    size = 3;
                    break;
                case marketGuest:
                    size = 4;
                    break;

            }

            // The background image depends on both key and position; an unknown key sets no image.
            switch (size)
            {
                case 0 :
                    switch (position)
                    {
                        case 0 :
                            ivHelp.setBackgroundResource(R.mipmap.coach_market);
                            break;
                        case 1 :
                            ivHelp.setBackgroundResource(R.mipmap.coach_market);
                            break;
                    }
                    break;

                case 1 :
                    switch (position)
                    {
                        case 0 :
                            ivHelp.setBackgroundResource(R.mipmap.about_us);
                            break;
                        case 1 :
                            ivHelp.setBackgroundResource(R.mipmap.about_us);
                            break;
                        case 2 :
                            ivHelp.setBackgroundResource(R.mipmap.about_us);
                            break;
                    }
                    break;

                case 2 :
                    switch (position)
                    {
                        case 0 :
                            ivHelp.setBackgroundResource(R.mipmap.coach_snapquote);
                            break;
                        case 1 :
                            ivHelp.setBackgroundResource(R.mipmap.coach_snapquote1);
                            break;
                    }
                    break;

                case 3 :
                    switch (position)
                    {
                        case 0 :
                            ivHelp.setBackgroundResource(R.mipmap.coach_market);
                            break;
                        case 1 :
                            ivHelp.setBackgroundResource(R.mipmap.coach_market);
                            break;
                    }
                    break;
                case 4 :
                    switch (position)
                    {
                        case 0 :
                            ivHelp.setBackgroundResource(R.mipmap.coachmark_mkt);
                            break;
                        case 1 :
                            ivHelp.setBackgroundResource(R.mipmap.coachmark_mkt);
                            break;
                    }

                    break;

            }

            // Tapping the page image closes the whole dialog.
            ivHelp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    helpDialog.dismiss();
                }
            });

            // The returned view is the key that isViewFromObject later compares with each page
            // view.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(((ImageView)object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }


    /**
     * Moves the highlight between indicator dots as the pager changes page.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Marks the new page's dot white, greys the dot recorded in pagePosition, then stores
            // the new position for the next change.
            ivArray[position].setBackgroundResource(R.drawable.circle_white);
            ivArray[pagePosition].setBackgroundResource(R.drawable.circle_dullgray);

            pagePosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }




}
