/*
 * Wraps another RecyclerView adapter and starts fade-in animators on each item view after the
 * wrapped adapter binds it. All views, counts, view types, ids and change notices come from the
 * wrapped adapter. lastPosition records the most recent animated position, so with firstOnly true
 * only positions above it animate. Subclasses change the effect by overriding getAnimators();
 * duration and interpolator apply to every animator returned.
 */
package rs.belnorex.android.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Wraps a RecyclerView adapter and fades each item view in (alpha 0 to 1) when it is bound.
 * Everything else (views, counts, types, change notices) is the wrapped adapter's. With
 * firstOnly true, an item animates only the first time its position is shown; otherwise on
 * every bind. ScaleInAnimationAdapter reuses this wrapping with other animators.
 */
public class AlphaInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw type, so the calls to it are unchecked; its own view holders are passed through
     * unchanged.
     */
    private RecyclerView.Adapter adapter;
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Starts at -1 so that position 0 animates on its first bind.
     */
    private int lastPosition = -1;
    private boolean isFirstOnly = true;

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setFirstOnly(boolean firstOnly) {
        isFirstOnly = firstOnly;
    }

    /**
     * Each animator gets the duration and interpolator set on this wrapper before it starts.
     */
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The wrapped adapter binds first, so the animation runs on the view with its final
        // content.
        adapter.onBindViewHolder(holder, position);

        // With firstOnly, after positions 0 to 5 are shown, binding 3 again does not animate,
        // while 6 does. A bind to a lower position after a higher one is never animated.
        if (!isFirstOnly || position > lastPosition) {
            for (Animator anim : getAnimators(holder.itemView)) {
                anim.setDuration(duration);
                anim.setInterpolator(interpolator);
                anim.start();
            }
            // Recorded even when firstOnly is off, so turning it on later compares against the
            // last animated position.
            lastPosition = position;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering the observer on both adapters lets change notices from the wrapped adapter
        // reach the RecyclerView directly.
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
