/*
 * Gives typed access to the views of the activity_new_ad_steap2 layout and holds the
 * NewAdSteap2ViewModel bound to it. The inflate and bind factories hand the layout id to
 * ViewDataBinding, which creates ActivityNewAdSteap2BindingImpl. That class collects the views and
 * passes them to the protected constructor, which stores them in public final fields. Rebinding
 * when the view model changes is handled in the subclass's setViewModel.
 */
package br.com.melmera.socarrao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap2ViewModel;

/**
 * Abstract so that only the subclass, which knows the view indexes, can construct it.
 */
public abstract class ActivityNewAdSteap2Binding extends ViewDataBinding {
  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final EditText editTextDescription;

  @NonNull
  public final EditText editTextMoney;

  /**
   * The three included layouts are exposed as plain View roots, not as nested bindings, so their
   * inner views need their own lookups.
   */
  @NonNull
  public final View include2;

  @NonNull
  public final View includeTop;

  @NonNull
  public final View includeTopEd;

  @NonNull
  public final ConstraintLayout layoutContentFragment;

  @NonNull
  public final ProgressBar progressBarHorizontal;

  @NonNull
  public final TextView textViewCell;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewKnowMore;

  @NonNull
  public final TextView textViewPrice;

  @NonNull
  public final TextView textViewTitle;

  /**
   * The WebView is only exposed here; nothing in this class loads content into it.
   */
  @NonNull
  public final WebView webView;

  /**
   * Written by the subclass's setViewModel, which also flags a rebind; it stays null until then.
   */
  @Bindable
  protected NewAdSteap2ViewModel mViewModel;

  /**
   * The argument order must match the field list, because each argument is assigned to the field
   * of the same name without any check; _localFieldCount is the number of observable sources the
   * subclass tracks.
   */
  protected ActivityNewAdSteap2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonBack, Button buttonNext, EditText editTextDescription, EditText editTextMoney,
      View include2, View includeTop, View includeTopEd, ConstraintLayout layoutContentFragment,
      ProgressBar progressBarHorizontal, TextView textViewCell, TextView textViewDescription,
      TextView textViewKnowMore, TextView textViewPrice, TextView textViewTitle, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.editTextDescription = editTextDescription;
    this.editTextMoney = editTextMoney;
    this.include2 = include2;
    this.includeTop = includeTop;
    this.includeTopEd = includeTopEd;
    this.layoutContentFragment = layoutContentFragment;
    this.progressBarHorizontal = progressBarHorizontal;
    this.textViewCell = textViewCell;
    this.textViewDescription = textViewDescription;
    this.textViewKnowMore = textViewKnowMore;
    this.textViewPrice = textViewPrice;
    this.textViewTitle = textViewTitle;
    this.webView = webView;
  }

  public abstract void setViewModel(@Nullable NewAdSteap2ViewModel viewModel);

  @Nullable
  public NewAdSteap2ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityNewAdSteap2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default DataBindingComponent, which is null
    // unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewAdSteap2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root; in both cases the returned
    // binding's root is the layout's own top view.
    return ViewDataBinding.<ActivityNewAdSteap2Binding>inflateInternal(inflater, R.layout.activity_new_ad_steap2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewAdSteap2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewAdSteap2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root view itself.
    return ViewDataBinding.<ActivityNewAdSteap2Binding>inflateInternal(inflater, R.layout.activity_new_ad_steap2, null, false, component);
  }

  public static ActivityNewAdSteap2Binding bind(@NonNull View view) {
    // Wraps an already inflated activity_new_ad_steap2 root instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewAdSteap2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id deciding which binding class is created for the view.
    return (ActivityNewAdSteap2Binding)bind(component, view, R.layout.activity_new_ad_steap2);
  }
}
