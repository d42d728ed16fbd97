/*
 * Shows three swipeable pages (FII cash, DII cash and FII derivatives), each filled from a JSON
 * array fetched over Volley. onActivityCreated sets the screen title and builds the pager, and the
 * pager's adapter inflates each page on demand. The page's populate method then binds its views,
 * wires its header rows and starts a fetch. fetchData sends one POST per page load or tab tap,
 * parses the reply with JsonReader according to the page, and installs an ILBA_FiiDii adapter on
 * that page's list. All requests go through one lazily built queue tagged with TAG, which
 * onDestroy cancels and stops.
 */
package rs.belnorex.android.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_FiiDii;
import rs.belnorex.android.getset.GetSetFiiDii;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Depends on the host activity's view tree: the title, pager and tab strip are looked up through
 * getActivity(), not through the view returned by onCreateView.
 */
public class FragFiiDii extends Fragment {

    /**
     * Header rows of the three pages; they are reassigned each time the pager instantiates the
     * page that owns them, so they always point at the latest inflated views.
     */
    private RelativeLayout rlIdxFut, rlIdxOpt, rlStkFut, rlStkOpt, rlDailyFiiC,
            rlMonthlyFiiC, rlYearlyFiiC, rlDailyDiiC, rlMonthlyDiiC, rlYearlyDiiC;
    private ViewPager viewPager;
    private CustomAdapter adapter;
    private int currPos = 0;
    /**
     * Built on first use by getQueue and released in onDestroy.
     */
    private RequestQueue queue;
    private ListView lvFiiDerv, lvFiiCash, lvDiiCash;
    /**
     * Shared by all three pages, so they hold only the most recent non-stale response; each
     * ListView keeps its own reference to the adapter it was given.
     */
    private ArrayList<GetSetFiiDii> list;
    private ILBA_FiiDii listAdapter;
    /**
     * Last tapped derivative row; the default 1 matches rlIdxFut, the row populateFiiDerv clicks
     * first.
     */
    private int whichDerv = 1;
    private TextView tvLoadFiiDerv, tvLoadFiiCash, tvLoadDiiCash;
    /**
     * Also used as the tag on every request, which lets onDestroy cancel exactly this fragment's
     * requests.
     */
    private String TAG = "screen.FragFiiDii";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
        // With a null root the layout's own root layout params are ignored and the view is not
        // attached here; the fragment manager attaches it.
        return inflater.inflate(R.layout.fii_dii, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing tvTitleMH in the activity would make findViewById return null and setText
        // throw NullPointerException.
        TextView tvTitleMH = (TextView)getActivity().findViewById(R.id.tvTitleMH);
        tvTitleMH.setText(getString(R.string.fii_dii));

        init();
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            // Cancelled requests get neither listener called, so no reply reaches views after
            // destruction; nulling the field lets getQueue build a fresh queue if a request is
            // ever added later.
            queue.cancelAll(TAG);
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private void init() {
        // Guards the getActivity() lookups below when the fragment is no longer attached.
        if (getActivity() == null) {return;}
        viewPager = (ViewPager)getActivity().findViewById(R.id.viewPagerFiiDii);

        // The adapter is set before the listener is added, so the initial setCurrentItem(0)
        // reaches no PageSelector.
        callAdapter();

        PageSelector pageSelector = new PageSelector();
        viewPager.addOnPageChangeListener(pageSelector);
    }

    private void populateFiiDerv(final View parent) {
        lvFiiDerv = (ListView)parent.findViewById(R.id.lvFiiDerv);
        rlIdxFut = (RelativeLayout)parent.findViewById(R.id.rlIdxFut);
        rlIdxOpt = (RelativeLayout)parent.findViewById(R.id.rlIdxOpt);
        rlStkFut = (RelativeLayout)parent.findViewById(R.id.rlStkFut);
        rlStkOpt = (RelativeLayout)parent.findViewById(R.id.rlStkOpt);
        tvLoadFiiDerv = (TextView)parent.findViewById(R.id.tvLoadFiiDerv);

        // Each of the four handlers follows one pattern: record the row in whichDerv, paint its
        // indicator green and the other three transparent, mark only its label selected, then
        // fetch. Tapping quickly sends several requests, and the response check in fetchData drops
        // replies for rows no longer selected.
        rlIdxFut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whichDerv records the selected derivative tab (1 to 4). fetchData reads it when
                // the request is sent.
                whichDerv = 1;
                parent.findViewById(R.id.viewIdxFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_green));
                parent.findViewById(R.id.viewIdxOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewStkFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewStkOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.tvIdxFut).setSelected(true);
                parent.findViewById(R.id.tvIdxOpt).setSelected(false);
                parent.findViewById(R.id.tvStkFut).setSelected(false);
                parent.findViewById(R.id.tvStkOpt).setSelected(false);


                fetchData(3);
            }
        });
        rlIdxOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichDerv = 2;
                parent.findViewById(R.id.viewIdxOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_green));
                parent.findViewById(R.id.viewIdxFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewStkFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewStkOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.tvIdxOpt).setSelected(true);
                parent.findViewById(R.id.tvIdxFut).setSelected(false);
                parent.findViewById(R.id.tvStkFut).setSelected(false);
                parent.findViewById(R.id.tvStkOpt).setSelected(false);

                fetchData(3);
            }
        });
        rlStkFut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichDerv = 3;
                parent.findViewById(R.id.viewStkFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_green));
                parent.findViewById(R.id.viewIdxOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewIdxFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewStkOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.tvStkFut).setSelected(true);
                parent.findViewById(R.id.tvIdxOpt).setSelected(false);
                parent.findViewById(R.id.tvIdxFut).setSelected(false);
                parent.findViewById(R.id.tvStkOpt).setSelected(false);

                fetchData(3);
            }
        });
        rlStkOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichDerv = 4;
                parent.findViewById(R.id.viewStkOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_green));
                parent.findViewById(R.id.viewIdxOpt).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewIdxFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewStkFut).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.tvStkOpt).setSelected(true);
                parent.findViewById(R.id.tvIdxOpt).setSelected(false);
                parent.findViewById(R.id.tvIdxFut).setSelected(false);
                parent.findViewById(R.id.tvStkFut).setSelected(false);

                fetchData(3);
            }
        });
        // Runs the rlIdxFut handler once, so the page opens with that row highlighted and its data
        // requested.
        rlIdxFut.performClick();
    }
    private void populateDiiCash(final View parent) {
        lvDiiCash = (ListView)parent.findViewById(R.id.lvDiiCash);
        rlDailyDiiC = (RelativeLayout)parent.findViewById(R.id.rlDailyDiiC);
        rlMonthlyDiiC = (RelativeLayout)parent.findViewById(R.id.rlMonthlyDiiC);
        rlYearlyDiiC = (RelativeLayout)parent.findViewById(R.id.rlYearlyDiiC);
        tvLoadDiiCash = (TextView)parent.findViewById(R.id.tvLoadDiiCash);

        rlDailyDiiC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.findViewById(R.id.viewDailyDiiC).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_green));
                parent.findViewById(R.id.viewMonthlyDiiC).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewYearlyDiiC).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.tvDailyDiiC).setSelected(true);
                parent.findViewById(R.id.tvMonthlyDiiC).setSelected(false);
                parent.findViewById(R.id.tvYearlyDiiC).setSelected(false);
            }
        });
        // The daily handler on this page only highlights, so the fetch is started directly;
        // performClick then sets the initial highlight.
        fetchData(2);
        rlDailyDiiC.performClick();
    }
    private void populateFiiCash(final View parent) {
        lvFiiCash = (ListView)parent.findViewById(R.id.lvFiiCash);
        rlDailyFiiC = (RelativeLayout)parent.findViewById(R.id.rlDailyFiiC);
        rlMonthlyFiiC = (RelativeLayout)parent.findViewById(R.id.rlMonthlyFiiC);
        rlYearlyFiiC = (RelativeLayout)parent.findViewById(R.id.rlYearlyFiiC);
        tvLoadFiiCash = (TextView)parent.findViewById(R.id.tvLoadFiiCash);

        rlDailyFiiC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.findViewById(R.id.viewDailyFiiC).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_green));
                parent.findViewById(R.id.viewMonthlyFiiC).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.viewYearlyFiiC).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                parent.findViewById(R.id.tvDailyFiiC).setSelected(true);
                parent.findViewById(R.id.tvMonthlyFiiC).setSelected(false);
                parent.findViewById(R.id.tvYearlyFiiC).setSelected(false);

                fetchData(1);
            }
        });
        // Unlike the DII page, the daily handler here fetches, so this click both highlights and
        // loads.
        rlDailyFiiC.performClick();
    }

    private void callAdapter() {
        // Three pages, matching the three positions handled in instantiateItem.
        adapter = new CustomAdapter(getActivity(), 3);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Tilts each page about its vertical axis in proportion to its offset: a page at
                // position 0.5 turns -10 degrees, at -1 it turns +20, and the centred page stays
                // flat.
                view.setRotationY(position * -20);
            }
        });
        TabLayout pagerStrip = (TabLayout)getActivity().findViewById(R.id.pagerStripFiiDii);
        pagerStrip.setupWithViewPager(viewPager);

        /** Vertical Separator */
        LinearLayout linearLayout = (LinearLayout) pagerStrip.getChildAt(0);
        // getChildAt(0) is taken to be the LinearLayout holding the tabs; SHOW_DIVIDER_MIDDLE
        // draws the drawable only between tabs, so three tabs get two dividers.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#5c5d5f"));
        // The 1-pixel size sets the divider's width; its length follows the strip minus the 10
        // pixels of padding that setDividerPadding applies at each end.
        drawable.setSize(1, 1);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);

        viewPager.setCurrentItem(0);
    }

    /** which: 1 = FII cash, 2 = DII cash, 3 = FII derivatives */
    private void fetchData(final int which) {

        // The request is built the same way for every value of which; only the parsing of the
        // reply below differs.
        String[] strHeader = new RequestHeader().createRequestHeader(30, "", Url.getStaticData());
        // Snapshot of the selected derivative row at send time, compared with the live field when
        // the reply arrives.
        final int derv = whichDerv;

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST,
                strHeader[0], strHeader[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Replies that arrive after detach, or while the fragment is not visible, are
                // discarded and not retried; the page shows data again only when it is
                // re-instantiated.
                if (getActivity() == null) {return;}
                if (!isVisible()) {return;}

                if (which == 1) {
                    // fetchFiiDii receives which, so the same reply is read as FII or DII cash
                    // depending on the page that asked.
                    list = new JsonReader().fetchFiiDii(response, which);

                    // An empty result leaves the load text visible with a no-data message and
                    // keeps any adapter already on the list.
                    if (list.size() == 0) {
                        tvLoadFiiCash.setText(getString(R.string.looks_like_no_data));
                        return;
                    }

                    listAdapter = new ILBA_FiiDii(getActivity(), list, lvFiiCash, which);
                    lvFiiCash.setAdapter(listAdapter);
                    tvLoadFiiCash.setVisibility(View.GONE);

                } else if (which == 2) {
                    list = new JsonReader().fetchFiiDii(response, which);

                    if (list.size() == 0) {
                        tvLoadDiiCash.setText(getString(R.string.looks_like_no_data));
                        return;
                    }

                    listAdapter = new ILBA_FiiDii(getActivity(), list, lvDiiCash, which);
                    lvDiiCash.setAdapter(listAdapter);
                    tvLoadDiiCash.setVisibility(View.GONE);

                } else if (which == 3) {
                    // For which == 3 the derivative type is the one selected when the request was
                    // sent.
                    if (derv != whichDerv) {return;}
                    list = new JsonReader().fetchFiiDerv(response, derv);

                    if (list.size() == 0) {
                        // Clearing the adapter removes rows left from a previously selected row,
                        // and the load text is shown again because an earlier success hid it.
                        lvFiiDerv.setAdapter(null);
                        tvLoadFiiDerv.setText(getString(R.string.looks_like_no_data));
                        tvLoadFiiDerv.setVisibility(View.VISIBLE);
                        return;
                    }

                    listAdapter = new ILBA_FiiDii(getActivity(), list, lvFiiDerv, which);
                    lvFiiDerv.setAdapter(listAdapter);
                    tvLoadFiiDerv.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the page keeps whatever load text or list it had.
                error.printStackTrace();
            }
        });
        addToRequestQueue(request);
    }

    /**
     * Builds each of the three pages when the pager asks for it and uses the page's root view as
     * the key object the pager tracks.
     */
    private class CustomAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        private String[] titleArray;
        private int count = 3;


        public CustomAdapter(Context context, int count) {
            this.context = context;
            // getPageTitle indexes this array by position, so it must hold at least count entries
            // or an ArrayIndexOutOfBoundsException follows.
            this.titleArray = context.getResources().getStringArray(R.array.fii_dii_arr);
            inflater = LayoutInflater.from(context);
            this.count = count;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titleArray[pos];
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;


            // Each case inflates its layout and immediately runs the populate method, so every
            // (re)creation of a page rebinds its fields and sends a new request.
            switch (position) {
                case 0:
                    itemView = inflater.inflate(R.layout.fii_cash_market, container, false);
                    populateFiiCash(itemView);
                    break;
                case 1:
                    itemView = inflater.inflate(R.layout.dii_cash_market, container, false);
                    populateDiiCash(itemView);
                    break;
                case 2:
                    itemView = inflater.inflate(R.layout.fii_derivative, container, false);
                    populateFiiDerv(itemView);
                    break;
            }
            // Any position beyond 2 gets a placeholder layout instead of a null view.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.no_data_pager, container, false);
            }

            // The pager expects instantiateItem to add the view to the container itself;
            // destroyItem undoes this.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so the cast holds.
            container.removeView((View)object);
        }


    }

    private class PageSelector implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Reselecting the current page leaves currPos unchanged.
            if (currPos == position) { return; }
            currPos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    private RequestQueue getQueue() {
        // Lazily created from the activity; calling it while detached would pass a null context to
        // Volley.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        return queue;
    }
    /** Prepare request to the queue */
    private void addToRequestQueue(Request request) {
        // Tagging lets onDestroy's cancelAll(TAG) match this request.
        request.setTag(TAG);
        getQueue().add(request);

    }

}
