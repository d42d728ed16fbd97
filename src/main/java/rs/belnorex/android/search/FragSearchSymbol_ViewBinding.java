/*
 * Binds the views of an inflated FragSearchSymbol layout into that fragment's fields, then clears
 * them again. The constructor looks up each view by id in the source view. unbind() nulls the same
 * fields, so it must follow construction and may run only once.
 */
package rs.belnorex.android.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import rs.belnorex.android.R;

public class FragSearchSymbol_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private FragSearchSymbol target;

  @UiThread
  public FragSearchSymbol_ViewBinding(FragSearchSymbol target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has another type,
    // and the quoted description names the field in that error.
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewFlipperSS, "field 'viewSwitcher'", ViewSwitcher.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listViewSS, "field 'listView'", ListView.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tvLoadSS, "field 'tvLoad'", TextView.class);
    target.tvRecent = Utils.findRequiredViewAsType(source, R.id.tvRecentSS, "field 'tvRecent'", TextView.class);
    target.tvFavorites = Utils.findRequiredViewAsType(source, R.id.tvFavSS, "field 'tvFavorites'", TextView.class);
    // Plain View lookups skip the type cast, so any view under these ids is accepted.
    target.viewRecent = Utils.findRequiredView(source, R.id.viewRecentSS, "field 'viewRecent'");
    target.viewFavorites = Utils.findRequiredView(source, R.id.viewFavSS, "field 'viewFavorites'");
    target.ACTV = Utils.findRequiredViewAsType(source, R.id.actvSymbolSSN, "field 'ACTV'", AutoCompleteTextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSymbolSSN, "field 'etSearch'", EditText.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.flEtSrchSS, "field 'flSearch'", FrameLayout.class);
    target.llFnoPagerSS = Utils.findRequiredViewAsType(source, R.id.llFnoPagerSS, "field 'llFnoPagerSS'", LinearLayout.class);
    target.vpFnoSS = Utils.findRequiredViewAsType(source, R.id.vpFnoSS, "field 'vpFnoSS'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragSearchSymbol target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind fails at the check above instead of
    // nulling again.
    this.target = null;

    target.viewSwitcher = null;
    target.listView = null;
    target.tvLoad = null;
    target.tvRecent = null;
    target.tvFavorites = null;
    target.viewRecent = null;
    target.viewFavorites = null;
    target.ACTV = null;
    target.etSearch = null;
    target.flSearch = null;
    target.llFnoPagerSS = null;
    target.vpFnoSS = null;
  }
}
