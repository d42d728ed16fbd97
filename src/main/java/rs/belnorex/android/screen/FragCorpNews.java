/*
 * Shows one corporate news item passed in as a fragment argument. The layout is inflated in
 * onCreateView, and the fields are filled in onActivityCreated. They are filled there because the
 * views are found through the activity, and by that point the inflated layout is part of its
 * hierarchy.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetCorpNewsGson;
import rs.belnorex.android.utility.FBEvents;

/**
 * One corporate news item, opened from FragNewsEvents. Argument "artText" is the tapped
 * GetSetCorpNewsGson; its heading, captions, date and time, and article text are shown.
 */
public class FragCorpNews extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.corp_news, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("");
        // The screen title bar belongs to the hosting activity, so it is blanked here and not left
        // showing the previous screen's title.
        FBEvents.sendScreenName(getActivity(), "Corporate News");

        // The caller must set the "artText" Serializable argument before the fragment is attached;
        // this cast expects a GetSetCorpNewsGson.
        GetSetCorpNewsGson news = (GetSetCorpNewsGson) getArguments().getSerializable("artText");

        ((TextView) getActivity().findViewById(R.id.tvHeadingCN)).setText(news.getHEADING());
        ((TextView) getActivity().findViewById(R.id.tvCaptionsCN)).setText(news.getCAPTIONS());
        ((TextView) getActivity().findViewById(R.id.tvDateTimeCN)).setText(news.getDATE() + " " + news.getTIME());
        ((TextView) getActivity().findViewById(R.id.tvArtTextCN)).setText(news.getARTTEXT());
    }
}
