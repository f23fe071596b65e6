/*
 * Binds the six views of the tenant selection screen into the activity's fields. bind hands off to
 * bindViews, which first creates the unbinder, then looks up each view by id in the source, casts
 * it to its field's type, and finally returns the unbinder. The unbinder only keeps the target and
 * drops it on unbind.
 */
package net.ralrivel.project.megrez.function.login;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.widget.EditTextWithImg;

public class TenantSelectActivity$$ViewBinder<T extends TenantSelectActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Every lookup here is required; the quoted field name is only text that describes the view in
    // the error raised when it is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.ll_serach, "field 'llSerach'");
    target.llSerach = finder.castView(view, R.id.ll_serach, "field 'llSerach'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tv_hoverTitle, "field 'tvHoverTitle'");
    target.tvHoverTitle = finder.castView(view, R.id.tv_hoverTitle, "field 'tvHoverTitle'");
    view = finder.findRequiredView(source, R.id.tv_letter_overlay, "field 'tvLetterOverlay'");
    target.tvLetterOverlay = finder.castView(view, R.id.tv_letter_overlay, "field 'tvLetterOverlay'");
    view = finder.findRequiredView(source, R.id.side_letter_bar, "field 'sideLetterBar'");
    target.sideLetterBar = finder.castView(view, R.id.side_letter_bar, "field 'sideLetterBar'");
    return unbinder;
  }

  /**
   * This protected factory lets a subclass supply its own unbinder; bindViews calls it before any
   * lookup.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  /**
   * Holds the target and drops the reference to it on unbind.
   */
  protected static class BindingUnbinder<T extends TenantSelectActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Only this stored reference is cleared; the views already assigned to the target's fields
      // stay in place.
      target = null;
    }
  }
}
